/*
 * Copies six views from a source into the matching fields of AlarmListFragment and clears them
 * again. bind looks up each id with findOptionalView, so an absent view gives a null field instead
 * of an error, and castView assigns it. unbind nulls the same six fields, so a new field must be
 * added to both methods.
 */
package com.dorroro.adaptativealarm.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorroro.adaptativealarm.R;

public class AlarmListFragment$$ViewBinder implements ButterKnife.ViewBinder<AlarmListFragment> {
  @Override public void bind(final ButterKnife.Finder finder, final AlarmListFragment target,
                             Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.alarms_list_frame, null);
    target.frame = finder.castView(view, R.id.alarms_list_frame, "field 'frame'");
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findOptionalView(source, R.id.add_alarm_fab, null);
    target.addAlarmFAB = finder.castView(view, R.id.add_alarm_fab, "field 'addAlarmFAB'");
    view = finder.findOptionalView(source, R.id.alarm_cards_rv, null);
    target.alarmCardsRV = finder.castView(view, R.id.alarm_cards_rv, "field 'alarmCardsRV'");
    view = finder.findOptionalView(source, R.id.coordinator_alarm_list, null);
    target.coordinatorAlarmListLayout = finder.castView(view, R.id.coordinator_alarm_list, "field 'coordinatorAlarmListLayout'");
    view = finder.findOptionalView(source, R.id.no_alarm_background, null);
    target.noAlarmBackgroundLayout = finder.castView(view, R.id.no_alarm_background, "field 'noAlarmBackgroundLayout'");
  }

  /**
   * Drops every reference taken in bind so the fragment holds no views after unbinding.
   */
  @Override public void unbind(AlarmListFragment target) {
    target.frame = null;
    target.toolbar = null;
    target.addAlarmFAB = null;
    target.alarmCardsRV = null;
    target.coordinatorAlarmListLayout = null;
    target.noAlarmBackgroundLayout = null;
  }
}
