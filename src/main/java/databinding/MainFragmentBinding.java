/*
 * Gives typed, non-null access to the views of the main_fragment layout: a back icon, a scroll
 * container, a set of preferencescreen entries, weather and calendar title blocks, a share button
 * and a version label. inflate turns the layout into a view tree and hands it to bind, which looks
 * up every required view by ID in the order written and only then calls the private constructor.
 * The first absent ID stops the lookups and becomes the message of a NullPointerException, so
 * callers never get a half-filled instance. The root must be a LinearLayout because bind casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/main_fragment.xml, in the form that the binding compiler gives it.
 */
public final class MainFragmentBinding implements ViewBinding {
  /**
   * Not exposed as a field; callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final TextView preferencescreenNotifications;

  /**
   * Typed as LinearLayout, like preferencescreenCalendar, while the other preferencescreen entries
   * are TextViews; the layout must use a matching view class under each ID or bind throws
   * ClassCastException at that lookup.
   */
  @NonNull
  public final LinearLayout preferencescreenWeather;

  @NonNull
  public final TextView preferencescreenDisplay;

  @NonNull
  public final TextView preferencescreenAlarm;

  @NonNull
  public final TextView preferencescreenTroubleshooting;

  @NonNull
  public final TextView preferencescreenGeneral;

  @NonNull
  public final TextView preferencescreenSound;

  @NonNull
  public final TextView preferencescreenBackup;

  @NonNull
  public final LinearLayout preferencescreenCalendar;

  @NonNull
  public final TextView preferencescreenSnooze;

  @NonNull
  public final TextView preferencescreenPermissions;

  /**
   * Found by searching the whole tree from the root, so bind does not require this view to sit
   * inside preferencescreenWeather.
   */
  @NonNull
  public final TextView weatherTitle;

  @NonNull
  public final TextView weatherSubtitle;

  @NonNull
  public final ImageView weatherLayoutIcon;

  @NonNull
  public final TextView calendarTitle;

  @NonNull
  public final TextView calendarSubtitle;

  @NonNull
  public final ImageView calendarLayoutIcon;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final TextView appVersionText;

