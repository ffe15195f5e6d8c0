/*
 * Stores a snooze length in minutes as a string preference and lets the user choose it in a number
 * picker dialog. onSetInitialValue loads snoozeMinutes from the persisted string or from the XML
 * default. onBindDialogView shows that value on a picker limited to 1 to 30 and keeps the label in
 * step with each change. Only a positive close reads the picker back, persists the number as a
 * string and refreshes the summary from snoozeMinutes.
 */
package com.dorroro.adaptativealarm.view.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorroro.adaptativealarm.R;

public class SnoozeLengthDialogPreference extends DialogPreference {

    private final Context context;

    private TextView titleView;

    private NumberPicker minutesPicker;

    /**
     * Last loaded or confirmed minute count; onSetInitialValue and a positive close write it, and
     * updateSummary and the picker read it.
     */
    private int snoozeMinutes;

    public SnoozeLengthDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.snooze_length_picker_preferences);
        setTitle(R.string.snooze_duration_title);
    }

    /**
     * Picks the plural label from the picker's current value, so onBindDialogView must have set
     * titleView and minutesPicker first.
     */
    final void updatePickerLabel() {
        final Resources rsc = context.getResources();
        titleView.setText(String.format(
                rsc.getQuantityText(R.plurals.snooze_picker_label, minutesPicker.getValue())
                        .toString()));
    }

    public void updateSummary() {
        Resources res = context.getResources();
        String summary =  String.format(res.getQuantityText(R.plurals.snooze_duration,
                snoozeMinutes).toString(), snoozeMinutes);
        setSummary(summary);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        titleView = (TextView) view.findViewById(R.id.title);
        minutesPicker = (NumberPicker) view.findViewById(R.id.minutes_picker);
        // Bounds are set before the value so that setValue is checked against the 1 to 30 range.
        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(30);
        minutesPicker.setValue(snoozeMinutes);
        updatePickerLabel();

        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updatePickerLabel();
            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Clearing focus lets the picker take any text still being typed in its field before
            // getValue is read.
            minutesPicker.clearFocus();
            snoozeMinutes = minutesPicker.getValue();

            persistString(Integer.toString(snoozeMinutes));
            updateSummary();
        }
    }
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(getContext().getString(R.string.snooze_duration_title)).setCancelable(true);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // State can be restored before any dialog was bound, while both views are still null.
        if (titleView != null && minutesPicker != null) {
            updatePickerLabel();
        }
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        if (restore) {
            // With nothing persisted, "10" is used; a stored string that is not a number makes
            // parseInt throw NumberFormatException.
            String minutes = getPersistedString("10");
            if(minutes != null){
                snoozeMinutes = Integer.parseInt(minutes);
            }

        } else {
            // onGetDefaultValue hands the XML default over as a string, so this cast holds; a null
            // default leaves snoozeMinutes unchanged.
            String stringDefaultValue = (String) defaultValue;
            if(stringDefaultValue != null){
                snoozeMinutes = Integer.parseInt(stringDefaultValue);             }
            persistString((String)defaultValue);
        }
    }
}
