/*
 * Edits one alarm on a screen with a collapsing toolbar. When no edit is in progress, onResume
 * loads a clone of the pending alarm, or builds a new one, into the views through initAlarmData
 * and refreshViews. Taps then change that working copy until saveAlarm hands it to
 * AlarmStoreProvider or discardEdition drops it. Nearly every tap goes through onClick, keyed by
 * view id, and most branches ignore taps on a locked alarm. The date callbacks share pickerMode
 * and holidayStartDate as a short sequence: a holiday start leads to a holiday end, or a single
 * stop date is picked. Colors come from getTintColor, which reads the swatch and default-tint
 * radio buttons, so those buttons must be set before updateAllViews repaints.
 */
package com.dorroro.adaptativealarm.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroro.adaptativealarm.AlarmActivity;
import com.dorroro.adaptativealarm.AlarmNextGenApp;
import com.dorroro.adaptativealarm.MainActivity;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.util.FeatureFlags;
import com.dorroro.adaptativealarm.managers.AlarmStateManager;
import com.dorroro.adaptativealarm.model.AlarmStoreProvider;
import com.dorroro.adaptativealarm.model.Theme;
import com.dorroro.adaptativealarm.model.api.AlarmStoreListener;
import com.dorroro.adaptativealarm.sql.model.Alarm;
import com.dorroro.adaptativealarm.sql.model.AlarmHolidays;
import com.dorroro.adaptativealarm.sql.model.AlarmInstance;
import com.dorroro.adaptativealarm.view.adapter.HolidaysAdapter;
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerDialog;
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerPalette;
import com.dorroro.adaptativealarm.view.colorpicker.OnColorSelectedListener;
import com.dorroro.adaptativealarm.view.util.AlarmSettings;
import com.dorroro.adaptativealarm.view.util.AlarmTimeFormatter;
import com.dorroro.adaptativealarm.view.util.CardAnimations;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for its own views, the volume seek bar, the store's save callbacks, the
 * swatch grid, and both material date and time pickers. Every callback therefore arrives back on
 * this instance and works on the shared alarm field.
 */