  /**
   * Private, so bind is the only way to obtain an instance, and it calls this only once all
   * twenty-two views have been found.
   */
  private MainFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull TextView preferencescreenNotifications, @NonNull LinearLayout preferencescreenWeather, @NonNull TextView preferencescreenDisplay, @NonNull TextView preferencescreenAlarm, @NonNull TextView preferencescreenTroubleshooting, @NonNull TextView preferencescreenGeneral, @NonNull TextView preferencescreenSound, @NonNull TextView preferencescreenBackup, @NonNull LinearLayout preferencescreenCalendar, @NonNull TextView preferencescreenSnooze, @NonNull TextView preferencescreenPermissions, @NonNull TextView weatherTitle, @NonNull TextView weatherSubtitle, @NonNull ImageView weatherLayoutIcon, @NonNull TextView calendarTitle, @NonNull TextView calendarSubtitle, @NonNull ImageView calendarLayoutIcon, @NonNull Button shareButton, @NonNull TextView appVersionText) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.preferencescreenNotifications = preferencescreenNotifications;
    this.preferencescreenWeather = preferencescreenWeather;
    this.preferencescreenDisplay = preferencescreenDisplay;
    this.preferencescreenAlarm = preferencescreenAlarm;
    this.preferencescreenTroubleshooting = preferencescreenTroubleshooting;
    this.preferencescreenGeneral = preferencescreenGeneral;
    this.preferencescreenSound = preferencescreenSound;
    this.preferencescreenBackup = preferencescreenBackup;
    this.preferencescreenCalendar = preferencescreenCalendar;
    this.preferencescreenSnooze = preferencescreenSnooze;
    this.preferencescreenPermissions = preferencescreenPermissions;
    this.weatherTitle = weatherTitle;
    this.weatherSubtitle = weatherSubtitle;
    this.weatherLayoutIcon = weatherLayoutIcon;
    this.calendarTitle = calendarTitle;
    this.calendarSubtitle = calendarSubtitle;
    this.calendarLayoutIcon = calendarLayoutIcon;
    this.shareButton = shareButton;
    this.appVersionText = appVersionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view given to bind, which for inflate is the freshly inflated layout root.
    return rootView;
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes have no parent to produce layout
    // parameters from and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here because attachToRoot is false;
    // the next step attaches the view when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup writes its ID to id first, so a break leaves id naming the view
    // that was missing, and no lookups after it run.
    missingId: {
      id = R.id.back_ib;
      ImageView backIb = rootView.findViewById(id);
      if (backIb == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      // The generic findViewById casts to the local's declared type, so a view of another class
      // under this ID raises ClassCastException rather than a missing-view error.
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_separator;
      LinearLayout toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

      id = R.id.preferencescreen_notifications;
      TextView preferencescreenNotifications = rootView.findViewById(id);
      if (preferencescreenNotifications == null) {
        break missingId;
      }

      id = R.id.preferencescreen_weather;
      LinearLayout preferencescreenWeather = rootView.findViewById(id);
      if (preferencescreenWeather == null) {
        break missingId;
      }

      id = R.id.preferencescreen_display;
      TextView preferencescreenDisplay = rootView.findViewById(id);
      if (preferencescreenDisplay == null) {
        break missingId;
      }

      id = R.id.preferencescreen_alarm;
      TextView preferencescreenAlarm = rootView.findViewById(id);
      if (preferencescreenAlarm == null) {
        break missingId;
      }

      id = R.id.preferencescreen_troubleshooting;
      TextView preferencescreenTroubleshooting = rootView.findViewById(id);
      if (preferencescreenTroubleshooting == null) {
        break missingId;
      }

      id = R.id.preferencescreen_general;
      TextView preferencescreenGeneral = rootView.findViewById(id);
      if (preferencescreenGeneral == null) {
        break missingId;
      }

      id = R.id.preferencescreen_sound;
      TextView preferencescreenSound = rootView.findViewById(id);
      if (preferencescreenSound == null) {
        break missingId;
      }

      id = R.id.preferencescreen_backup;
      TextView preferencescreenBackup = rootView.findViewById(id);
      if (preferencescreenBackup == null) {
        break missingId;
      }

      id = R.id.preferencescreen_calendar;
      LinearLayout preferencescreenCalendar = rootView.findViewById(id);
      if (preferencescreenCalendar == null) {
        break missingId;
      }

      id = R.id.preferencescreen_snooze;
      TextView preferencescreenSnooze = rootView.findViewById(id);
      if (preferencescreenSnooze == null) {
        break missingId;
      }

      id = R.id.preferencescreen_permissions;
      TextView preferencescreenPermissions = rootView.findViewById(id);
      if (preferencescreenPermissions == null) {
        break missingId;
      }

      id = R.id.weather_title;
      TextView weatherTitle = rootView.findViewById(id);
      if (weatherTitle == null) {
        break missingId;
      }

      id = R.id.weather_subtitle;
      TextView weatherSubtitle = rootView.findViewById(id);
      if (weatherSubtitle == null) {
        break missingId;
      }

      id = R.id.weather_layout_icon;
      ImageView weatherLayoutIcon = rootView.findViewById(id);
      if (weatherLayoutIcon == null) {
        break missingId;
      }

      id = R.id.calendar_title;
      TextView calendarTitle = rootView.findViewById(id);
      if (calendarTitle == null) {
        break missingId;
      }

      id = R.id.calendar_subtitle;
      TextView calendarSubtitle = rootView.findViewById(id);
      if (calendarSubtitle == null) {
        break missingId;
      }

      id = R.id.calendar_layout_icon;
      ImageView calendarLayoutIcon = rootView.findViewById(id);
      if (calendarLayoutIcon == null) {
        break missingId;
      }

      // Example: if share_button is the first absent ID, every preceding lookup succeeds, id
      // becomes R.id.share_button, and app_version_text is never searched for.
      id = R.id.share_button;
      Button shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.app_version_text;
      TextView appVersionText = rootView.findViewById(id);
      if (appVersionText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is any other class fails here with
      // ClassCastException even when every child view was found.
      return new MainFragmentBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, preferencescreenNotifications, preferencescreenWeather, preferencescreenDisplay, preferencescreenAlarm, preferencescreenTroubleshooting, preferencescreenGeneral, preferencescreenSound, preferencescreenBackup, preferencescreenCalendar, preferencescreenSnooze, preferencescreenPermissions, weatherTitle, weatherSubtitle, weatherLayoutIcon, calendarTitle, calendarSubtitle, calendarLayoutIcon, shareButton, appVersionText);
    }
    // getResourceName turns the numeric ID into the package name, type and entry, such as the
    // package followed by :id/share_button, so the message names the layout ID instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
