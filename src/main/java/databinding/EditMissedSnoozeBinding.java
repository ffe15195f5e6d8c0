/*
 * Binds the edit_missed_snooze layout: a NestedScrollView root over 33 views that mix Material
 * text inputs, dropdowns and switches, ImageViews, a bare View and two expander views. inflate
 * creates the tree and hands it to bind. bind fetches each id in a fixed order and fails on the
 * first absent one; otherwise it wraps the references in a new binding. Callers then read or
 * configure the public fields directly, and the binding keeps no other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.view.AdvancedExpanderView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * View binding of res/layout/edit_missed_snooze.xml, in the form that the binding compiler gives it.
 */
public final class EditMissedSnoozeBinding implements ViewBinding {
  /**
   * NestedScrollView comes from androidx rather than the framework, so getRoot returns that class.
   * Code expecting android.widget.ScrollView cannot take this root.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each field type is what findViewById's result is cast to in bind. Changing a widget's class in
   * the layout without changing its field here makes bind throw ClassCastException.
   */
  @NonNull
  public final TextInputEditText alarmMissedAfterValueTv;

  @NonNull
  public final ImageView challengeMath;

  @NonNull
  public final ImageView challengeNfc;

  /**
   * Several inputs come as a TextInputLayout box plus the field inside it, such as
   * challenge_nfc_box with challenges_nfc_select. Both are bound separately, so each can be shown,
   * hidden or given an error on its own.
   */
  @NonNull
  public final TextInputLayout challengeNfcBox;

  @NonNull
  public final ImageView challengeNone;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup. Only View methods
   * are available on it without a cast.
   */
  @NonNull
  public final View challengeSeparator;

  @NonNull
  public final ImageView challengeText;

  @NonNull
  public final TextInputLayout challengeTextBox;

  @NonNull
  public final TextView challengesCardTitle;

  @NonNull
  public final TextInputEditText challengesNfcSelect;

  @NonNull
  public final TextInputEditText challengesTextEt;

  /**
   * Three SwitchMaterial fields are bound: this one, forbid_snooze_sw and
   * snooze_by_tapping_anywhere_action. Their checked state is read from the widgets themselves,
   * since this class stores no copy.
   */
  @NonNull
  public final SwitchMaterial changeLastDurationSw;

  @NonNull
  public final SwitchMaterial forbidSnoozeSw;

  @NonNull
  public final TextInputLayout lastRepeatDurationBox;

  @NonNull
  public final TextInputEditText lastRepeatDurationPicker;

  @NonNull
  public final TextInputLayout limitNbManualSnoozeBox;

  /**
   * MaterialAutoCompleteTextView is the Material widget behind exposed dropdown menus. This
   * binding sets no adapter, so any items must be supplied by the code that uses it.
   */
  @NonNull
  public final MaterialAutoCompleteTextView limitNbManualSnoozeDropdown;

  @NonNull
  public final MaterialAutoCompleteTextView maxAutoSnoozePickerExposedDropdown;

  @NonNull
  public final TextInputLayout maxAutoSnoozePickerTv;

  /**
   * AdvancedExpanderView belongs to this app and ExpandableLayout to an external library. bind
   * treats both like any other view and only checks presence and type.
   */
  @NonNull
  public final AdvancedExpanderView snoozeAdvancedExpander;

  @NonNull
  public final ExpandableLayout snoozeAdvancedSection;

  @NonNull
  public final SwitchMaterial snoozeByTappingAnywhereAction;

  @NonNull
  public final TextInputLayout snoozeDismissFlipBox;

  @NonNull
  public final MaterialAutoCompleteTextView snoozeDismissFlipDropdown;

  @NonNull
  public final TextInputLayout snoozeDismissHandBox;

  @NonNull
  public final MaterialAutoCompleteTextView snoozeDismissHandDropdown;

  @NonNull
  public final TextInputLayout snoozeDismissShakeBox;

  @NonNull
  public final MaterialAutoCompleteTextView snoozeDismissShakeDropdown;

  @NonNull
  public final TextInputLayout snoozeMinutesBox;

  @NonNull
  public final MaterialAutoCompleteTextView snoozeMinutesPickerDropdown;

  @NonNull
  public final TextInputLayout snoozeProgressiveBox;

  @NonNull
  public final MaterialAutoCompleteTextView snoozeProgressiveDropdown;

  @NonNull
  public final MaterialAutoCompleteTextView volumeButtonActionDropdown;