public class EditAlarmFragment extends Fragment implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        AlarmStoreListener,
        OnColorSelectedListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener
{
    /**
     * The working copy under edit: a clone of the alarm passed in, or a freshly built default
     * alarm. It is null after onStoreDone or discardEdition until initAlarmData runs again on
     * resume. Some handlers check for that null and others use the field directly.
     */
    Alarm alarm;
    /**
     * Holds the chosen trigger time, of which saveAlarm reads only the hour and minute. Its date
     * is the day the instance was created, plus one if rounding in setAlarmTime crossed midnight.
     */
    private Calendar calendar;
    /**
     * Feeds the holidays RecyclerView with the alarm's disabled periods. loadHolidays keeps the
     * stop-date entry out of it; that entry appears in the stop-date radio text instead.
     */
    private HolidaysAdapter holidaysAdapter;
    // Bindings
    @Bind(R.id.edit_alarm_toolbar)          Toolbar editAlarmToolbar;
    @Bind(R.id.edit_alarm_collapsing_toolbar) CollapsingToolbarLayout editAlarmCollapsingToolbarLayout;
    @Bind(R.id.select_palette)              ImageButton selectPaletteIB;
    @Bind(R.id.snooze_minutes_picker)       TextView snoozeMinutesPickerTV;
    @Bind(R.id.snooze_progressive_picker)       TextView progressiveSnoozeMinutesPickerTV;
    @Bind(R.id.add_holidays_button)         Button addHolidaysButton;
    @Bind(R.id.clear_past_holidays_button)         Button clearPastHolidaysButton;
    @Bind(R.id.select_picture)              ImageButton selectPictureIB;
    @Bind(R.id.select_picture_cb)           CheckBox selectPictureCB;
    /**
     * selectSwatchesCB and selectDefaultTintCB are kept opposite by hand in onClick, refreshViews
     * and onActivityResult. getTintColor counts the swatch button as selected only when it is both
     * checked and enabled.
     */
    @Bind(R.id.select_swatches_cb)          RadioButton selectSwatchesCB;
    @Bind(R.id.select_default_tint_rb)          RadioButton selectDefaultTintCB;
    @Bind(R.id.edit_monday)                 TextView editMondayTV;
    @Bind(R.id.edit_tuesday)                TextView editTuesdayTV;
    @Bind(R.id.edit_wednesday)              TextView editWednesdayTV;
    @Bind(R.id.edit_thursday)               TextView editThursdayTV;
    @Bind(R.id.edit_friday)                 TextView editFridayTV;
    @Bind(R.id.edit_saturday)               TextView editSaturdayTV;
    @Bind(R.id.edit_sunday)                 TextView editSundayTV;
    @Bind(R.id.edit_alarm_scroll)           NestedScrollView editAlarmScrollView;
    @Bind(R.id.edit_alarm_holidays_recyclerview)
    RecyclerView alarmHolidaysRV;
    @Bind(R.id.edit_alarm_holidays_empty_recyclerview)
    TextView editAlarmHolidaysEmptyRecycleViewTV;
    @Bind(R.id.edit_alarm_app_bar_layout)   AppBarLayout editAlarmAppBarLayout;
    @Bind(R.id.repeat_checkbox)             ImageView repeatCheckBoxIV;
    @Bind(R.id.repeat_checkbox_tv)          TextView repeatCheckBoxTV;
    @Bind(R.id.snooze_progressive_checkbox) CheckBox progressiveSnoozeMinutesCheckbox;
    @Bind(R.id.snooze_progressive_tv)       TextView progressiveSnoozeMinutesLabel;
    @Bind(R.id.volume_help)                 ImageButton volumeHelpIV;
    @Bind(R.id.volume_title)                TextView volumeTitle;
    @Bind(R.id.volume_title_layout)         RelativeLayout volumeTitleRL;
    @Bind(R.id.holidays_help)               ImageButton holidaysHelpIV;
    @Bind(R.id.holidays_title_layout)       RelativeLayout holidaysTitleRL;
    @Bind(R.id.volume_progressive_checkbox) CheckBox volumeProgressiveCB;
    @Bind(R.id.vibrate_icon)                ImageView vibrateIconIV;
    @Bind(R.id.vibrate_icon_label)          TextView vibrateIconTV;
    @Bind(R.id.select_ringtone_icon)        ImageView selectRingtoneIV;
    @Bind(R.id.ringtone_icon_label)         TextView selectRingtoneTV;
    @Bind(R.id.volume_seekbar)              SeekBar volumeSeekBar;
    @Bind(R.id.volume_icon)                 ImageView volumeIconIV;
    @Bind(R.id.divider_volume)              LinearLayout dividerVolume;
    @Bind(R.id.stop_repeat_date_rb)         RadioButton stopRepeatDateRB;
    @Bind(R.id.repeat_indefinitely_rb)      RadioButton repeatIndefinitely;
    @Bind(R.id.stop_repeating_on_layout)    LinearLayout stopRepeatingOnLayout;
    @Bind(R.id.edit_alarm_coordinator)      CoordinatorLayout coordinatorLayoutEditAlarm;
    @Bind(R.id.toolbar_image_background)    ImageView editAlarmToolbarBackgroundIV;
    @Bind(R.id.declenchement_time_tv)       TextView declenchementTimeTV;
    /**
     * Grid of swatch colors taken from the card picture. setup in onCreateView registers this
     * fragment, so a tap reaches onColorSelected.
     */
    @Bind(R.id.swatches_picker)             ColorPickerPalette mPaletteSwatches;
    @Bind(R.id.alarm_edit_layout)           RelativeLayout alarmEditLayout;
    @Bind(R.id.save_fab)                    FloatingActionButton saveFab;

    /**
     * Built once in onCreateView with this fragment as listener. Before each show it is set to the
     * current calendar time, and updateAllViews recolors it.
     */
    private TimePickerDialog timePickerDialog;

    // Other attributes
    MainActivity mainActivity;
    /**
     * Supplies the random file names for card pictures copied in onActivityResult.
     */
    private Random random = new Random();
    /**
     * Records which date the next onDateSet belongs to: HOLIDAYS_START, HOLIDAYS_END or STOP_DATE.
     * Null means no date picker is in progress, and then both onDateSet and resetPickerState
     * return at once.
     */
    private PickerMode pickerMode;
    private View rootView;
    /**
     * Alarm to open on the next resume when no edit is in progress. If it is null there,
     * initAlarmData builds a new alarm.
     */
    private Alarm pendingAlarm;
    /**
     * When true, onResume rebuilds the views from the alarm. onActivityResult sets it to false
     * after the ringtone or picture picker returns, and onResume does not set it back. Only
     * setRefreshOnResume turns it on again.
     */
    private boolean refreshOnResume = true;
    /**
     * Toolbar save button, inflated in onCreateView outside the layout and exposed through
     * getToolbarSaveIcon. updateToolbarColor, applyThemeColor and createScaleAnimation change its
     * image and scale.
     */
    private ImageView toolbarSaveIcon;
    int storedIndex;
    int storedCount;
    boolean pendingFlag;
    /**
     * Parallel arrays filled by generatePalette: entry i of swatchColors is one swatch's RGB, and
     * entry i of swatchTextColors is that swatch's title text color. onActivityResult resets both
     * to null when a new picture arrives, so the next palette is computed again.
     */
    int[] swatchColors;
    int[] swatchTextColors;
    float targetScale;
    /**
     * True while the app bar is collapsed past half of its scroll range. The offset listener flips
     * it, and updateToolbarColor uses it to choose the icon color.
     */
    boolean useWhiteSaveIcon = false;
    /**
     * Reported by isEditing. initAlarmData resets it to false each time an alarm is loaded.
     */
    boolean hasEdits = false;

    /**
     * Start of a disabled period, held between the HOLIDAYS_START and HOLIDAYS_END picks. It is
     * cleared after the end date is picked or when either picker is cancelled.
     */
    private Calendar holidayStartDate = null;

    /**
     * Preview player for the volume seek bar. It is created in onResume and released in onPause,
     * so it is usable only while the fragment is resumed.
     */
    private MediaPlayer ringtonePlayer;
    /**
     * Whether ringtonePlayer has been started since its last reset. stopRingtonePreview calls stop
     * only when this is set.
     */
    private boolean isPreviewPlaying = false;
    /**
     * Set by refreshViews when the label was empty and has been replaced by the default string.
     */
    private boolean hasDefaultLabel;

    /**
     * Copies the content behind src into fileDest in chunks of 1024 bytes, through the app's
     * content resolver. The nested finally blocks close the output stream and then the input
     * stream even when a read or write throws. The IOException still reaches the caller; in
     * onActivityResult that drops the picture.
     */
    private void copyUriToFile(Uri src, File fileDest) throws IOException
    {
        ContentResolver resolver = AlarmNextGenApp.getInstance().getContentResolver();
        InputStream is = resolver.openInputStream(src);
        try {
            FileOutputStream os = new FileOutputStream(fileDest);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream. This loop also stops on a zero-length
                // read.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * Finds the action bar overflow button by searching the window's decor view for a view whose
     * content description equals the support library's overflow description string, then tints it.
     * If no view matches, for instance when there is no overflow menu, nothing changes. If several
     * match, only the first one is tinted.
     */
    private void applyOverflowIconFilter(PorterDuffColorFilter filterToApply)
    {
        final String overFlowDescription = mainActivity.getResources().getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decor = (ViewGroup) mainActivity.getWindow().getDecorView();

        final ArrayList<View> outViews = new ArrayList<View>();
        decor.findViewsWithText(outViews, overFlowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (outViews.isEmpty()) return;

        // The cast assumes the matched view is an ImageView.
        ImageView overflow = (ImageView) outViews.get(0);
        overflow.setColorFilter(filterToApply);
    }

    /**
     * Paints the up arrow, the toolbar save icon and the overflow icon in one color. SRC_ATOP
     * keeps each drawable's shape and alpha and replaces its color, so Color.WHITE turns the back
     * arrow white. The save icon set here replaces whichever drawable updateToolbarColor chose
     * just before calling this method.
     */
    private void applyThemeColor(int renderedThemeColor)
    {

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(renderedThemeColor, PorterDuff.Mode.SRC_ATOP);
        mainActivity.getSupportActionBar().a(upArrow);

        BitmapDrawable saveDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_save_white_24dp);
        saveDrawable.setColorFilter(renderedThemeColor, PorterDuff.Mode.SRC_ATOP);
        toolbarSaveIcon.setImageDrawable(saveDrawable);

        applyOverflowIconFilter(new PorterDuffColorFilter(renderedThemeColor, PorterDuff.Mode.SRC_ATOP));
    }

    public void setStoredIndex(int storedIndex)
    {
        this.storedIndex = storedIndex;
    }

    public void setStoredCount(int storedCount)
    {
        this.storedCount = storedCount;
    }

    public void setPendingFlag(boolean pendingFlag)
    {
        this.pendingFlag = pendingFlag;
    }



    /**
     * Shows a day label as selected or not. Checked gives the tinted background from
     * getDayBackground with light text; unchecked gives the plain background with grey text. The
     * cast means view must be a TextView, which holds for the seven day labels.
     */
    private void styleDayView(View view, boolean checked)
    {
        view.setBackground(getDayBackground(checked));
        ((TextView) view).setTextColor(checked ? getResources().getColor(R.color.white_87) :
                getResources().getColor(R.color.black_54));
    }

    /**
     * Stores pCalendar as the trigger time and displays it. With roundMinute the minute moves up
     * to the next multiple of five. Examples: 7:42 has remainder 2 and becomes 7:45. 7:40 has
     * remainder 0 and also moves to 7:45. 7:58 reaches 60, which becomes minute 0 with one hour
     * added, giving 8:00; at 23:58 that added hour also moves the calendar to the next day.
     */
    private void setAlarmTime(Calendar pCalendar, boolean roundMinute)
    {
        int minute = pCalendar.get(Calendar.MINUTE);
        if (roundMinute)
        {
            int roundedMinute = minute % 5;
            minute += 5 - roundedMinute;
            if (minute == 60)
            {
                minute = 0;
                pCalendar.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
        pCalendar.set(Calendar.MINUTE, minute);
        declenchementTimeTV.setText(AlarmTimeFormatter.formatTime(pCalendar, mainActivity));
        // The calendar object itself is kept, not a copy, so the caller's instance and the field
        // are the same object.
        calendar = pCalendar;
    }

    /**
     * Shows or hides the degressive snooze picker and its label. When called from the checkbox,
     * the new checked state decides at once. Otherwise the stored length decides, and any positive
     * value shows them. So a checked box whose length is still 0 gets hidden again by the picker
     * dialog's dismiss listener.
     */
    private void updateSnoozeVisibility(boolean fromCB, boolean isChecked)
    {
        if (fromCB)
        {
            progressiveSnoozeMinutesPickerTV.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            progressiveSnoozeMinutesLabel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        else
        {
            progressiveSnoozeMinutesPickerTV.setVisibility(alarm.getSnoozeDegressiveLength() > 0 ? View.VISIBLE : View.GONE);
            progressiveSnoozeMinutesLabel.setVisibility(alarm.getSnoozeDegressiveLength() > 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Makes the edit toolbar the activity's action bar and rebuilds the options menu. It then
     * loads pAlarm into the views, or a new alarm when pAlarm is null.
     */
    private void initToolbarForAlarm(Alarm pAlarm)
    {
        mainActivity.setToolbar(editAlarmToolbar);
        mainActivity.getSupportActionBar().a(true);
        mainActivity.invalidateOptionsMenu();
        initAlarmData(pAlarm);
    }

    /**
     * Shows or hides the swatch grid. Only visible decides the result; the second argument does
     * not change it.
     */
    private void setSwatchesVisible(boolean visible, boolean fromCB)
    {
        mPaletteSwatches.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the editor for pAlarm. An existing alarm is cloned, so edits stay off the caller's
     * object until save, and its picture flag follows whether it has a card picture URI. A null
     * pAlarm yields a new enabled, non-repeating alarm at the current time, with the default alarm
     * ringtone, the default snooze time and no degressive snooze. refreshViews(true) then rounds
     * that time up to the next five minutes. Afterwards the toolbar colors, edit flag, menu and
     * scroll position are reset.
     */
    private void initAlarmData(Alarm pAlarm)
    {
        // Cleared first because loadHolidays, reached through refreshViews, appends to the
        // adapter.
        holidaysAdapter.clear();
        calendar = Calendar.getInstance();
        if (pAlarm != null)
        {
            try {
                alarm = (Alarm)pAlarm.clone();
                alarm.displayPicture = alarm.getAlarmCardPictureUri() != null;
            } catch (CloneNotSupportedException e) {
                Log.e("NexoEditAlarmFrgt", " clone not supported " + e.getMessage());
            }
            refreshViews(false);
        }
        else
        {
            alarm = new Alarm();
            alarm.displayPicture = false;
            alarm.enabled = true;
            alarm.doNotRepeat = true;
            // The default alarm URI is shown by its title when a Ringtone can be built from it. If
            // none can be built, the label keeps its previous text, but the URI is stored either
            // way.
            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            Ringtone r = RingtoneManager.getRingtone(mainActivity, ringtoneUri);
            if (r != null)
            {
                selectRingtoneTV.setText(r.getTitle(mainActivity));
            }
            alarm.ringtone = ringtoneUri;
            alarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
            alarm.minutes = calendar.get(Calendar.MINUTE);
            alarm.setSnoozeTime(AlarmStateManager.getDefaultSnoozeTime(mainActivity));
            alarm.setSnoozeDegressiveLength(0);
            refreshViews(true);
        }
        editAlarmAppBarLayout.a(true, false);
        useWhiteSaveIcon = false;
        updateToolbarColor();
        hasEdits = false;
        mainActivity.invalidateOptionsMenu();
        editAlarmScrollView.b(0, 0);
    }

    /**
     * Pushes the alarm's state into every view. The time goes first, then the label, then the
     * picture and tint radio buttons, because updateAllViews and getTintColor read those buttons.
     * Holidays, volume visibility, snooze texts, enabled states and volume follow. pNew only
     * controls whether the time is rounded.
     */
    private void refreshViews(boolean pNew)
    {
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minutes);
        setAlarmTime(calendar, pNew);

        // An empty or null label is replaced by the default string, so the collapsing toolbar
        // title shows that text instead of nothing.
        if (alarm.label == null || "".equals(alarm.label))
        {
            hasDefaultLabel = true;
            alarm.label = getResources().getString(R.string.default_label);
        }
        else
        {
            hasDefaultLabel = false;
        }
        selectPictureCB.setChecked(alarm.displayPicture);
        // This class uses a palette swatch of -1 to mark the theme's default tint; saveAlarm
        // writes -1 for the same case.
        selectSwatchesCB.setChecked(alarm.getPaletteSwatch() != -1);
        selectDefaultTintCB.setChecked(alarm.getPaletteSwatch() == -1);
        // updateEnabledState, called a few steps later, sets this enabled state again from the
        // lock flag.
        selectSwatchesCB.setEnabled(selectPictureCB.isChecked());
        updateAllViews();
        loadHolidays();
        setVolumeControlsVisible(!Alarm.NO_RINGTONE_URI.equals(alarm.ringtone));
        snoozeMinutesPickerTV.setText(getResources().getString(R.string.snooze_time, alarm.getSnoozeTime()));
        progressiveSnoozeMinutesCheckbox.setChecked(alarm.getSnoozeDegressiveLength() > 0);
        progressiveSnoozeMinutesPickerTV.setText(getResources().getString(R.string.snooze_time, alarm.getSnoozeDegressiveLength()));
        updateSnoozeVisibility(false, false);
        clearPastHolidaysButton.setVisibility(alarm.hasHolidays() ? View.VISIBLE : View.GONE);
        updateEnabledState();
        AudioManager audioManager = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int storedVolume = alarm.getRingtoneVolume();
        // A stored volume from 0 to 100 is used as is. A negative value means none was chosen, so
        // the current system alarm stream level is turned into a percentage instead. For example,
        // level 5 of a maximum 7 gives 500 / 7.0 = 71.4, truncated to 71.
        int volume = storedVolume >= 0 ? storedVolume : (int)(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) * 100 / maxVolume);
        volumeSeekBar.setMax(100);
        // When the progress actually changes, setProgress notifies onProgressChanged, which writes
        // the value into the alarm. A volume derived above therefore becomes the alarm's stored
        // one.
        volumeSeekBar.setProgress(volume);
    }

    /**
     * Shows the volume section for an audible ringtone and hides it for a silent one. When shown,
     * the seek bar and icon appear only if progressive volume is off. volumeProgressiveCB must
     * therefore already match the alarm, which updateRingtoneDisplay ensures inside
     * updateAllViews.
     */
    private void setVolumeControlsVisible(boolean visible)
    {
        dividerVolume.setVisibility(visible ? View.VISIBLE : View.GONE);
        volumeTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        volumeProgressiveCB.setVisibility(visible ? View.VISIBLE : View.GONE);
        volumeHelpIV.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible)
            setVolumeIconVisible(false);
        else
            setVolumeIconVisible(!volumeProgressiveCB.isChecked());
    }

    private void setVolumeIconVisible(boolean visible)
    {
        volumeIconIV.setVisibility(visible ? View.VISIBLE : View.GONE);
        volumeSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses one color for the toolbar icons and the expanded title, starting from black.
     * Collapsed: black on a white theme with default tint, white otherwise. Expanded over a
     * picture: the theme's primary color with default tint, the palette swatch otherwise. Expanded
     * without a picture: black on a white theme, white on any other.
     */
    final void updateToolbarColor()
    {
        int renderedThemeColor = Color.BLACK;
        if (useWhiteSaveIcon)
        {
            if (selectDefaultTintCB.isChecked() && Theme.isWhiteTheme(alarm.getTheme()))
            {
                toolbarSaveIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_black_24dp));
            }
            else
            {
                toolbarSaveIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_white_24dp));
                renderedThemeColor = Color.WHITE;
            }
        }
        else if (alarm.displayPicture)
        {
            if (selectDefaultTintCB.isChecked())
            {
                renderedThemeColor = alarm.getTheme().getPrimaryColor();
            }
            else
            {
                renderedThemeColor = alarm.getPaletteSwatch();
            }
        }
        else if (!Theme.isWhiteTheme(alarm.getTheme()))
        {
            renderedThemeColor = Color.WHITE;
        }
        applyThemeColor(renderedThemeColor);
        editAlarmCollapsingToolbarLayout.setExpandedTitleColor(renderedThemeColor);
    }

    /**
     * Asks for the degressive snooze length with a NumberPicker from 1 to 10 minutes. OK stores
     * the value and updates the label text; Cancel does nothing by itself. The dismiss listener
     * runs on every close, so visibility is recomputed from the stored length whichever button was
     * used.
     */
    private void showSnoozeDecreasePicker()
    {
        if (alarm != null)
        {
            View view = mainActivity.getLayoutInflater().inflate(R.layout.snooze_length_picker, null, false);
            final NumberPicker picker = (NumberPicker) view.findViewById(R.id.minutes_picker);
            DialogInterface.OnClickListener clickListener1 = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            };
            DialogInterface.OnClickListener clickListener2 = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    alarm.setSnoozeDegressiveLength(picker.getValue());
                    progressiveSnoozeMinutesPickerTV.setText(getResources().getString(R.string.snooze_time, alarm.getSnoozeDegressiveLength()));
                    dialog.dismiss();
                }
            };
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
            {
                public void onDismiss(DialogInterface dialog)
                {
                    updateSnoozeVisibility(false, false);
                }
            };
            AlertDialog alertDialog =
                    new AlertDialog.Builder(mainActivity)
                            .a(getResources().getString(R.string.snooze_decrease_title))
                            .b(view)
                            .b(getResources().getString(R.string.cancel), clickListener1)
                            .a(getResources().getString(R.string.ok), clickListener2)
                            .a(true)
                            .a(dismissListener)
                            .b();
            // The bounds are set after the dialog is built but before it is shown. setValue
            // receives the current length, which is 0 for an alarm without degressive snooze and
            // so lies below the minimum.
            picker.setMinValue(1);
            picker.setMaxValue(10);
            picker.setValue(alarm.getSnoozeDegressiveLength());
            alertDialog.setOnShowListener( new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface arg0)
                {
                }
            });
            alertDialog.show();
        }
    }



    /**
     * Uses the same dialog layout as the degressive picker, for the snooze duration, with a range
     * of 1 to 30 minutes. OK stores the value and updates the label. Cancel or any other dismissal
     * leaves the alarm unchanged.
     */
    private void showSnoozeDurationPicker()
    {
        if (alarm != null)
        {
            View view = mainActivity.getLayoutInflater().inflate(R.layout.snooze_length_picker, null, false);
            final NumberPicker picker = (NumberPicker)view.findViewById(R.id.minutes_picker);
            DialogInterface.OnClickListener clickListener1 = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            };
            DialogInterface.OnClickListener clickListener2 = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    alarm.setSnoozeTime(picker.getValue());
                    snoozeMinutesPickerTV.setText(getResources().getString(R.string.snooze_time, alarm.getSnoozeTime()));
                    dialog.dismiss();
                }
            };
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
            {
                public void onDismiss(DialogInterface dialog)
                {
                }
            };
            AlertDialog alertDialog =
                    new AlertDialog.Builder(mainActivity)
                            .a(getResources().getString(R.string.snooze_duration_title))
                            .b(view)
                            .b(getResources().getString(R.string.cancel), clickListener1)
                            .a(getResources().getString(R.string.ok), clickListener2)
                            .a(true)
                            .a(dismissListener)
                            .b();
            picker.setMinValue(1);
            picker.setMaxValue(30);
            picker.setValue(alarm.getSnoozeTime());
            alertDialog.setOnShowListener( new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface arg0)
                {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shows the volume controls only for a set, non-silent ringtone. A null ringtone hides them
     * just as the silent marker does. animate does not change the outcome.
     */
    private void updateRingtoneState(boolean animate)
    {
        if (alarm != null)
        {
            setVolumeControlsVisible(alarm.ringtone != null && !Alarm.NO_RINGTONE_URI.equals(alarm.ringtone));
        }
    }

    /**
     * Builds a fresh day background on each call. For a checked day the white drawable is
     * multiplied by the tint color, which yields the tint color itself, since multiplying by white
     * leaves a color unchanged.
     */
    private Drawable getDayBackground(boolean checked)
    {
        Drawable dayBackground = getResources().getDrawable(R.drawable.selected_day_white);
        if (checked)
        {
            dayBackground.setColorFilter(new PorterDuffColorFilter(
                    getTintColor(),
                    PorterDuff.Mode.MULTIPLY));
        }
        return dayBackground;
    }

    /**
     * setButtonTintList exists from API 21, so on older versions these buttons keep their default
     * colors.
     */
    private void tintCheckboxes()
    {
        if (FeatureFlags.isAtLeastLollipop())
        {
            selectPictureCB.setButtonTintList(ColorStateList.valueOf(getTintColor()));
            progressiveSnoozeMinutesCheckbox.setButtonTintList(ColorStateList.valueOf(getTintColor()));
            selectSwatchesCB.setButtonTintList(ColorStateList.valueOf(getTintColor()));
            selectDefaultTintCB.setButtonTintList(ColorStateList.valueOf(getTintColor()));
        }
    }

    /**
     * Tints the vibrate icon and switches its label between the vibrate and do-not-vibrate
     * strings. Vibrate off uses the grey black_54 color.
     */
    private void updateVibrateIcon()
    {
        if (alarm.vibrate)
        {
            vibrateIconIV.setColorFilter(new PorterDuffColorFilter(
                    getTintColor(),
                    PorterDuff.Mode.MULTIPLY));
            vibrateIconTV.setText(getResources().getText(R.string.vibrate));
        }
        else
        {
            vibrateIconIV.setColorFilter(new PorterDuffColorFilter(getResources().getColor(
                    R.color.black_54), PorterDuff.Mode.MULTIPLY));
            vibrateIconTV.setText(getResources().getText(R.string.do_not_vibrate));
        }
    }

    /**
     * Same pattern for repeat: grey with the do-not-repeat text when doNotRepeat is set, tinted
     * with the repeat text otherwise.
     */
    private void updateRepeatCheckbox()
    {
        if (alarm.doNotRepeat)
        {
            repeatCheckBoxIV.setColorFilter(new PorterDuffColorFilter(
                    getResources().getColor(R.color.black_54), PorterDuff.Mode.MULTIPLY));
            repeatCheckBoxTV.setText(getResources().getString(R.string.do_not_repeat));
        }
        else
        {
            repeatCheckBoxIV.setColorFilter(new PorterDuffColorFilter(
                    getTintColor(),
                    PorterDuff.Mode.MULTIPLY));
            repeatCheckBoxTV.setText(getResources().getString(R.string.repeat));
        }
    }

    /**
     * Syncs the two radio buttons with whether a stop date exists. It writes that date, or a dash
     * when there is none, into the stop button's text, then tints both buttons on API 21 and
     * later.
     */
    private void updateRepeatOptions()
    {
        repeatIndefinitely.setChecked(!alarm.hasStopDateSet());
        stopRepeatDateRB.setChecked(alarm.hasStopDateSet());
        AlarmHolidays stopDateHoliday = alarm.getStopDateHoliday(false);
        if (stopDateHoliday != null)
        {
            stopRepeatDateRB.setText(getResources().getString(R.string.disable_alarm_on, AlarmTimeFormatter.formatDate(stopDateHoliday.getStartTime())));
        }
        else
        {
            stopRepeatDateRB.setText(getResources().getString(R.string.disable_alarm_on, "-"));
        }
        if (FeatureFlags.isAtLeastLollipop())
        {
            repeatIndefinitely.setButtonTintList(ColorStateList.valueOf(getTintColor()));
            stopRepeatDateRB.setButtonTintList(ColorStateList.valueOf(getTintColor()));
        }
        stopRepeatDateRB.requestLayout();
    }

    /**
     * Appends every disabled period except the stop-date entry to the adapter, then shows the
     * empty text when the alarm has no holidays. The adapter is not cleared here; initAlarmData
     * clears it before loading.
     */
    private void loadHolidays()
    {
        for (AlarmHolidays holidays :  alarm.holidays)
        {
            if (!holidays.isStopDate())
                holidaysAdapter.addHolidays(holidays);
        }
        updateHolidaysEmptyState(!alarm.hasHolidays());
    }

    /**
     * Refreshes the ringtone row and the volume tints. The silent marker greys the ringtone and
     * volume icons and shows the silent summary. Any other URI gets tinted icons and a title from
     * RingtoneManager, and if no Ringtone resolves, the previous title stays. The progressive
     * checkbox is synced last; setVolumeControlsVisible reads it right after, inside
     * updateAllViews.
     */
    private void updateRingtoneDisplay()
    {
        if (FeatureFlags.isAtLeastLollipop())
        {
            volumeProgressiveCB.setButtonTintList(ColorStateList.valueOf(getTintColor()));
            volumeSeekBar.setProgressTintList(ColorStateList.valueOf(getTintColor()));
        }
        if (Alarm.NO_RINGTONE_URI.equals(alarm.ringtone))
        {
            selectRingtoneTV.setText(getResources().getText(R.string.silent_alarm_summary));
            selectRingtoneIV.setColorFilter(new PorterDuffColorFilter(
                    getResources().getColor(R.color.black_54), PorterDuff.Mode.MULTIPLY));
            volumeIconIV.setColorFilter(new PorterDuffColorFilter(
                    getResources().getColor(R.color.black_54), PorterDuff.Mode.MULTIPLY));
            if (FeatureFlags.isAtLeastLollipop())
            {
                volumeSeekBar.setThumbTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_54)));
            }
        }
        else
        {
            int tintColor = getTintColor();
            Ringtone r = RingtoneManager.getRingtone(mainActivity, alarm.ringtone);
            if (r != null)
            {
                String ringtoneTitle = r.getTitle(mainActivity);
                selectRingtoneTV.setText(ringtoneTitle);
            }
            selectRingtoneIV.setColorFilter(new PorterDuffColorFilter(
                    tintColor, PorterDuff.Mode.MULTIPLY));
            volumeIconIV.setColorFilter(new PorterDuffColorFilter(
                    tintColor, PorterDuff.Mode.MULTIPLY));
            if (FeatureFlags.isAtLeastLollipop())
            {
                volumeSeekBar.setThumbTintList(ColorStateList.valueOf(tintColor));
            }
        }
        volumeProgressiveCB.setChecked(alarm.isProgressiveRingtone());
    }

    /**
     * Applies the lock. A locked alarm gets its palette, picture, tint, repeat and volume controls
     * and the save button disabled, and its add and clear holiday buttons hidden. When unlocked,
     * the clear button still shows only when there are holidays. Day labels, time, ringtone and
     * snooze are not disabled here; onClick checks isLocked for them.
     */
    private void updateEnabledState()
    {
        selectPaletteIB.setEnabled(!alarm.isLocked());
        selectPictureCB.setEnabled(!alarm.isLocked());
        repeatIndefinitely.setEnabled(!alarm.isLocked());
        stopRepeatDateRB.setEnabled(!alarm.isLocked());
        volumeProgressiveCB.setEnabled(!alarm.isLocked());
        volumeSeekBar.setEnabled(!alarm.isLocked());
        addHolidaysButton.setVisibility(alarm.isLocked() ? View.GONE : View.VISIBLE);
        clearPastHolidaysButton.setVisibility((alarm.isLocked() || !alarm.hasHolidays()) ? View.GONE : View.VISIBLE);
        selectDefaultTintCB.setEnabled(!alarm.isLocked());
        selectSwatchesCB.setEnabled(!alarm.isLocked());
        saveFab.setEnabled(!alarm.isLocked());
        if (alarm.isLocked())
        {
            saveFab.b();
        }
        else
        {
            saveFab.a();
        }
    }

    /**
     * With progressive volume on, the fixed-volume seek bar and its icon are hidden; with it off,
     * they are shown.
     */
    private void updateProgressiveVolume()
    {
        if (alarm != null)
        {
            if (!alarm.isProgressiveRingtone())
            {
                setVolumeIconVisible(true);
            }
            else
            {
                setVolumeIconVisible(false);
            }
        }
    }

    /**
     * Called when a date picker is cancelled. Nothing is done when pickerMode has been cleared,
     * since a switch on a null enum throws NullPointerException. A cancelled holiday drops the half-chosen start. A
     * cancelled stop date re-checks "repeat indefinitely" unless a stop date already exists,
     * because tapping the stop-date button had already checked it.
     */
    final void resetPickerState()
    {
        if (pickerMode == null)
            return;
        switch (pickerMode)
        {
            case HOLIDAYS_START:
            case HOLIDAYS_END:
                holidayStartDate = null;
                break;
            case STOP_DATE:
                if (alarm.getStopDateHoliday(false) == null)
                    repeatIndefinitely.setChecked(true);
                break;
        }
    }

    /**
     * Shows the header picture and the swatch radio only when the picture is enabled and a URI
     * exists, and then starts loading the picture into the header. The picture button is tinted
     * when its checkbox is checked and grey otherwise. The swatch grid shows only when the alarm
     * already takes its tint from the palette and both the picture and swatch buttons are checked.
     */
    private void updatePictureAndTint(boolean animate)
    {
        boolean pictureCardVisible = alarm.displayPicture  && alarm.getAlarmCardPictureUri() != null;
        editAlarmToolbarBackgroundIV.setVisibility(pictureCardVisible ? View.VISIBLE : View.GONE);
        selectSwatchesCB.setVisibility(pictureCardVisible ? View.VISIBLE : View.GONE);
        if (pictureCardVisible)
        {
            CardAnimations.loadCardPicture(alarm, editAlarmToolbarBackgroundIV, (int)getResources().getDimension(R.dimen.edit_alarm_picture_height), CardAnimations.getDefaultPlaceholder(mainActivity), false, this, mainActivity);
        }

        int tintColor = selectPictureCB.isChecked() ? getTintColor()
                : getResources().getColor(R.color.black_54);
        selectPictureIB.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY));

        if (alarm.isTintFromPalette() && selectPictureCB.isChecked()
                && selectSwatchesCB.isChecked())
        {
            setSwatchesVisible(true, animate);
        }
        else
        {
            setSwatchesVisible(false, animate);
        }
    }

    /**
     * Accent color for most controls. It is the alarm's palette swatch while the swatch button is
     * checked and enabled. Otherwise it is black_87 on a white theme, or the theme's primary
     * color.
     */
    final int getTintColor()
    {
        return isSwatchesSelected() ? alarm.getPaletteSwatch() : getDefaultTintColor();
    }

    private boolean isSwatchesSelected()
    {
        return selectSwatchesCB.isChecked() && selectSwatchesCB.isEnabled();
    }

    private int getDefaultTintColor()
    {
        return Theme.isWhiteTheme(alarm.getTheme()) ?
    getResources().getColor(R.color.black_87) :
        alarm.getTheme().getPrimaryColor();
    }

    /**
     * Plays the ringtone once at the alarm's stored volume, mapped from 0–100 onto MediaPlayer's
     * 0.0–1.0, so 71 becomes 0.71 on both channels. A running preview is stopped and the player
     * reset first, since setDataSource needs an idle player. prepare is synchronous, and
     * short-lived focus on the alarm stream is requested before start. An IOException is logged
     * and leaves isPreviewPlaying false. This needs the player that exists between onResume and
     * onPause.
     */
    private void playRingtonePreview()
    {
        if (isPreviewPlaying)
            stopRingtonePreview();
        try {
            ringtonePlayer.setVolume(alarm.getRingtoneVolume()/100f, alarm.getRingtoneVolume()/100f);
            ringtonePlayer.setDataSource(mainActivity, alarm.ringtone);
            ringtonePlayer.setLooping(false);
            ringtonePlayer.prepare();
            AudioManager audioManager = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            ringtonePlayer.start();
            isPreviewPlaying = true;
        }
        catch (IOException e)
        {
            Log.e("NexoEditAlarmFrgt", "Failed to play ringtone", e);
        }
    }

    /**
     * Stops a playing preview, gives up audio focus, and resets the player to idle so the next
     * preview can set a new data source. onClick calls it after every handled tap, and the save
     * branch calls it before saving, so tapping any registered view ends a preview.
     */
    final void stopRingtonePreview()
    {
        if (isPreviewPlaying)
            ringtonePlayer.stop();
        ((AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        ringtonePlayer.reset();
        isPreviewPlaying = false;
    }

    /**
     * Asks for a new label in a single-line EditText. The field is prefilled only for alarms
     * already stored, so a new alarm starts empty instead of with the default label. OK writes the
     * text and runs refreshViews, which turns an empty entry back into the default label.
     */
    final void showNameDialog()
    {
        if (alarm != null)
        {
            final EditText editText = new EditText(mainActivity);
            editText.setLines(1);
            editText.setSingleLine(true);
            editText.setTextColor(getActivity().getResources().getColor(R.color.black_87));
            if (alarm.isStored())
            {
                editText.setText(alarm.label);
            }

            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    alarm.label = editText.getText().toString();
                    dialog.dismiss();
                    refreshViews(false);
                }
            };
            DialogInterface.OnClickListener clickListener2 = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            };
            AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
                    .a(getResources().getString(R.string.alarm_name_dialog_title))
                    .b(editText)
                    .a(R.string.ok, clickListener)
                    .b(R.string.cancel, clickListener2)
                    .b();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                }
            });
            alertDialog.show();
        }
    }


    /**
     * Flips vibrate on the working copy and refreshes only the vibrate row.
     */
    private void toggleVibrate()
    {
        alarm.vibrate = !alarm.vibrate;
        updateVibrateIcon();
    }

    /**
     * The empty text and the clear button are always shown in opposite states. onDateSet calls
     * this with false after adding a period.
     */
    public void updateHolidaysEmptyState(boolean isEmptyList)
    {
        editAlarmHolidaysEmptyRecycleViewTV.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        clearPastHolidaysButton.setVisibility(!isEmptyList ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds, without starting, a 300 ms animation that scales the toolbar save icon on both axes
     * together from scaleFrom to scaleTo. Before onCreateView has inflated the icon, it logs and
     * returns null, so callers must check the result.
     */
    public AnimatorSet createScaleAnimation(float scaleFrom, float scaleTo)
    {
        if (toolbarSaveIcon != null)
        {
            AnimatorSet scaleAnimation = new AnimatorSet();
            scaleAnimation.setDuration(300);
            scaleAnimation
                    .play(ObjectAnimator.ofFloat(toolbarSaveIcon, "scaleX", scaleFrom, scaleTo))
                    .with(ObjectAnimator.ofFloat(toolbarSaveIcon, "scaleY", scaleFrom, scaleTo));
            return scaleAnimation;
        }
        else
        {
            Log.e("NexoEditAlarmFrgt", " menu item is NULL");
            return null;
        }
    }

    /**
     * Repaints everything that depends on the theme, the tint choice and the alarm's flags. The
     * save button takes the swatch color, black on a white theme, white on a black theme, or the
     * theme's dark primary color. The content scrim and background use the tint, except on a white
     * theme without swatches where the fixed -1 is used; the status bar scrim uses the tint in
     * every case. It ends with updateToolbarColor, which reads the same radio buttons and theme.
     */
    public void updateAllViews()
    {
        boolean isWhiteTheme = Theme.isWhiteTheme(alarm.getTheme());
        mainActivity.setStatusColor(getTintColor());
        stopRepeatingOnLayout.setVisibility(alarm.doNotRepeat ? View.GONE : View.VISIBLE);
        if (isSwatchesSelected())
        {
            saveFab.setBackgroundTintList(ColorStateList.valueOf(alarm.getPaletteSwatch()));
            saveFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_white_48dp));
        }
        else if (Theme.isWhiteTheme(alarm.getTheme()))
        {
            saveFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
            saveFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_white_48dp));
        }
        else if (Theme.isBlackTheme(alarm.getTheme()))
        {
            saveFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            saveFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_black_48dp));
        }
        else
        {
            saveFab.setBackgroundTintList(ColorStateList.valueOf(alarm.getTheme().getPrimaryColorDark()));
            saveFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_white_48dp));
        }
        int removedMinHeight = getTintColor();
        if (isWhiteTheme && !isSwatchesSelected())
        {
            removedMinHeight = -1;

        }
        int statusColor = getTintColor();
        editAlarmCollapsingToolbarLayout.setContentScrimColor(removedMinHeight);
        editAlarmCollapsingToolbarLayout.setStatusBarScrimColor(statusColor);
        editAlarmCollapsingToolbarLayout.setBackgroundColor(removedMinHeight);
        editAlarmCollapsingToolbarLayout.setTitle(alarm.label);
        int collapsedTitleColor = -1;
        if (isWhiteTheme && !isSwatchesSelected())
        {
            collapsedTitleColor = getResources().getColor(R.color.black_87);
        }
        editAlarmCollapsingToolbarLayout.setCollapsedTitleTextColor(collapsedTitleColor);
        addHolidaysButton.setBackground(alarm.getTheme().getRaisedButtonDrawable());
        // On other themes the button's text color is not set here.
        if (isWhiteTheme)
        {
            addHolidaysButton.setTextColor(getResources().getColor(R.color.black_87));
        }
        timePickerDialog.b(getTintColor());
        updatePictureAndTint(false);
        styleDayView(editMondayTV, alarm.getMonday());
        styleDayView(editTuesdayTV, alarm.getTuesday());
        styleDayView(editWednesdayTV, alarm.getWednesday());
        styleDayView(editThursdayTV, alarm.getThursday());
        styleDayView(editFridayTV, alarm.getFriday());
        styleDayView(editSaturdayTV, alarm.getSaturday());
        styleDayView(editSundayTV, alarm.getSunday());
        updateRepeatCheckbox();
        updateVibrateIcon();
        updateRingtoneDisplay();
        tintCheckboxes();
        updateRepeatOptions();
        updateRingtoneState(false);
        // The palette button shows the theme's primary color, except that a white theme uses the
        // black theme's primary color instead.
        int paletteIconActive = alarm.getTheme().getPrimaryColor();
        if (Theme.isWhiteTheme(alarm.getTheme()))
        {
            paletteIconActive = Theme.BLACK.getPrimaryColor();
        }
        selectPaletteIB.setColorFilter(new PorterDuffColorFilter(paletteIconActive, PorterDuff.Mode.MULTIPLY));
        volumeHelpIV.setColorFilter(new PorterDuffColorFilter(getTintColor(), PorterDuff.Mode.MULTIPLY));
        holidaysHelpIV.setColorFilter(new PorterDuffColorFilter(getTintColor(), PorterDuff.Mode.MULTIPLY));
        updateToolbarColor();
    }

    /**
     * onResume reads this only while refreshOnResume is set and no alarm is in progress; null
     * there means a new alarm.
     */
    public void setPendingAlarm(Alarm pPendingAlarm)
    {
        pendingAlarm = pPendingAlarm;
    }

    /**
     * Abandons the edit. It stops any preview and lets the alarm undo its edition through
     * cancelAlarmEdition. It then clears alarm and calendar, so the next refreshing resume loads
     * pendingAlarm, and shows the main view with false as the second argument, where onStoreDone
     * passes true.
     */
    public void discardEdition()
    {
        stopRingtonePreview();
        if (alarm != null)
            alarm.cancelAlarmEdition();
        alarm = null;
        calendar = null;
        mainActivity.showMainView(true, false);
    }

    public void setRefreshOnResume(boolean refreshOnResume)
    {
        this.refreshOnResume = refreshOnResume;
    }

    /**
     * Opens the system ringtone picker with silent and default entries, across alarm, notification
     * and ringtone sounds; the three type flags are combined with a bitwise OR. The current choice
     * is preselected. The silent marker maps to a null existing URI, which the picker shows as
     * Silent, and no ringtone at all maps to the default alarm sound. The result returns to
     * onActivityResult under request code 5685.
     */
    public void openRingtonePicker()
    {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.select_ringtone_title));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM | RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_RINGTONE);
        if (alarm.ringtone != null)
        {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Alarm.NO_RINGTONE_URI.equals(alarm.ringtone) ? null : alarm.ringtone);
        }
        else
        {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        }
        startActivityForResult(intent, 5685);
    }

    public ImageView getToolbarSaveIcon()
    {
        return  toolbarSaveIcon;
    }

    public boolean isEditing()
    {
        return hasEdits;
    }

    public void setTargetScale(float targetScale)
    {
        this.targetScale = targetScale;
    }
    /**
     * Checks the alarm and hands it to the store. Without a label it shows a snackbar and saves
     * nothing. Otherwise it copies the chosen time and fills in a day when none is set. It also
     * clears swatch colors that will not be shown and zeroes the degressive snooze when its
     * checkbox is off. Finally it saves, passing this fragment as AlarmStoreListener.
     */
    public void saveAlarm()
    {
        // When the default-enabled setting is on, saving turns the alarm on; otherwise its enabled
        // flag is kept.
        if (AlarmSettings.isDefaultEnabled(mainActivity))
            alarm.enabled = true;
        if (alarm.label == null || "".equals(alarm.label))
        {
            Snackbar.a(mainActivity.getRootCoordinator(), R.string.snackbar_error_no_name, Snackbar.LENGTH_LONG)
                    .a(new Snackbar.Callback()
                    {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event)
                        {
                            alarmEditLayout.setVisibility(View.VISIBLE);
                        }
                    })
                    .b();
        }
        else
        {
            alarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
            alarm.minutes = calendar.get(Calendar.MINUTE);
            // An alarm with no weekday gets exactly one: today if the chosen time is still ahead,
            // tomorrow if it has passed. For example, with now at 09:00 on a Tuesday and the alarm
            // at 07:30, the field calendar is earlier than now, so one day is added and Wednesday
            // is set. The comparison uses the field's full date and time, not just the clock time.
            if (0 == alarm.daysOfWeek.getNumberOfDaysSet())
            {
                // This local calendar shadows the field, which is reached here as this.calendar.
                Calendar calendar = Calendar.getInstance();
                if (this.calendar.before(calendar))
                {
                    calendar.add(Calendar.DAY_OF_WEEK, 1);
                }
                // Each case passes the same constant it matched, so the switch sets whichever day
                // of the week the local calendar lands on.
                switch (calendar.get(Calendar.DAY_OF_WEEK))
                {
                    case Calendar.SUNDAY:
                        alarm.daysOfWeek.setDaysOfWeek(true, Calendar.SUNDAY);
                        break;
                    case Calendar.MONDAY:
                        alarm.daysOfWeek.setDaysOfWeek(true, Calendar.MONDAY);
                        break;
                    case Calendar.TUESDAY:
                        alarm.daysOfWeek.setDaysOfWeek(true, Calendar.TUESDAY);
                        break;
                    case Calendar.WEDNESDAY:
                        alarm.daysOfWeek.setDaysOfWeek(true, Calendar.WEDNESDAY);
                        break;
                    case Calendar.THURSDAY:
                        alarm.daysOfWeek.setDaysOfWeek(true, Calendar.THURSDAY);
                        break;
                    case Calendar.FRIDAY:
                        alarm.daysOfWeek.setDaysOfWeek(true, Calendar.FRIDAY);
                        break;
                    case Calendar.SATURDAY:
                        alarm.daysOfWeek.setDaysOfWeek(true, Calendar.SATURDAY);
                        break;
                }
            }
            alarm.purgeAlarmPicturesOnSave();
            // Swatch colors are reset to -1 unless the picture is shown and the swatch button is
            // checked, so the saved alarm falls back to the theme's tint.
            if (!alarm.displayPicture)
            {
                alarm.setPaletteSwatch(-1);
                alarm.setPaletteTextSwatch(-1);
            }
            else if (!selectSwatchesCB.isChecked())
            {
                alarm.setPaletteSwatch(-1);
                alarm.setPaletteTextSwatch(-1);
            }
            if (!progressiveSnoozeMinutesCheckbox.isChecked())
            {
                alarm.setSnoozeDegressiveLength(0);
            }
            AlarmStoreProvider.saveAlarmToStore(alarm, this, mainActivity);
        }
    }

    /**
     * Creates a 400 ms circular reveal of the edit coordinator, from the given centre and starting
     * radius out to the screen diagonal. For a 1080 by 1920 screen that diagonal is hypot(1080,
     * 1920) ≈ 2202.9, stored as 2202. Before Lollipop it returns null, so callers must check. The
     * caller starts the animation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final Animator createRevealAnimator(final int center_x, final int center_y, float radius)
    {
        Animator reveal = null;

        if (FeatureFlags.isAtLeastLollipop())
        {
            Display display = mainActivity.getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new Point();
            display.getSize(size);
            int maxRadius = (int)Math.hypot(size.x, size.y);

            reveal = ViewAnimationUtils.createCircularReveal(coordinatorLayoutEditAlarm,
                    center_x, center_y, radius, maxRadius /*maximum radius*/);
            reveal.setInterpolator(new AccelerateInterpolator(2.0f));
            reveal.setDuration(400);
        }
        return reveal;
    }

    /**
     * Single entry point for taps on every view this fragment registered, dispatched on the view
     * id. Most branches do nothing while the alarm is locked. The exceptions are the help dialogs,
     * clear-past, add-holidays, save and the progressive-snooze checkbox. Whichever branch ran,
     * the ringtone preview is stopped at the end.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                default:
                    break;
                case R.id.ringtone_icon_label:
                case R.id.select_ringtone_icon:
                    if (!alarm.isLocked())       openRingtonePicker();
                    break;
                case R.id.stop_repeat_date_rb:
                    // Without the required permission, the radio choice reverts to repeat
                    // indefinitely, the permission is requested, and no picker opens. Otherwise
                    // the picker opens on tomorrow's date in STOP_DATE mode, and cancelling it
                    // runs resetPickerState.
                    if (!mainActivity.hasRequiredPermission())
                    {
                        mainActivity.requestRequiredPermission();
                        stopRepeatDateRB.setChecked(false);
                        repeatIndefinitely.setChecked(true);
                        break;
                    }
                    if (!alarm.isLocked())
                    {
                        pickerMode = PickerMode.STOP_DATE;
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        DatePickerDialog datePickerDialog =
                               DatePickerDialog.a(
                                       this,
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DAY_OF_MONTH)
                                );
                        datePickerDialog.a(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                resetPickerState();
                            }
                        });
                        datePickerDialog.b(getTintColor());
                        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                    }
                    break;
                // The RadioButton has already changed its own check. Here any existing stop date
                // is marked for deletion, not removed from the holidays list.
                case R.id.repeat_indefinitely_rb:
                    if (!alarm.isLocked())
                    {
                        AlarmHolidays stopDate = alarm.getStopDateHoliday(false);
                        if (stopDate != null)
                            stopDate.setForDeletion();
                    }
                    break;
                // The title row and its help icon open the same explanation dialog; the volume
                // pair below works the same way.
                case R.id.holidays_title_layout:
                case R.id.holidays_help:
                    AlertDialog holidaysDialog  =
                            new AlertDialog.Builder(mainActivity)
                                    .a(getResources().getString(R.string.help))
                                    .b(R.string.disabled_period_explanation)
                                    .a(R.string.ok, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .b();

                    holidaysDialog.show();
                    break;
                case R.id.volume_title_layout:
                case R.id.volume_help:
                    AlertDialog volumeDialog =
                            new AlertDialog.Builder(mainActivity)
                                .a(getResources().getString(R.string.help))
                                .b(R.string.alarm_volume_explanation)
                                .a(R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                                .b();

                    volumeDialog.show();
                    break;
                // Each day label flips its day in daysOfWeek and restyles only the tapped label.
                case R.id.edit_monday:
                    if (!alarm.isLocked())
                    {
                        alarm.daysOfWeek.setDaysOfWeek(!alarm.getMonday(), Calendar.MONDAY);
                        styleDayView(v, alarm.getMonday());
                    }
                    break;
                case R.id.edit_tuesday:
                    if (!alarm.isLocked())
                    {
                        alarm.daysOfWeek.setDaysOfWeek(!alarm.getTuesday(), Calendar.TUESDAY);
                        styleDayView(v, alarm.getTuesday());
                    }
                    break;
                case R.id.edit_wednesday:
                    if (!alarm.isLocked())
                    {
                        alarm.daysOfWeek.setDaysOfWeek(!alarm.getWednesday(), Calendar.WEDNESDAY);
                        styleDayView(v, alarm.getWednesday());
                    }
                    break;
                case R.id.edit_thursday:
                    if (!alarm.isLocked())
                    {
                        alarm.daysOfWeek.setDaysOfWeek(!alarm.getThursday(), Calendar.THURSDAY);
                        styleDayView(v, alarm.getThursday());
                    }
                    break;
                case R.id.edit_friday:
                    if (!alarm.isLocked())
                    {
                        alarm.daysOfWeek.setDaysOfWeek(!alarm.getFriday(), Calendar.FRIDAY);
                        styleDayView(v, alarm.getFriday());
                    }
                    break;
                case R.id.edit_saturday:
                    if (!alarm.isLocked())
                    {
                        alarm.daysOfWeek.setDaysOfWeek(!alarm.getSaturday(), Calendar.SATURDAY);
                        styleDayView(v, alarm.getSaturday());
                    }
                    break;
                case R.id.edit_sunday:
                    if (!alarm.isLocked())
                    {
                        alarm.daysOfWeek.setDaysOfWeek(!alarm.getSunday(), Calendar.SUNDAY);
                        styleDayView(v, alarm.getSunday());
                    }
                    break;
                // Reopens the shared time picker at the current calendar time; onTimeSet receives
                // the result.
                case R.id.declenchement_time_tv:
                    if (!alarm.isLocked())
                    {
                        timePickerDialog.a(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
                    }
                    break;
                // By the time onClick runs the checkbox has already toggled, so isChecked gives
                // the new state. Turning the picture off forces the default tint; turning it on
                // restores the alarm's palette choice. If no picture exists yet, the image chooser
                // opens under request code 5686. onActivityResult then refreshes the views, or
                // unchecks the box if the user backs out.
                case R.id.select_picture_cb:
                    if (!alarm.isLocked())
                    {
                        alarm.displayPicture = selectPictureCB.isChecked();
                        if (!alarm.displayPicture)
                        {
                            selectSwatchesCB.setChecked(false);
                            selectDefaultTintCB.setChecked(true);
                        }
                        else
                        {
                            selectSwatchesCB.setChecked(alarm.isTintFromPalette());
                            selectDefaultTintCB.setChecked(!alarm.isTintFromPalette());
                        }
                        selectSwatchesCB.setEnabled(alarm.displayPicture);
                        if (!alarm.displayPicture || alarm.getAlarmCardPictureUri() != null)
                        {
                            updateAllViews();
                        }
                        else
                        {
                            // No picture chosen yet: let the user pick one
                            Intent pictureIntent = new Intent();
                            pictureIntent.setType("image/*");
                            pictureIntent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(pictureIntent, "Select Picture"), 5686);
                        }
                    }
                    break;
                // Keeps the default-tint button opposite to this one. Unchecking, or checking when
                // the alarm already takes its tint from the palette, refreshes everything.
                // Checking in any other case only reveals the swatch grid, and the refresh waits
                // for a color tap in onColorSelected.
                case R.id.select_swatches_cb:
                    if (!alarm.isLocked())
                    {
                        selectDefaultTintCB.setChecked(!selectSwatchesCB.isChecked());
                        if ((selectSwatchesCB.isChecked() && alarm.isTintFromPalette()) || !selectSwatchesCB.isChecked())
                        {
                            updateAllViews();
                        }
                        else
                        {
                            setSwatchesVisible(selectSwatchesCB.isChecked(), true);
                        }

                    }
                    break;
                // Mirror of the swatch branch: the swatch button is set opposite and every view
                // recolors.
                case R.id.select_default_tint_rb:
                    if (!alarm.isLocked())
                    {
                        selectSwatchesCB.setChecked(!selectDefaultTintCB.isChecked());
                        updateAllViews();
                    }
                    break;
                // Tapping the collapsing toolbar opens the label dialog.
                case R.id.edit_alarm_collapsing_toolbar:
                    if (!alarm.isLocked())        showNameDialog();
                    break;
                case R.id.select_picture:
                    if (!alarm.isLocked())
                    {
                        Intent pictureIntent = new Intent();
                        pictureIntent.setType("image/*");
                        pictureIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(pictureIntent, "Select Picture"), 5686);
                    }
                    break;
                // Offers the themes' primary colors with the current tint preselected. The chosen
                // color selects the matching theme. With swatches active it also becomes the
                // palette swatch, with no text swatch; otherwise the views recolor for the new
                // theme.
                case R.id.select_palette:
                    if (!alarm.isLocked())
                    {
                        ColorPickerDialog pickerDialog = ColorPickerDialog.newInstance(R.string.alarm_color_picker_title,
                                Theme.getThemesPrimaryColors(), getTintColor(), 4, 2);
                        pickerDialog.show(getFragmentManager(), "ColorPicker");
                        pickerDialog.setOnColorSelectedListener(new OnColorSelectedListener()
                        {
                            @Override
                            public void onColorSelected(int color)
                            {
                                alarm.setTheme(Theme.getThemeOfColor(color));
                                if (isSwatchesSelected())
                                {
                                    alarm.setPaletteSwatch(color);
                                    alarm.setPaletteTextSwatch(-1);
                                }
                                else
                                {
                                    updateAllViews();
                                }
                            }
                        });
                    }
                    break;
                // Toggles repeating and animates the stop-date options in or out over 400 ms,
                // without going through updateAllViews.
                case R.id.repeat_checkbox_tv:
                case R.id.repeat_checkbox:
                    if (!alarm.isLocked())
                    {
                        alarm.doNotRepeat =  !alarm.doNotRepeat;
                        updateRepeatCheckbox();
                        updateRepeatOptions();
                        Animator reveal = CardAnimations.createVisibilityAnimator(stopRepeatingOnLayout, !alarm.doNotRepeat, 400L);
                        reveal.start();
                    }
                    break;
                case R.id.volume_progressive_checkbox:
                    if (!alarm.isLocked())
                    {
                        // The clicked view is the progressive volume checkbox itself, so its new
                        // checked state is read from v.
                        alarm.setProgressiveRingtone(((CheckBox)v).isChecked());
                        updateProgressiveVolume();
                    }
                    break;
                case R.id.clear_past_holidays_button:
                    removePastHolidays();
                    break;
                // Starts the two-step choice of a disabled period: a permission check, then a
                // start-date picker on tomorrow in HOLIDAYS_START mode, after which onDateSet
                // opens the end picker. updateEnabledState hides this button for locked alarms,
                // and this branch has no lock check of its own.
                case R.id.add_holidays_button:
                    if (!mainActivity.hasRequiredPermission())
                    {
                        mainActivity.requestRequiredPermission();
                        break;
                    }
                    pickerMode = PickerMode.HOLIDAYS_START;
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    DatePickerDialog datePickerDialog =
                            DatePickerDialog.a(
                                    this,
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)
                            );
                    datePickerDialog.a(getResources().getString(R.string.start_date));
                    datePickerDialog.a(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            resetPickerState();
                        }
                    });
                    datePickerDialog.b(getTintColor());
                    datePickerDialog.show(getFragmentManager(), "DatePickerDialogStart");
                    break;
                case R.id.toolbar_save_button:
                case R.id.save_fab:
                    stopRingtonePreview();
                    saveAlarm();
                    break;
                case R.id.snooze_minutes_picker:
                    if (!alarm.isLocked())
                    {
                        showSnoozeDurationPicker();
                    }
                    break;
                // Only changes visibility. The stored length comes from the picker, and saveAlarm
                // zeroes it when this box is unchecked.
                case R.id.snooze_progressive_checkbox:
                    updateSnoozeVisibility(true, progressiveSnoozeMinutesCheckbox.isChecked());
                    break;
                case R.id.snooze_progressive_picker:
                    if (!alarm.isLocked())
                    {
                        showSnoozeDecreasePicker();
                    }
                    break;
                case R.id.vibrate_icon_label:
                case R.id.vibrate_icon:
                    if (!alarm.isLocked())
                    {
                        toggleVibrate();
                    }
                    break;
            }
        }
        stopRingtonePreview();
    }

    /**
     * Marks elapsed disabled periods for deletion and removes them from the list view, but leaves
     * them in alarm.holidays. An entry without an end, such as a stop date, is judged by its
     * start; a period with an end is judged by its end. An entry qualifies when that time is
     * before now and AlarmTimeFormatter.isInPast is false for it.
     */
    public void removePastHolidays()
    {
        if (alarm != null)
        {
            Calendar now = Calendar.getInstance();
            for (AlarmHolidays holidays : alarm.holidays)
            {
                Calendar start = holidays.getStartTime();
                Calendar end = holidays.getEndTime();
                if (end == null && start.before(now) && !AlarmTimeFormatter.isInPast(start))
                {
                    holidays.setForDeletion();
                    holidaysAdapter.removeHolidays(holidays);
                    continue;
                }
                if (end != null && end.before(now) && !AlarmTimeFormatter.isInPast(end))
                {
                    holidays.setForDeletion();
                    holidaysAdapter.removeHolidays(holidays);
                }
            }
        }
    }

    /**
     * Builds the new time on today's date from the picked hour and minute. The seconds argument is
     * ignored, the current seconds are kept, and no rounding is applied.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second)
    {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newCalendar.set(Calendar.MINUTE, minute);
        setAlarmTime(newCalendar, false);
    }

    /**
     * Routes a picked date by pickerMode. HOLIDAYS_START stores the start and opens the end
     * picker, switching the mode first so that picker's result lands in HOLIDAYS_END. HOLIDAYS_END
     * creates the period, adds it to the alarm and the list, and ends the sequence. STOP_DATE
     * marks any previous stop date for deletion and adds a new entry with no end. Each calendar
     * keeps the current time of day; only year, month and day are replaced.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        if (pickerMode == null)
            return;
        switch (pickerMode)
        {
            case HOLIDAYS_START:
                Calendar startCal = Calendar.getInstance();
                startCal.set(Calendar.YEAR, year);
                startCal.set(Calendar.MONTH, monthOfYear);
                startCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                holidayStartDate = startCal;
                pickerMode = PickerMode.HOLIDAYS_END;
                // Cloned so that adding a day for the end picker's first date leaves
                // holidayStartDate unchanged. A start on day N opens the end picker on day N+1.
                Calendar startDateCal = (Calendar) holidayStartDate.clone();
                startDateCal.add(Calendar.DAY_OF_YEAR, 1);
                DatePickerDialog datePickerDialog =
                        DatePickerDialog.a(
                                this,
                                startDateCal.get(Calendar.YEAR),
                                startDateCal.get(Calendar.MONTH),
                                startDateCal.get(Calendar.DAY_OF_MONTH)
                        );
                datePickerDialog.a(getResources().getString(R.string.end_date));
                datePickerDialog.a(holidayStartDate);
                datePickerDialog.a(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        resetPickerState();
                    }
                });
                datePickerDialog.b(getTintColor());
                datePickerDialog.show(getFragmentManager(), "DatePickerDialogHolidayEnd");
                break;
            case HOLIDAYS_END:
                Calendar endCal = Calendar.getInstance();
                endCal.set(Calendar.YEAR, year);
                endCal.set(Calendar.MONTH, monthOfYear);
                endCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                AlarmHolidays holidays = new AlarmHolidays(holidayStartDate, endCal, alarm.id);
                alarm.holidays.add(holidays);
                holidaysAdapter.addHolidays(holidays);
                clearPastHolidaysButton.setVisibility(View.VISIBLE);
                updateHolidaysEmptyState(false);
                holidayStartDate = null;
                pickerMode = null;
                break;
            case STOP_DATE:
                AlarmHolidays stopDate = alarm.getStopDateHoliday(false);
                if (stopDate != null)
                    stopDate.setForDeletion();
                Calendar stopDateCal = Calendar.getInstance();
                stopDateCal.set(Calendar.YEAR, year);
                stopDateCal.set(Calendar.MONTH, monthOfYear);
                stopDateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                AlarmHolidays stopDateHoliday = new AlarmHolidays(stopDateCal, null, alarm.id);
                alarm.holidays.add(stopDateHoliday);
                updateRepeatOptions();
                pickerMode = null;
                break;
        }
    }

    /**
     * Handles both pickers started from this fragment, told apart by request code. Each path
     * clears refreshOnResume, so the following onResume does not rerun refreshViews over the
     * result just applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //Ringtone picker
        if (requestCode == 5685)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Remembers whether sound was on before, so the volume controls are shown or
                // hidden only when the choice crosses between silent and audible.
                boolean ringtoneWasSet = alarm.ringtone != null && !Alarm.NO_RINGTONE_URI.equals(alarm.ringtone);
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (pickedUri == null) //null => silent ringtone
                    pickedUri = Alarm.NO_RINGTONE_URI;
                alarm.ringtone = pickedUri;
                updateRingtoneDisplay();
                if ((!ringtoneWasSet && !Alarm.NO_RINGTONE_URI.equals(alarm.ringtone))
                        || (ringtoneWasSet && Alarm.NO_RINGTONE_URI.equals(alarm.ringtone)))
                {
                    updateRingtoneState(true);
                }
            }
            refreshOnResume = false;
        }
        //Picture picker
        else if (requestCode == 5686)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Uri pictureUri = data.getData();

                // The picture is copied into a cachedpictures folder under the OBB directory, with
                // a random long as file name, so the alarm keeps a file URI instead of the
                // chooser's content URI. On success the previously cached file is deleted before
                // the new URI is stored. On failure the URI becomes null and a snackbar reports
                // it.
                File destination = new File(mainActivity.getObbDir() + "/cachedpictures");
                destination.mkdirs();
                Long id = random.nextLong();
                File tmpFile = new File(destination, id.toString());
                try {
                    tmpFile.createNewFile();
                    copyUriToFile(pictureUri, tmpFile);
                    pictureUri = Uri.fromFile(tmpFile);
                    alarm.deleteCachedPictureFile();
                }
                catch(IOException e)
                {
                    Log.e("NexoEditAlarmFrgt", "Erreur lors de la création du fichier cache : " + e.getMessage());
                    pictureUri = null;
                }
                alarm.setAlarmCardPictureUri(pictureUri);
                // A new picture resets the tint to default and discards the old swatches, so
                // generatePalette computes them again.
                if (pictureUri != null)
                {
                    alarm.displayPicture = true;
                    selectPictureCB.setChecked(true);
                    selectSwatchesCB.setChecked(false);
                    selectDefaultTintCB.setChecked(true);
                    selectSwatchesCB.setEnabled(true);
                    swatchColors = null;
                    swatchTextColors = null;
                    alarm.setPaletteSwatch(-1);
                    alarm.setPaletteTextSwatch(-1);
                    updateAllViews();
                }
                else
                {
                    Snackbar.a(mainActivity.getRootCoordinator(), R.string.snackbar_error_getting_picture, Snackbar.LENGTH_LONG)
                            .b();
                }
            }
            else if (alarm.getAlarmCardPictureUri() == null)
            {
                // Cancelled while the alarm has no picture: this undoes the checkbox tap that
                // opened the chooser.
                selectPictureCB.setChecked(false);
                alarm.displayPicture = false;
            }
            refreshOnResume = false;
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Extracts colors from the card picture asynchronously. The callback returns early if alarm
     * has been cleared in the meantime. The swatch arrays are filled once per picture. The grid is
     * then shown with the alarm's swatch selected, and every view is recolored.
     */
    public void generatePalette(Bitmap cArt)
    {
        Palette.from(cArt).generate(new Palette.PaletteAsyncListener()
        {
            @Override
            public void onGenerated(Palette palette)
            {
                if (alarm == null)
                    return;
                // At first populate the swatches only
                if (swatchColors == null || swatchTextColors == null)
                {
                    List<Palette.Swatch> swatches = palette.getSwatches();
                    swatchColors = new int[swatches.size()];
                    swatchTextColors = new int[swatches.size()];
                    for (int i = 0; i < swatches.size(); i++)
                    {
                        swatchColors[i] = swatches.get(i).getRgb();
                        swatchTextColors[i] = swatches.get(i).getTitleTextColor();
                    }
                }
                mPaletteSwatches.showColors(swatchColors, alarm.getPaletteSwatch());
                updateAllViews();
            }
        });
    }

    /**
     * Receives a swatch tap from the grid. It selects the swatch radio, stores the color, and
     * takes the text color from the same index in swatchTextColors. If no entry matches, the
     * previous text swatch stays. swatchColors must already have been filled by generatePalette.
     */
    @Override
    public void onColorSelected(int color)
    {
        selectSwatchesCB.setChecked(true);
        selectDefaultTintCB.setChecked(false);
        mPaletteSwatches.showColors(swatchColors, color);
        alarm.setPaletteSwatch(color);
        for (int i = 0; i < swatchColors.length; i++)
        {
            if (swatchColors[i] == color)
            {
                alarm.setPaletteTextSwatch(swatchTextColors[i]);
                break;
            }
        }
        updateAllViews();
    }

    /**
     * Inflates the layout, binds the fields, and sets up the holidays list, save icon, time picker
     * and click listeners. The alarm itself is not loaded here; onResume does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_edit_alarm, container, false);

        ButterKnife.bind(this, rootView);
        mainActivity = (MainActivity)getActivity();
        alarmHolidaysRV.setLayoutManager(new b.a.a.a.a.a_2(mainActivity));
        a.a.a.a.m itemAnimator = new a.a.a.a.m();
        itemAnimator.b(400);
        itemAnimator.c(400);
        alarmHolidaysRV.setItemAnimator(itemAnimator);
        holidaysAdapter = new HolidaysAdapter(mainActivity, true);
        alarmHolidaysRV.setAdapter(holidaysAdapter);

        // Inflated with no parent, so the save icon is not part of this layout. Its clicks come to
        // this fragment's onClick.
        toolbarSaveIcon = (ImageView) inflater.inflate(R.layout.toolbar_save_button, null);
        toolbarSaveIcon.setOnClickListener(this);
        // Created at 00:00; onClick sets the real time before each show.
        timePickerDialog = TimePickerDialog.a(this, 0, 0, DateFormat.is24HourFormat(mainActivity));
        Calendar datePickerCalendar = Calendar.getInstance();
        datePickerCalendar.add(Calendar.DAY_OF_YEAR, 1);
        selectPaletteIB.setOnClickListener(this);
        selectPictureIB.setOnClickListener(this);
        editMondayTV.setOnClickListener(this);
        editTuesdayTV.setOnClickListener(this);
        editWednesdayTV.setOnClickListener(this);
        editThursdayTV.setOnClickListener(this);
        editFridayTV.setOnClickListener(this);
        editSaturdayTV.setOnClickListener(this);
        editSundayTV.setOnClickListener(this);
        repeatCheckBoxIV.setOnClickListener(this);
        volumeProgressiveCB.setOnClickListener(this);
        volumeHelpIV.setOnClickListener(this);
        repeatCheckBoxTV.setOnClickListener(this);
        vibrateIconIV.setOnClickListener(this);
        vibrateIconTV.setOnClickListener(this);
        selectRingtoneIV.setOnClickListener(this);
        selectRingtoneTV.setOnClickListener(this);
        addHolidaysButton.setOnClickListener(this);
        clearPastHolidaysButton.setOnClickListener(this);
        selectPictureCB.setOnClickListener(this);
        snoozeMinutesPickerTV.setOnClickListener(this);
        repeatIndefinitely.setOnClickListener(this);
        stopRepeatDateRB.setOnClickListener(this);
        volumeTitleRL.setOnClickListener(this);
        holidaysTitleRL.setOnClickListener(this);
        holidaysHelpIV.setOnClickListener(this);
        declenchementTimeTV.setOnClickListener(this);
        selectSwatchesCB.setOnClickListener(this);
        selectDefaultTintCB.setOnClickListener(this);
        progressiveSnoozeMinutesCheckbox.setOnClickListener(this);
        progressiveSnoozeMinutesPickerTV.setOnClickListener(this);

        saveFab.setOnClickListener(this);

        // scale measures how far the app bar has collapsed, from 0 when expanded to 1 when
        // collapsed. With a range of 400 px and an offset of -250, scale is 0.625, past half, so
        // the icon switches. Colors are recomputed only when the side of the halfway mark changes.
        // A zero range returns early to avoid dividing by zero.
        editAlarmAppBarLayout.a(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                if(totalScrollRange == 0)
                {
                    return ;
                }
                float scale = (float)-verticalOffset/(float)totalScrollRange;
                boolean useWhiteSaveIcon = scale > 0.5f;
                if (alarm != null && alarm.getTheme() != null)
                {
                    // The local useWhiteSaveIcon shadows the field, which is reached through
                    // EditAlarmFragment.this.
                    if (EditAlarmFragment.this.useWhiteSaveIcon != useWhiteSaveIcon)
                    {
                        EditAlarmFragment.this.useWhiteSaveIcon = useWhiteSaveIcon;
                        updateToolbarColor();
                    }
                }
            }
        });
        editAlarmCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.EditAlarmExpandedTitle);
        editAlarmCollapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.EditAlarmCollapsedTitle);
        editAlarmCollapsingToolbarLayout.setOnClickListener(this);
        editAlarmCollapsingToolbarLayout.setTitleEnabled(true);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        CardAnimations.initViewAnimations(rootView);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
            }
        });

        mPaletteSwatches.setup(2, 5, this);
        // Lets onOptionsItemSelected receive the fragment's menu items, including the test and
        // home items.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Handles two menu items and returns true only when one of them acted. The test item first
     * checks the permission. It then builds a test copy of the alarm, inserts it through the
     * content resolver, and launches AlarmActivity for it in a new task with the test extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean onRightIcon = false;
        switch (id)
        {
            case R.id.action_test_alarm:
                if (!mainActivity.hasRequiredPermission())
                {
                    mainActivity.requestRequiredPermission();
                    break;
                }
                Alarm patternAlarm = Alarm.createAlarmForTest(alarm);
                Alarm.addAlarm(AlarmNextGenApp.getInstance().getContentResolver(), patternAlarm);
                Intent alarmIntent = Alarm.createIntent(mainActivity, AlarmActivity.class, patternAlarm.id);
                alarmIntent.setAction("fullscreen_activity");
                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                alarmIntent.putExtra("test", true);
                mainActivity.startActivity(alarmIntent);
                onRightIcon = true;
                break;
            case android.R.id.home:
                mainActivity.onBackPressed();
                onRightIcon = true;
                break;
        }
        return onRightIcon;
    }

    /**
     * Stops a playing preview and releases the player. onResume creates a new one, and the preview
     * methods must not run in between.
     */
    @Override
    public void onPause()
    {
        if (ringtonePlayer.isPlaying())
            stopRingtonePreview();
        ringtonePlayer.release();
        super.onPause();
    }

    /**
     * Writes every change straight into the alarm as a value from 0 to 100. Because fromUser is
     * not checked, this includes changes made by setProgress in refreshViews.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (alarm != null)
        {
            alarm.setRingtoneVolume(progress);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
    }

    /**
     * Clears pickerMode and reinstalls the toolbar. While refreshOnResume is set it reloads the
     * views: refreshViews for an edit in progress, or initToolbarForAlarm with pendingAlarm
     * otherwise. It then creates the preview player on the alarm stream.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        pickerMode = null;
        mainActivity.setToolbar(editAlarmToolbar);
        if (refreshOnResume)
        {
            if (alarm != null)
                refreshViews(false);
            else
                initToolbarForAlarm(pendingAlarm);
        }

        ringtonePlayer = new MediaPlayer();
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        ringtonePlayer.setLooping(false);
        ringtonePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
            }
        });

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Previews the ringtone at the newly chosen volume when the user releases the seek bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        playRingtonePreview();
    }

    /**
     * The store has finished: drops the working state and returns to the main view.
     */
    @Override
    public void onStoreDone(Alarm pBaseAlarm, AlarmInstance oldInstance)
    {
        alarm = null;
        calendar = null;
        mainActivity.showMainView(true, true);
    }

    @Override
    public void onStoreWithError(View view, String errorMessage)
    {

    }


}
