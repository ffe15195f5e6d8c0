/*
 * Binds nine views of an AlarmCard's layout to the card's package-visible fields and clears those
 * fields again. bind looks up each resource id in the source with findOptionalView, then passes
 * the result to castView with the field's own type. The quoted field name is the text castView is
 * given for that field. unbind sets the same nine fields to null, so the card stops holding
 * references to views from that layout.
 */
package com.dorroro.adaptativealarm.view.alarmscards;

import android.view.View;

import butterknife.ButterKnife;

import com.dorroro.adaptativealarm.R;

public class AlarmCard$$ViewBinder<T extends AlarmCard> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is fetched and cast in the same order as the field declarations in AlarmCard.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.alarm_card_holidays_empty_recyclerview, null);
    target.alarmCardHolidaysEmptyRecycleViewTV = finder.castView(view, R.id.alarm_card_holidays_empty_recyclerview, "field 'alarmCardHolidaysEmptyRecycleViewTV'");
    view = finder.findOptionalView(source, R.id.alarm_card_holidays_recyclerview, null);
    target.alarmCardHolidaysRV = finder.castView(view, R.id.alarm_card_holidays_recyclerview, "field 'alarmCardHolidaysRV'");
    view = finder.findOptionalView(source, R.id.delete_button, null);
    target.deleteButton = finder.castView(view, R.id.delete_button, "field 'deleteButton'");
    view = finder.findOptionalView(source, R.id.expand_button, null);
    target.expandButton = finder.castView(view, R.id.expand_button, "field 'expandButton'");
    view = finder.findOptionalView(source, R.id.lock_button, null);
    target.lockButton = finder.castView(view, R.id.lock_button, "field 'lockButton'");
    view = finder.findOptionalView(source, R.id.notification_button, null);
    target.notificationButton = finder.castView(view, R.id.notification_button, "field 'notificationButton'");
    view = finder.findOptionalView(source, R.id.delay_next_instance_label, null);
    target.nextInstanceLabelTV = finder.castView(view, R.id.delay_next_instance_label, "field 'nextInstanceLabelTV'");
    view = finder.findOptionalView(source, R.id.alarm_card_card_header, null);
    target.cardHeader = finder.castView(view, R.id.alarm_card_card_header, "field 'cardHeader'");
    view = finder.findOptionalView(source, R.id.scheduled_alarms_title_tv, null);
    target.schedulesAlarmTitleTV = finder.castView(view, R.id.scheduled_alarms_title_tv, "field 'schedulesAlarmTitleTV'");
  }

  /**
   * Mirrors bind field for field; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.alarmCardHolidaysEmptyRecycleViewTV = null;
    target.alarmCardHolidaysRV = null;
    target.deleteButton = null;
    target.expandButton = null;
    target.lockButton = null;
    target.notificationButton = null;
    target.nextInstanceLabelTV = null;
    target.cardHeader = null;
    target.schedulesAlarmTitleTV = null;
  }
}