  /**
   * Only bind calls this private constructor, and only after all 33 lookups have succeeded, so
   * every field is non-null for the binding's lifetime. Arguments are positional and many share a
   * type, so the call in bind and this parameter list must change together.
   */
  private EditMissedSnoozeBinding(@NonNull NestedScrollView rootView, @NonNull TextInputEditText alarmMissedAfterValueTv, @NonNull ImageView challengeMath, @NonNull ImageView challengeNfc, @NonNull TextInputLayout challengeNfcBox, @NonNull ImageView challengeNone, @NonNull View challengeSeparator, @NonNull ImageView challengeText, @NonNull TextInputLayout challengeTextBox, @NonNull TextView challengesCardTitle, @NonNull TextInputEditText challengesNfcSelect, @NonNull TextInputEditText challengesTextEt, @NonNull SwitchMaterial changeLastDurationSw, @NonNull SwitchMaterial forbidSnoozeSw, @NonNull TextInputLayout lastRepeatDurationBox, @NonNull TextInputEditText lastRepeatDurationPicker, @NonNull TextInputLayout limitNbManualSnoozeBox, @NonNull MaterialAutoCompleteTextView limitNbManualSnoozeDropdown, @NonNull MaterialAutoCompleteTextView maxAutoSnoozePickerExposedDropdown, @NonNull TextInputLayout maxAutoSnoozePickerTv, @NonNull AdvancedExpanderView snoozeAdvancedExpander, @NonNull ExpandableLayout snoozeAdvancedSection, @NonNull SwitchMaterial snoozeByTappingAnywhereAction, @NonNull TextInputLayout snoozeDismissFlipBox, @NonNull MaterialAutoCompleteTextView snoozeDismissFlipDropdown, @NonNull TextInputLayout snoozeDismissHandBox, @NonNull MaterialAutoCompleteTextView snoozeDismissHandDropdown, @NonNull TextInputLayout snoozeDismissShakeBox, @NonNull MaterialAutoCompleteTextView snoozeDismissShakeDropdown, @NonNull TextInputLayout snoozeMinutesBox, @NonNull MaterialAutoCompleteTextView snoozeMinutesPickerDropdown, @NonNull TextInputLayout snoozeProgressiveBox, @NonNull MaterialAutoCompleteTextView snoozeProgressiveDropdown, @NonNull MaterialAutoCompleteTextView volumeButtonActionDropdown) {
    this.rootView = rootView;
    this.alarmMissedAfterValueTv = alarmMissedAfterValueTv;
    this.challengeMath = challengeMath;
    this.challengeNfc = challengeNfc;
    this.challengeNfcBox = challengeNfcBox;
    this.challengeNone = challengeNone;
    this.challengeSeparator = challengeSeparator;
    this.challengeText = challengeText;
    this.challengeTextBox = challengeTextBox;
    this.challengesCardTitle = challengesCardTitle;
    this.challengesNfcSelect = challengesNfcSelect;
    this.challengesTextEt = challengesTextEt;
    this.changeLastDurationSw = changeLastDurationSw;
    this.forbidSnoozeSw = forbidSnoozeSw;
    this.lastRepeatDurationBox = lastRepeatDurationBox;
    this.lastRepeatDurationPicker = lastRepeatDurationPicker;
    this.limitNbManualSnoozeBox = limitNbManualSnoozeBox;
    this.limitNbManualSnoozeDropdown = limitNbManualSnoozeDropdown;
    this.maxAutoSnoozePickerExposedDropdown = maxAutoSnoozePickerExposedDropdown;
    this.maxAutoSnoozePickerTv = maxAutoSnoozePickerTv;
    this.snoozeAdvancedExpander = snoozeAdvancedExpander;
    this.snoozeAdvancedSection = snoozeAdvancedSection;
    this.snoozeByTappingAnywhereAction = snoozeByTappingAnywhereAction;
    this.snoozeDismissFlipBox = snoozeDismissFlipBox;
    this.snoozeDismissFlipDropdown = snoozeDismissFlipDropdown;
    this.snoozeDismissHandBox = snoozeDismissHandBox;
    this.snoozeDismissHandDropdown = snoozeDismissHandDropdown;
    this.snoozeDismissShakeBox = snoozeDismissShakeBox;
    this.snoozeDismissShakeDropdown = snoozeDismissShakeDropdown;
    this.snoozeMinutesBox = snoozeMinutesBox;
    this.snoozeMinutesPickerDropdown = snoozeMinutesPickerDropdown;
    this.snoozeProgressiveBox = snoozeProgressiveBox;
    this.snoozeProgressiveDropdown = snoozeProgressiveDropdown;
    this.volumeButtonActionDropdown = volumeButtonActionDropdown;
  }

