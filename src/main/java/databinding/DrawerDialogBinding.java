/*
 * Binds the drawer_dialog layout, whose ScrollView root contains 32 views reached by id: text
 * actions, a cancel Button, LinearLayouts, and TextView and ImageView pairs. Callers get a binding
 * from inflate, which creates the views, or from bind on a view tree that already exists. Both
 * paths share the same lookup and the same failure rule. The binding only holds references and
 * adds no listeners or state of its own.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/drawer_dialog.xml, in the form that the binding compiler gives it.
 */
public final class DrawerDialogBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot. A ScrollView can hold only one direct child, so
   * the views bound below sit deeper in its tree.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The thirteen action fields are typed TextView. Each view with a matching id must therefore be
   * a TextView or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView actionAbout;

  @NonNull
  public final TextView actionDebug;

  @NonNull
  public final TextView actionDontkillmyapp;

  @NonNull
  public final TextView actionHelp;

  @NonNull
  public final TextView actionNightMode;

  @NonNull
  public final TextView actionRate;

  @NonNull
  public final TextView actionSettings;

  @NonNull
  public final TextView actionShare;

  @NonNull
  public final TextView actionStopwatch;

  @NonNull
  public final TextView actionSwitchView;

  @NonNull
  public final TextView actionTheme;

  @NonNull
  public final TextView actionTimer;

  @NonNull
  public final TextView actionWidgets;

  /**
   * cancel is the only Button in this binding. Button extends TextView, so a plain TextView with
   * this id would fail the cast in bind.
   */
  @NonNull
  public final Button cancel;

  /**
   * These three LinearLayout fields, and tasker_layout, sunday_waky_layout and time_layout further
   * down, expose LinearLayout and ViewGroup methods without a cast. The show fields that follow
   * come in TextView and ImageView pairs.
   */
  @NonNull
  public final LinearLayout calendarEventLayout;

  @NonNull
  public final LinearLayout frequentAlarmLayout;

  @NonNull
  public final LinearLayout geolocLayout;

  @NonNull
  public final TextView showCalendarAlarms;

  @NonNull
  public final ImageView showCalendarAlarmsIcon;

  @NonNull
  public final TextView showFrequentAlarms;

  @NonNull
  public final ImageView showFrequentAlarmsIcon;

  @NonNull
  public final TextView showGeolocAlarms;

  @NonNull
  public final ImageView showGeolocAlarmsIcon;

  @NonNull
  public final TextView showTaskerAlarms;

  @NonNull
  public final ImageView showTaskerAlarmsIcon;

  @NonNull
  public final TextView sundayWaky;

  @NonNull
  public final ImageView sundayWakyImg;

  @NonNull
  public final LinearLayout sundayWakyLayout;

  @NonNull
  public final LinearLayout taskerLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView timeImg;

  @NonNull
  public final LinearLayout timeLayout;

  /**
   * Private so that instances come only from bind, which passes every argument only after its null
   * check. The 33 parameters must stay in the same order as the call in bind. Most of them share a
   * type, so a swap would still compile.
   */
  private DrawerDialogBinding(@NonNull ScrollView rootView, @NonNull TextView actionAbout, @NonNull TextView actionDebug, @NonNull TextView actionDontkillmyapp, @NonNull TextView actionHelp, @NonNull TextView actionNightMode, @NonNull TextView actionRate, @NonNull TextView actionSettings, @NonNull TextView actionShare, @NonNull TextView actionStopwatch, @NonNull TextView actionSwitchView, @NonNull TextView actionTheme, @NonNull TextView actionTimer, @NonNull TextView actionWidgets, @NonNull Button cancel, @NonNull LinearLayout calendarEventLayout, @NonNull LinearLayout frequentAlarmLayout, @NonNull LinearLayout geolocLayout, @NonNull TextView showCalendarAlarms, @NonNull ImageView showCalendarAlarmsIcon, @NonNull TextView showFrequentAlarms, @NonNull ImageView showFrequentAlarmsIcon, @NonNull TextView showGeolocAlarms, @NonNull ImageView showGeolocAlarmsIcon, @NonNull TextView showTaskerAlarms, @NonNull ImageView showTaskerAlarmsIcon, @NonNull TextView sundayWaky, @NonNull ImageView sundayWakyImg, @NonNull LinearLayout sundayWakyLayout, @NonNull LinearLayout taskerLayout, @NonNull TextView time, @NonNull ImageView timeImg, @NonNull LinearLayout timeLayout) {
    this.rootView = rootView;
    this.actionAbout = actionAbout;
    this.actionDebug = actionDebug;
    this.actionDontkillmyapp = actionDontkillmyapp;
    this.actionHelp = actionHelp;
    this.actionNightMode = actionNightMode;
    this.actionRate = actionRate;
    this.actionSettings = actionSettings;
    this.actionShare = actionShare;
    this.actionStopwatch = actionStopwatch;
    this.actionSwitchView = actionSwitchView;
    this.actionTheme = actionTheme;
    this.actionTimer = actionTimer;
    this.actionWidgets = actionWidgets;
    this.cancel = cancel;
    this.calendarEventLayout = calendarEventLayout;
    this.frequentAlarmLayout = frequentAlarmLayout;
    this.geolocLayout = geolocLayout;
    this.showCalendarAlarms = showCalendarAlarms;
    this.showCalendarAlarmsIcon = showCalendarAlarmsIcon;
    this.showFrequentAlarms = showFrequentAlarms;
    this.showFrequentAlarmsIcon = showFrequentAlarmsIcon;
    this.showGeolocAlarms = showGeolocAlarms;
    this.showGeolocAlarmsIcon = showGeolocAlarmsIcon;
    this.showTaskerAlarms = showTaskerAlarms;
    this.showTaskerAlarmsIcon = showTaskerAlarmsIcon;
    this.sundayWaky = sundayWaky;
    this.sundayWakyImg = sundayWakyImg;
    this.sundayWakyLayout = sundayWakyLayout;
    this.taskerLayout = taskerLayout;
    this.time = time;
    this.timeImg = timeImg;
    this.timeLayout = timeLayout;
  }

  /**
   * Returns the ScrollView that bind received. The covariant return type narrows ViewBinding's
   * View, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root's layout attributes are therefore not turned into layout
   * parameters until it is added to a container.
   */
  @NonNull
  public static DrawerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's root rather than parent.
    // Attaching, when asked for, happens in the next step with addView. The parent argument still
    // supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.drawer_dialog, parent, false);
    // When attachToParent is true, parent must be non-null despite its annotation, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerDialogBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last value survives the break and can
    // name the missing view.
    int id;
    missingId: {
      // Lookups run in the listed order and stop at the first absent id. A layout missing both
      // action_help and time reports only action_help, because it is checked first.
      id = R.id.action_about;
      TextView actionAbout = rootView.findViewById(id);
      if (actionAbout == null) {
        break missingId;
      }

      id = R.id.action_debug;
      TextView actionDebug = rootView.findViewById(id);
      if (actionDebug == null) {
        break missingId;
      }

      id = R.id.action_dontkillmyapp;
      TextView actionDontkillmyapp = rootView.findViewById(id);
      if (actionDontkillmyapp == null) {
        break missingId;
      }

      id = R.id.action_help;
      TextView actionHelp = rootView.findViewById(id);
      if (actionHelp == null) {
        break missingId;
      }

      id = R.id.action_night_mode;
      TextView actionNightMode = rootView.findViewById(id);
      if (actionNightMode == null) {
        break missingId;
      }

      id = R.id.action_rate;
      TextView actionRate = rootView.findViewById(id);
      if (actionRate == null) {
        break missingId;
      }

      id = R.id.action_settings;
      TextView actionSettings = rootView.findViewById(id);
      if (actionSettings == null) {
        break missingId;
      }

      id = R.id.action_share;
      TextView actionShare = rootView.findViewById(id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.action_stopwatch;
      TextView actionStopwatch = rootView.findViewById(id);
      if (actionStopwatch == null) {
        break missingId;
      }

      id = R.id.action_switch_view;
      TextView actionSwitchView = rootView.findViewById(id);
      if (actionSwitchView == null) {
        break missingId;
      }

      id = R.id.action_theme;
      TextView actionTheme = rootView.findViewById(id);
      if (actionTheme == null) {
        break missingId;
      }

      id = R.id.action_timer;
      TextView actionTimer = rootView.findViewById(id);
      if (actionTimer == null) {
        break missingId;
      }

      id = R.id.action_widgets;
      TextView actionWidgets = rootView.findViewById(id);
      if (actionWidgets == null) {
        break missingId;
      }

      // findViewById's result is cast to the declared type. A view with this id that is not a
      // Button throws ClassCastException instead of taking the missing-view path.
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.calendar_event_layout;
      LinearLayout calendarEventLayout = rootView.findViewById(id);
      if (calendarEventLayout == null) {
        break missingId;
      }

      id = R.id.frequent_alarm_layout;
      LinearLayout frequentAlarmLayout = rootView.findViewById(id);
      if (frequentAlarmLayout == null) {
        break missingId;
      }

      id = R.id.geoloc_layout;
      LinearLayout geolocLayout = rootView.findViewById(id);
      if (geolocLayout == null) {
        break missingId;
      }

      // Each kind checks the label before its icon. If show_calendar_alarms exists but
      // show_calendar_alarms_icon does not, the message names the icon.
      id = R.id.show_calendar_alarms;
      TextView showCalendarAlarms = rootView.findViewById(id);
      if (showCalendarAlarms == null) {
        break missingId;
      }

      id = R.id.show_calendar_alarms_icon;
      ImageView showCalendarAlarmsIcon = rootView.findViewById(id);
      if (showCalendarAlarmsIcon == null) {
        break missingId;
      }

      id = R.id.show_frequent_alarms;
      TextView showFrequentAlarms = rootView.findViewById(id);
      if (showFrequentAlarms == null) {
        break missingId;
      }

      id = R.id.show_frequent_alarms_icon;
      ImageView showFrequentAlarmsIcon = rootView.findViewById(id);
      if (showFrequentAlarmsIcon == null) {
        break missingId;
      }

      id = R.id.show_geoloc_alarms;
      TextView showGeolocAlarms = rootView.findViewById(id);
      if (showGeolocAlarms == null) {
        break missingId;
      }

      id = R.id.show_geoloc_alarms_icon;
      ImageView showGeolocAlarmsIcon = rootView.findViewById(id);
      if (showGeolocAlarmsIcon == null) {
        break missingId;
      }

      id = R.id.show_tasker_alarms;
      TextView showTaskerAlarms = rootView.findViewById(id);
      if (showTaskerAlarms == null) {
        break missingId;
      }

      id = R.id.show_tasker_alarms_icon;
      ImageView showTaskerAlarmsIcon = rootView.findViewById(id);
      if (showTaskerAlarmsIcon == null) {
        break missingId;
      }

      // findViewById searches the root and all its descendants, so these ids may sit at any depth
      // under the ScrollView. If an id appears twice, the first match found is returned.
      id = R.id.sunday_waky;
      TextView sundayWaky = rootView.findViewById(id);
      if (sundayWaky == null) {
        break missingId;
      }

      id = R.id.sunday_waky_img;
      ImageView sundayWakyImg = rootView.findViewById(id);
      if (sundayWakyImg == null) {
        break missingId;
      }

      id = R.id.sunday_waky_layout;
      LinearLayout sundayWakyLayout = rootView.findViewById(id);
      if (sundayWakyLayout == null) {
        break missingId;
      }

      id = R.id.tasker_layout;
      LinearLayout taskerLayout = rootView.findViewById(id);
      if (taskerLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_img;
      ImageView timeImg = rootView.findViewById(id);
      if (timeImg == null) {
        break missingId;
      }

      // time_layout is the last of the 32 lookups. Only after it succeeds does control reach the
      // constructor call.
      id = R.id.time_layout;
      LinearLayout timeLayout = rootView.findViewById(id);
      if (timeLayout == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after every lookup. A layout with a different
      // root type throws ClassCastException even when every child is present.
      return new DrawerDialogBinding((ScrollView) rootView, actionAbout, actionDebug, actionDontkillmyapp, actionHelp, actionNightMode, actionRate, actionSettings, actionShare, actionStopwatch, actionSwitchView, actionTheme, actionTimer, actionWidgets, cancel, calendarEventLayout, frequentAlarmLayout, geolocLayout, showCalendarAlarms, showCalendarAlarmsIcon, showFrequentAlarms, showFrequentAlarmsIcon, showGeolocAlarms, showGeolocAlarmsIcon, showTaskerAlarms, showTaskerAlarmsIcon, sundayWaky, sundayWakyImg, sundayWakyLayout, taskerLayout, time, timeImg, timeLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name,
    // so the message shows an entry such as action_debug rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
