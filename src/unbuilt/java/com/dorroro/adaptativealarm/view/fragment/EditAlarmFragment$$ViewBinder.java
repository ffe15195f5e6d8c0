/*
 * Connects each view field of EditAlarmFragment to its view in an inflated layout, and later
 * clears those fields again. bind fills 48 fields from their resource ids, and unbind sets the
 * same 48 fields back to null in the same order. The two methods must list matching fields. A
 * field added only to bind keeps a view alive after its hierarchy is gone. A field added only to
 * unbind is never filled, so it stays null.
 */
package com.dorroro.adaptativealarm.view.fragment;

import butterknife.ButterKnife;

import com.dorroro.adaptativealarm.R;

/**
 * Implements ButterKnife's ViewBinder contract for EditAlarmFragment. ButterKnife.bind(this,
 * rootView) in the fragment's onCreateView reaches bind with the fragment as target and the
 * inflated root as source. The fields it writes have package access in the fragment, which is why
 * this class has to sit in the same package.
 */
public class EditAlarmFragment$$ViewBinder implements ButterKnife.ViewBinder<EditAlarmFragment> {
  /**
   * Fills the view fields one by one. findOptionalView returns null instead of throwing when an id
   * is absent from source, so a layout without one of these ids leaves that field null. The
   * fragment then fails at its first use of that field rather than here. castView converts the
   * found view to the field's declared type. The id and the quoted field name are passed only for
   * castView's error message, raised when a view exists but has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final EditAlarmFragment target, Object source) {
    target.editAlarmToolbar = finder.castView(finder.findOptionalView(source, R.id.edit_alarm_toolbar, null), R.id.edit_alarm_toolbar, "field 'editAlarmToolbar'");
    target.editAlarmCollapsingToolbarLayout = finder.castView(finder.findOptionalView(source, R.id.edit_alarm_collapsing_toolbar, null), R.id.edit_alarm_collapsing_toolbar, "field 'editAlarmCollapsingToolbarLayout'");
    target.alarmHolidaysRV = finder.castView(finder.findOptionalView(source, R.id.edit_alarm_holidays_recyclerview, null), R.id.edit_alarm_holidays_recyclerview, "field 'alarmHolidaysRV'");
    target.selectPaletteIB = finder.castView(finder.findOptionalView(source, R.id.select_palette, null), R.id.select_palette, "field 'selectPaletteIB'");
    target.selectPictureIB = finder.castView(finder.findOptionalView(source, R.id.select_picture, null), R.id.select_picture, "field 'selectPictureIB'");
    target.selectPictureCB = finder.castView(finder.findOptionalView(source, R.id.select_picture_cb, null), R.id.select_picture_cb, "field 'selectPictureCB'");
    // The seven day labels, edit_monday through edit_sunday, each get their own field. The
    // fragment's onClick tells them apart by these same ids.
    target.editMondayTV = finder.castView(finder.findOptionalView(source, R.id.edit_monday, null), R.id.edit_monday, "field 'editMondayTV'");
    target.editTuesdayTV = finder.castView(finder.findOptionalView(source, R.id.edit_tuesday, null), R.id.edit_tuesday, "field 'editTuesdayTV'");
    target.editWednesdayTV = finder.castView(finder.findOptionalView(source, R.id.edit_wednesday, null), R.id.edit_wednesday, "field 'editWednesdayTV'");
    target.editThursdayTV = finder.castView(finder.findOptionalView(source, R.id.edit_thursday, null), R.id.edit_thursday, "field 'editThursdayTV'");
    target.editFridayTV = finder.castView(finder.findOptionalView(source, R.id.edit_friday, null), R.id.edit_friday, "field 'editFridayTV'");
    target.editSaturdayTV = finder.castView(finder.findOptionalView(source, R.id.edit_saturday, null), R.id.edit_saturday, "field 'editSaturdayTV'");
    target.editSundayTV = finder.castView(finder.findOptionalView(source, R.id.edit_sunday, null), R.id.edit_sunday, "field 'editSundayTV'");
    target.editAlarmScrollView = finder.castView(finder.findOptionalView(source, R.id.edit_alarm_scroll, null), R.id.edit_alarm_scroll, "field 'editAlarmScrollView'");
    // The empty-list label is a separate view from the holidays RecyclerView bound above. The
    // fragment switches the label's visibility and leaves the list itself alone.
    target.editAlarmHolidaysEmptyRecycleViewTV = finder.castView(finder.findOptionalView(source, R.id.edit_alarm_holidays_empty_recyclerview, null), R.id.edit_alarm_holidays_empty_recyclerview, "field 'editAlarmHolidaysEmptyRecycleViewTV'");
    target.editAlarmAppBarLayout = finder.castView(finder.findOptionalView(source, R.id.edit_alarm_app_bar_layout, null), R.id.edit_alarm_app_bar_layout, "field 'editAlarmAppBarLayout'");
    target.repeatCheckBoxIV = finder.castView(finder.findOptionalView(source, R.id.repeat_checkbox, null), R.id.repeat_checkbox, "field 'repeatCheckBoxIV'");
    target.repeatCheckBoxTV = finder.castView(finder.findOptionalView(source, R.id.repeat_checkbox_tv, null), R.id.repeat_checkbox_tv, "field 'repeatCheckBoxTV'");
    target.volumeTitle = finder.castView(finder.findOptionalView(source, R.id.volume_title, null), R.id.volume_title, "field 'volumeTitle'");
    target.dividerVolume = finder.castView(finder.findOptionalView(source, R.id.divider_volume, null), R.id.divider_volume, "field 'dividerVolume'");
    target.volumeProgressiveCB = finder.castView(finder.findOptionalView(source, R.id.volume_progressive_checkbox, null), R.id.volume_progressive_checkbox, "field 'volumeProgressiveCB'");
    target.volumeSeekBar = finder.castView(finder.findOptionalView(source, R.id.volume_seekbar, null), R.id.volume_seekbar, "field 'volumeSeekBar'");
    target.volumeIconIV = finder.castView(finder.findOptionalView(source, R.id.volume_icon, null), R.id.volume_icon, "field 'volumeIconIV'");
    target.vibrateIconIV = finder.castView(finder.findOptionalView(source, R.id.vibrate_icon, null), R.id.vibrate_icon, "field 'vibrateIconIV'");
    target.vibrateIconTV = finder.castView(finder.findOptionalView(source, R.id.vibrate_icon_label, null), R.id.vibrate_icon_label, "field 'vibrateIconTV'");
    target.selectRingtoneIV = finder.castView(finder.findOptionalView(source, R.id.select_ringtone_icon, null), R.id.select_ringtone_icon, "field 'selectRingtoneIV'");
    target.selectRingtoneTV = finder.castView(finder.findOptionalView(source, R.id.ringtone_icon_label, null), R.id.ringtone_icon_label, "field 'selectRingtoneTV'");
    target.addHolidaysButton = finder.castView(finder.findOptionalView(source, R.id.add_holidays_button, null), R.id.add_holidays_button, "field 'addHolidaysButton'");
    target.clearPastHolidaysButton = finder.castView(finder.findOptionalView(source, R.id.clear_past_holidays_button, null), R.id.clear_past_holidays_button, "field 'clearPastHolidaysButton'");
    target.snoozeMinutesPickerTV = finder.castView(finder.findOptionalView(source, R.id.snooze_minutes_picker, null), R.id.snooze_minutes_picker, "field 'snoozeMinutesPickerTV'");
    target.progressiveSnoozeMinutesPickerTV = finder.castView(finder.findOptionalView(source, R.id.snooze_progressive_picker, null), R.id.snooze_progressive_picker, "field 'progressiveSnoozeMinutesPickerTV'");
    target.progressiveSnoozeMinutesCheckbox = finder.castView(finder.findOptionalView(source, R.id.snooze_progressive_checkbox, null), R.id.snooze_progressive_checkbox, "field 'progressiveSnoozeMinutesCheckbox'");
    target.progressiveSnoozeMinutesLabel = finder.castView(finder.findOptionalView(source, R.id.snooze_progressive_tv, null), R.id.snooze_progressive_tv, "field 'progressiveSnoozeMinutesLabel'");
    target.repeatIndefinitely = finder.castView(finder.findOptionalView(source, R.id.repeat_indefinitely_rb, null), R.id.repeat_indefinitely_rb, "field 'repeatIndefinitely'");
    target.stopRepeatDateRB = finder.castView(finder.findOptionalView(source, R.id.stop_repeat_date_rb, null), R.id.stop_repeat_date_rb, "field 'stopRepeatDateRB'");
    target.stopRepeatingOnLayout = finder.castView(finder.findOptionalView(source, R.id.stop_repeating_on_layout, null), R.id.stop_repeating_on_layout, "field 'stopRepeatingOnLayout'");
    target.coordinatorLayoutEditAlarm = finder.castView(finder.findOptionalView(source, R.id.edit_alarm_coordinator, null), R.id.edit_alarm_coordinator, "field 'coordinatorLayoutEditAlarm'");
    target.editAlarmToolbarBackgroundIV = finder.castView(finder.findOptionalView(source, R.id.toolbar_image_background, null), R.id.toolbar_image_background, "field 'editAlarmToolbarBackgroundIV'");
    target.declenchementTimeTV = finder.castView(finder.findOptionalView(source, R.id.declenchement_time_tv, null), R.id.declenchement_time_tv, "field 'declenchementTimeTV'");
    // mPaletteSwatches is a ColorPickerPalette, a view class of this project. castView accepts any
    // View subclass, so custom views bind the same way as framework widgets.
    target.mPaletteSwatches = finder.castView(finder.findOptionalView(source, R.id.swatches_picker, null), R.id.swatches_picker, "field 'mPaletteSwatches'");
    target.selectSwatchesCB = finder.castView(finder.findOptionalView(source, R.id.select_swatches_cb, null), R.id.select_swatches_cb, "field 'selectSwatchesCB'");
    // The id select_default_tint_rb is bound into the field selectDefaultTintCB. The names differ,
    // and only the id has to match the layout.
    target.selectDefaultTintCB = finder.castView(finder.findOptionalView(source, R.id.select_default_tint_rb, null), R.id.select_default_tint_rb, "field 'selectDefaultTintCB'");
    target.alarmEditLayout = finder.castView(finder.findOptionalView(source, R.id.alarm_edit_layout, null), R.id.alarm_edit_layout, "field 'alarmEditLayout'");
    target.saveFab = finder.castView(finder.findOptionalView(source, R.id.save_fab, null), R.id.save_fab, "field 'saveFab'");
    target.volumeHelpIV = finder.castView(finder.findOptionalView(source, R.id.volume_help, null), R.id.volume_help, "field 'volumeHelpIV'");
    target.volumeTitleRL = finder.castView(finder.findOptionalView(source, R.id.volume_title_layout, null), R.id.volume_title_layout, "field 'volumeTitleRL'");
    target.holidaysHelpIV = finder.castView(finder.findOptionalView(source, R.id.holidays_help, null), R.id.holidays_help, "field 'holidaysHelpIV'");
    target.holidaysTitleRL = finder.castView(finder.findOptionalView(source, R.id.holidays_title_layout, null), R.id.holidays_title_layout, "field 'holidaysTitleRL'");
  }

  /**
   * Drops every reference that bind set, so the fragment no longer holds its old view hierarchy
   * once the views are torn down. Only the target's fields are touched, not the views. Listeners
   * the fragment registered on those views are not removed here.
   */
  @Override public void unbind(EditAlarmFragment target) {
    target.editAlarmToolbar = null;
    target.editAlarmCollapsingToolbarLayout = null;
    target.alarmHolidaysRV = null;
    target.selectPaletteIB = null;
    target.selectPictureIB = null;
    target.selectPictureCB = null;
    target.editMondayTV = null;
    target.editTuesdayTV = null;
    target.editWednesdayTV = null;
    target.editThursdayTV = null;
    target.editFridayTV = null;
    target.editSaturdayTV = null;
    target.editSundayTV = null;
    target.editAlarmScrollView = null;
    target.editAlarmHolidaysEmptyRecycleViewTV = null;
    target.editAlarmAppBarLayout = null;
    target.repeatCheckBoxIV = null;
    target.repeatCheckBoxTV = null;
    target.volumeTitle = null;
    target.dividerVolume = null;
    target.volumeProgressiveCB = null;
    target.volumeSeekBar = null;
    target.volumeIconIV = null;
    target.vibrateIconIV = null;
    target.vibrateIconTV = null;
    target.selectRingtoneIV = null;
    target.selectRingtoneTV = null;
    target.addHolidaysButton = null;
    target.clearPastHolidaysButton = null;
    target.snoozeMinutesPickerTV = null;
    target.progressiveSnoozeMinutesPickerTV = null;
    target.progressiveSnoozeMinutesCheckbox = null;
    target.progressiveSnoozeMinutesLabel = null;
    target.repeatIndefinitely = null;
    target.stopRepeatDateRB = null;
    target.stopRepeatingOnLayout = null;
    target.coordinatorLayoutEditAlarm = null;
    target.editAlarmToolbarBackgroundIV = null;
    target.declenchementTimeTV = null;
    target.mPaletteSwatches = null;
    target.selectSwatchesCB = null;
    target.selectDefaultTintCB = null;
    target.alarmEditLayout = null;
    target.saveFab = null;
    target.volumeHelpIV = null;
    target.volumeTitleRL = null;
    target.holidaysHelpIV = null;
    target.holidaysTitleRL = null;
  }
}