  /**
   * Returns the NestedScrollView that bind received. The narrowed return type saves callers a
   * cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout attributes stay unused until it is added to
   * some container.
   */
  @NonNull
  public static EditMissedSnoozeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditMissedSnoozeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root rather than parent, which
    // bind needs. Attaching, when requested, is done in the next step by addView.
    View root = inflater.inflate(R.layout.edit_missed_snooze, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditMissedSnoozeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the value set before a failed lookup is still
    // readable after the break.
    int id;
    missingId: {
      // The 33 lookups run from here in a fixed order and stop at the first absent id. A layout
      // lacking both challenge_math and forbid_snooze_sw reports challenge_math.
      id = R.id.alarm_missed_after_value_tv;
      TextInputEditText alarmMissedAfterValueTv = rootView.findViewById(id);
      if (alarmMissedAfterValueTv == null) {
        break missingId;
      }

      id = R.id.challenge_math;
      ImageView challengeMath = rootView.findViewById(id);
      if (challengeMath == null) {
        break missingId;
      }

      id = R.id.challenge_nfc;
      ImageView challengeNfc = rootView.findViewById(id);
      if (challengeNfc == null) {
        break missingId;
      }

      id = R.id.challenge_nfc_box;
      TextInputLayout challengeNfcBox = rootView.findViewById(id);
      if (challengeNfcBox == null) {
        break missingId;
      }

      id = R.id.challenge_none;
      ImageView challengeNone = rootView.findViewById(id);
      if (challengeNone == null) {
        break missingId;
      }

      // Because the declared type is View, this lookup can fail only by absence, never by
      // ClassCastException.
      id = R.id.challenge_separator;
      View challengeSeparator = rootView.findViewById(id);
      if (challengeSeparator == null) {
        break missingId;
      }

      id = R.id.challenge_text;
      ImageView challengeText = rootView.findViewById(id);
      if (challengeText == null) {
        break missingId;
      }

      id = R.id.challenge_text_box;
      TextInputLayout challengeTextBox = rootView.findViewById(id);
      if (challengeTextBox == null) {
        break missingId;
      }

      id = R.id.challenges_card_title;
      TextView challengesCardTitle = rootView.findViewById(id);
      if (challengesCardTitle == null) {
        break missingId;
      }

      id = R.id.challenges_nfc_select;
      TextInputEditText challengesNfcSelect = rootView.findViewById(id);
      if (challengesNfcSelect == null) {
        break missingId;
      }

      id = R.id.challenges_text_et;
      TextInputEditText challengesTextEt = rootView.findViewById(id);
      if (challengesTextEt == null) {
        break missingId;
      }

      id = R.id.change_last_duration_sw;
      SwitchMaterial changeLastDurationSw = rootView.findViewById(id);
      if (changeLastDurationSw == null) {
        break missingId;
      }

      id = R.id.forbid_snooze_sw;
      SwitchMaterial forbidSnoozeSw = rootView.findViewById(id);
      if (forbidSnoozeSw == null) {
        break missingId;
      }

      id = R.id.last_repeat_duration_box;
      TextInputLayout lastRepeatDurationBox = rootView.findViewById(id);
      if (lastRepeatDurationBox == null) {
        break missingId;
      }

      id = R.id.last_repeat_duration_picker;
      TextInputEditText lastRepeatDurationPicker = rootView.findViewById(id);
      if (lastRepeatDurationPicker == null) {
        break missingId;
      }

      id = R.id.limit_nb_manual_snooze_box;
      TextInputLayout limitNbManualSnoozeBox = rootView.findViewById(id);
      if (limitNbManualSnoozeBox == null) {
        break missingId;
      }

      id = R.id.limit_nb_manual_snooze_dropdown;
      MaterialAutoCompleteTextView limitNbManualSnoozeDropdown = rootView.findViewById(id);
      if (limitNbManualSnoozeDropdown == null) {
        break missingId;
      }

      id = R.id.max_auto_snooze_picker_exposed_dropdown;
      MaterialAutoCompleteTextView maxAutoSnoozePickerExposedDropdown = rootView.findViewById(id);
      if (maxAutoSnoozePickerExposedDropdown == null) {
        break missingId;
      }

      id = R.id.max_auto_snooze_picker_tv;
      TextInputLayout maxAutoSnoozePickerTv = rootView.findViewById(id);
      if (maxAutoSnoozePickerTv == null) {
        break missingId;
      }

      // If the layout declares another class under this id, the cast in the assignment fails
      // before the null check. The error is then a ClassCastException, not the missing-view
      // message.
      id = R.id.snooze_advanced_expander;
      AdvancedExpanderView snoozeAdvancedExpander = rootView.findViewById(id);
      if (snoozeAdvancedExpander == null) {
        break missingId;
      }

      // ExpandableLayout is checked after the expander itself. A layout that has
      // snooze_advanced_expander but not snooze_advanced_section reports the section.
      id = R.id.snooze_advanced_section;
      ExpandableLayout snoozeAdvancedSection = rootView.findViewById(id);
      if (snoozeAdvancedSection == null) {
        break missingId;
      }

      id = R.id.snooze_by_tapping_anywhere_action;
      SwitchMaterial snoozeByTappingAnywhereAction = rootView.findViewById(id);
      if (snoozeByTappingAnywhereAction == null) {
        break missingId;
      }

      // For each gesture the box is checked before its dropdown. A layout with
      // snooze_dismiss_flip_box but no snooze_dismiss_flip_dropdown reports the dropdown's name.
      id = R.id.snooze_dismiss_flip_box;
      TextInputLayout snoozeDismissFlipBox = rootView.findViewById(id);
      if (snoozeDismissFlipBox == null) {
        break missingId;
      }

      id = R.id.snooze_dismiss_flip_dropdown;
      MaterialAutoCompleteTextView snoozeDismissFlipDropdown = rootView.findViewById(id);
      if (snoozeDismissFlipDropdown == null) {
        break missingId;
      }

      id = R.id.snooze_dismiss_hand_box;
      TextInputLayout snoozeDismissHandBox = rootView.findViewById(id);
      if (snoozeDismissHandBox == null) {
        break missingId;
      }

      id = R.id.snooze_dismiss_hand_dropdown;
      MaterialAutoCompleteTextView snoozeDismissHandDropdown = rootView.findViewById(id);
      if (snoozeDismissHandDropdown == null) {
        break missingId;
      }

      id = R.id.snooze_dismiss_shake_box;
      TextInputLayout snoozeDismissShakeBox = rootView.findViewById(id);
      if (snoozeDismissShakeBox == null) {
        break missingId;
      }

      id = R.id.snooze_dismiss_shake_dropdown;
      MaterialAutoCompleteTextView snoozeDismissShakeDropdown = rootView.findViewById(id);
      if (snoozeDismissShakeDropdown == null) {
        break missingId;
      }

      id = R.id.snooze_minutes_box;
      TextInputLayout snoozeMinutesBox = rootView.findViewById(id);
      if (snoozeMinutesBox == null) {
        break missingId;
      }

      id = R.id.snooze_minutes_picker_dropdown;
      MaterialAutoCompleteTextView snoozeMinutesPickerDropdown = rootView.findViewById(id);
      if (snoozeMinutesPickerDropdown == null) {
        break missingId;
      }

      id = R.id.snooze_progressive_box;
      TextInputLayout snoozeProgressiveBox = rootView.findViewById(id);
      if (snoozeProgressiveBox == null) {
        break missingId;
      }

      id = R.id.snooze_progressive_dropdown;
      MaterialAutoCompleteTextView snoozeProgressiveDropdown = rootView.findViewById(id);
      if (snoozeProgressiveDropdown == null) {
        break missingId;
      }

      // volume_button_action_dropdown is the last lookup. Unlike the other dropdowns, no
      // TextInputLayout box is bound next to it here.
      id = R.id.volume_button_action_dropdown;
      MaterialAutoCompleteTextView volumeButtonActionDropdown = rootView.findViewById(id);
      if (volumeButtonActionDropdown == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after every child lookup has passed. A layout
      // with another root type throws ClassCastException even when all 33 views are present.
      return new EditMissedSnoozeBinding((NestedScrollView) rootView, alarmMissedAfterValueTv, challengeMath, challengeNfc, challengeNfcBox, challengeNone, challengeSeparator, challengeText, challengeTextBox, challengesCardTitle, challengesNfcSelect, challengesTextEt, changeLastDurationSw, forbidSnoozeSw, lastRepeatDurationBox, lastRepeatDurationPicker, limitNbManualSnoozeBox, limitNbManualSnoozeDropdown, maxAutoSnoozePickerExposedDropdown, maxAutoSnoozePickerTv, snoozeAdvancedExpander, snoozeAdvancedSection, snoozeByTappingAnywhereAction, snoozeDismissFlipBox, snoozeDismissFlipDropdown, snoozeDismissHandBox, snoozeDismissHandDropdown, snoozeDismissShakeBox, snoozeDismissShakeDropdown, snoozeMinutesBox, snoozeMinutesPickerDropdown, snoozeProgressiveBox, snoozeProgressiveDropdown, volumeButtonActionDropdown);
    }
    // Reached only through a break, with id holding the failed entry. getResourceName turns that
    // number into its resource name, so the message reads, for example, as snooze_minutes_box
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
