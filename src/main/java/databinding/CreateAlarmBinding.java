/*
 * Holds typed references to the 40 child views of the create_alarm layout: image views, text views
 * and frame layouts. Either inflate overload inflates the layout and passes its root to bind. bind
 * looks up every child by id, one after another, and builds the binding only when all are found.
 * The first id not found stops the lookups and is named in a NullPointerException. The root must
 * be a LinearLayout, and rootView is the only field not set by a lookup. Callers can rely on every
 * public field being non-null once a binding exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/create_alarm.xml, in the form that the binding compiler gives it.
 */
public final class CreateAlarmBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; it is the view bind was called with, not a child found
   * by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so it is the one named when the layout has none of its ids.
   */
  @NonNull
  public final ImageView createAlarmCalendarButton;

  @NonNull
  public final TextView createAlarmCalendarButtonTitle;

  @NonNull
  public final TextView createAlarmFrequentButton;

  @NonNull
  public final ImageView createAlarmGeoButton;

  @NonNull
  public final TextView createAlarmGeoButtonTitle;

  @NonNull
  public final ImageView createAlarmTaskerButton;

  @NonNull
  public final TextView createAlarmTaskerButtonTitle;

  @NonNull
  public final TextView createAlarmTimeButton;

  /**
   * This and the other two create frame layouts are found by id like any other child and must
   * exist for bind to succeed.
   */
  @NonNull
  public final FrameLayout createCalendarBackground;

  @NonNull
  public final FrameLayout createGeolocBackground;

  @NonNull
  public final FrameLayout createTaskerBackground;

  /**
   * The eighteen quickNapText fields are plain TextViews; each has its own id and its own null
   * check in bind.
   */
  @NonNull
  public final TextView quickNapText1;

  /**
   * Fields and lookups follow name order, not numeric order: 1, then 10 to 18, then 2 to 9.
   */
  @NonNull
  public final TextView quickNapText10;

  @NonNull
  public final TextView quickNapText11;

  @NonNull
  public final TextView quickNapText12;

  @NonNull
  public final TextView quickNapText13;

  @NonNull
  public final TextView quickNapText14;

  @NonNull
  public final TextView quickNapText15;

  @NonNull
  public final TextView quickNapText16;

  @NonNull
  public final TextView quickNapText17;

  @NonNull
  public final TextView quickNapText18;

  @NonNull
  public final TextView quickNapText2;

  @NonNull
  public final TextView quickNapText3;

  @NonNull
  public final TextView quickNapText4;

  @NonNull
  public final TextView quickNapText5;

  @NonNull
  public final TextView quickNapText6;

  @NonNull
  public final TextView quickNapText7;

  @NonNull
  public final TextView quickNapText8;

  @NonNull
  public final TextView quickNapText9;

  /**
   * Declared as an ImageView, unlike the matching title field below it, which is a TextView.
   */
  @NonNull
  public final ImageView setDefaultAlarmTaskerButton;

  /**
   * This and the other set-default frame layouts are separate lookups from the create frame
   * layouts and must also exist.
   */
  @NonNull
  public final FrameLayout setDefaultCalendarBackground;

  @NonNull
  public final ImageView setDefaultCalendarButton;

  @NonNull
  public final TextView setDefaultCalendarButtonTitle;

  @NonNull
  public final FrameLayout setDefaultGeolocBackground;

  @NonNull
  public final ImageView setDefaultGeolocButton;

  @NonNull
  public final TextView setDefaultGeolocButtonTitle;

  /**
   * A TextView, like setDefaultQuickNapButton; bind casts each found view to the field's declared
   * type.
   */
  @NonNull
  public final TextView setDefaultNormalButton;

  @NonNull
  public final TextView setDefaultQuickNapButton;

  @NonNull
  public final FrameLayout setDefaultTaskerBackground;

  @NonNull
  public final TextView setDefaultTaskerButtonTitle;

  /**
   * Private, taking the root and all 40 children in field order; only bind calls it, after every
   * lookup has succeeded.
   */
  private CreateAlarmBinding(@NonNull LinearLayout rootView, @NonNull ImageView createAlarmCalendarButton, @NonNull TextView createAlarmCalendarButtonTitle, @NonNull TextView createAlarmFrequentButton, @NonNull ImageView createAlarmGeoButton, @NonNull TextView createAlarmGeoButtonTitle, @NonNull ImageView createAlarmTaskerButton, @NonNull TextView createAlarmTaskerButtonTitle, @NonNull TextView createAlarmTimeButton, @NonNull FrameLayout createCalendarBackground, @NonNull FrameLayout createGeolocBackground, @NonNull FrameLayout createTaskerBackground, @NonNull TextView quickNapText1, @NonNull TextView quickNapText10, @NonNull TextView quickNapText11, @NonNull TextView quickNapText12, @NonNull TextView quickNapText13, @NonNull TextView quickNapText14, @NonNull TextView quickNapText15, @NonNull TextView quickNapText16, @NonNull TextView quickNapText17, @NonNull TextView quickNapText18, @NonNull TextView quickNapText2, @NonNull TextView quickNapText3, @NonNull TextView quickNapText4, @NonNull TextView quickNapText5, @NonNull TextView quickNapText6, @NonNull TextView quickNapText7, @NonNull TextView quickNapText8, @NonNull TextView quickNapText9, @NonNull ImageView setDefaultAlarmTaskerButton, @NonNull FrameLayout setDefaultCalendarBackground, @NonNull ImageView setDefaultCalendarButton, @NonNull TextView setDefaultCalendarButtonTitle, @NonNull FrameLayout setDefaultGeolocBackground, @NonNull ImageView setDefaultGeolocButton, @NonNull TextView setDefaultGeolocButtonTitle, @NonNull TextView setDefaultNormalButton, @NonNull TextView setDefaultQuickNapButton, @NonNull FrameLayout setDefaultTaskerBackground, @NonNull TextView setDefaultTaskerButtonTitle) {
    this.rootView = rootView;
    this.createAlarmCalendarButton = createAlarmCalendarButton;
    this.createAlarmCalendarButtonTitle = createAlarmCalendarButtonTitle;
    this.createAlarmFrequentButton = createAlarmFrequentButton;
    this.createAlarmGeoButton = createAlarmGeoButton;
    this.createAlarmGeoButtonTitle = createAlarmGeoButtonTitle;
    this.createAlarmTaskerButton = createAlarmTaskerButton;
    this.createAlarmTaskerButtonTitle = createAlarmTaskerButtonTitle;
    this.createAlarmTimeButton = createAlarmTimeButton;
    this.createCalendarBackground = createCalendarBackground;
    this.createGeolocBackground = createGeolocBackground;
    this.createTaskerBackground = createTaskerBackground;
    this.quickNapText1 = quickNapText1;
    this.quickNapText10 = quickNapText10;
    this.quickNapText11 = quickNapText11;
    this.quickNapText12 = quickNapText12;
    this.quickNapText13 = quickNapText13;
    this.quickNapText14 = quickNapText14;
    this.quickNapText15 = quickNapText15;
    this.quickNapText16 = quickNapText16;
    this.quickNapText17 = quickNapText17;
    this.quickNapText18 = quickNapText18;
    this.quickNapText2 = quickNapText2;
    this.quickNapText3 = quickNapText3;
    this.quickNapText4 = quickNapText4;
    this.quickNapText5 = quickNapText5;
    this.quickNapText6 = quickNapText6;
    this.quickNapText7 = quickNapText7;
    this.quickNapText8 = quickNapText8;
    this.quickNapText9 = quickNapText9;
    this.setDefaultAlarmTaskerButton = setDefaultAlarmTaskerButton;
    this.setDefaultCalendarBackground = setDefaultCalendarBackground;
    this.setDefaultCalendarButton = setDefaultCalendarButton;
    this.setDefaultCalendarButtonTitle = setDefaultCalendarButtonTitle;
    this.setDefaultGeolocBackground = setDefaultGeolocBackground;
    this.setDefaultGeolocButton = setDefaultGeolocButton;
    this.setDefaultGeolocButtonTitle = setDefaultGeolocButtonTitle;
    this.setDefaultNormalButton = setDefaultNormalButton;
    this.setDefaultQuickNapButton = setDefaultQuickNapButton;
    this.setDefaultTaskerBackground = setDefaultTaskerBackground;
    this.setDefaultTaskerButtonTitle = setDefaultTaskerButtonTitle;
  }

  /**
   * Returns the same LinearLayout passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached.
   */
  @NonNull
  public static CreateAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAlarmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent without attaching, so parent only supplies layout params; the manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.create_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate goes through bind, so a layout missing any id fails here, at inflation time.
    return bind(root);
  }

  @NonNull
  public static CreateAlarmBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before calling findViewById, so after a break id holds the first id not
    // found and all later lookups are skipped.
    missingId: {
      id = R.id.create_alarm_calendar_button;
      // Assigning findViewById to an ImageView local casts the found view; a view with this id but
      // another type throws ClassCastException instead of breaking.
      ImageView createAlarmCalendarButton = rootView.findViewById(id);
      if (createAlarmCalendarButton == null) {
        break missingId;
      }

      id = R.id.create_alarm_calendar_button_title;
      TextView createAlarmCalendarButtonTitle = rootView.findViewById(id);
      if (createAlarmCalendarButtonTitle == null) {
        break missingId;
      }

      id = R.id.create_alarm_frequent_button;
      TextView createAlarmFrequentButton = rootView.findViewById(id);
      if (createAlarmFrequentButton == null) {
        break missingId;
      }

      id = R.id.create_alarm_geo_button;
      ImageView createAlarmGeoButton = rootView.findViewById(id);
      if (createAlarmGeoButton == null) {
        break missingId;
      }

      id = R.id.create_alarm_geo_button_title;
      TextView createAlarmGeoButtonTitle = rootView.findViewById(id);
      if (createAlarmGeoButtonTitle == null) {
        break missingId;
      }

      id = R.id.create_alarm_tasker_button;
      ImageView createAlarmTaskerButton = rootView.findViewById(id);
      if (createAlarmTaskerButton == null) {
        break missingId;
      }

      id = R.id.create_alarm_tasker_button_title;
      TextView createAlarmTaskerButtonTitle = rootView.findViewById(id);
      if (createAlarmTaskerButtonTitle == null) {
        break missingId;
      }

      id = R.id.create_alarm_time_button;
      TextView createAlarmTimeButton = rootView.findViewById(id);
      if (createAlarmTimeButton == null) {
        break missingId;
      }

      id = R.id.create_calendar_background;
      FrameLayout createCalendarBackground = rootView.findViewById(id);
      if (createCalendarBackground == null) {
        break missingId;
      }

      id = R.id.create_geoloc_background;
      FrameLayout createGeolocBackground = rootView.findViewById(id);
      if (createGeolocBackground == null) {
        break missingId;
      }

      id = R.id.create_tasker_background;
      FrameLayout createTaskerBackground = rootView.findViewById(id);
      if (createTaskerBackground == null) {
        break missingId;
      }

      // The quick nap lookups run in name order. If both quick_nap_text2 and quick_nap_text10 are
      // absent, the error names quick_nap_text10, because it is checked first.
      id = R.id.quick_nap_text1;
      TextView quickNapText1 = rootView.findViewById(id);
      if (quickNapText1 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text10;
      TextView quickNapText10 = rootView.findViewById(id);
      if (quickNapText10 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text11;
      TextView quickNapText11 = rootView.findViewById(id);
      if (quickNapText11 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text12;
      TextView quickNapText12 = rootView.findViewById(id);
      if (quickNapText12 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text13;
      TextView quickNapText13 = rootView.findViewById(id);
      if (quickNapText13 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text14;
      TextView quickNapText14 = rootView.findViewById(id);
      if (quickNapText14 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text15;
      TextView quickNapText15 = rootView.findViewById(id);
      if (quickNapText15 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text16;
      TextView quickNapText16 = rootView.findViewById(id);
      if (quickNapText16 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text17;
      TextView quickNapText17 = rootView.findViewById(id);
      if (quickNapText17 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text18;
      TextView quickNapText18 = rootView.findViewById(id);
      if (quickNapText18 == null) {
        break missingId;
      }

      // After quick_nap_text18 comes quick_nap_text2, then 3 to 9, matching the field order.
      id = R.id.quick_nap_text2;
      TextView quickNapText2 = rootView.findViewById(id);
      if (quickNapText2 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text3;
      TextView quickNapText3 = rootView.findViewById(id);
      if (quickNapText3 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text4;
      TextView quickNapText4 = rootView.findViewById(id);
      if (quickNapText4 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text5;
      TextView quickNapText5 = rootView.findViewById(id);
      if (quickNapText5 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text6;
      TextView quickNapText6 = rootView.findViewById(id);
      if (quickNapText6 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text7;
      TextView quickNapText7 = rootView.findViewById(id);
      if (quickNapText7 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text8;
      TextView quickNapText8 = rootView.findViewById(id);
      if (quickNapText8 == null) {
        break missingId;
      }

      id = R.id.quick_nap_text9;
      TextView quickNapText9 = rootView.findViewById(id);
      if (quickNapText9 == null) {
        break missingId;
      }

      // The set-default lookups follow, still in name order, ending with
      // set_default_tasker_button_title.
      id = R.id.set_default_alarm_tasker_button;
      ImageView setDefaultAlarmTaskerButton = rootView.findViewById(id);
      if (setDefaultAlarmTaskerButton == null) {
        break missingId;
      }

      id = R.id.set_default_calendar_background;
      FrameLayout setDefaultCalendarBackground = rootView.findViewById(id);
      if (setDefaultCalendarBackground == null) {
        break missingId;
      }

      id = R.id.set_default_calendar_button;
      ImageView setDefaultCalendarButton = rootView.findViewById(id);
      if (setDefaultCalendarButton == null) {
        break missingId;
      }

      id = R.id.set_default_calendar_button_title;
      TextView setDefaultCalendarButtonTitle = rootView.findViewById(id);
      if (setDefaultCalendarButtonTitle == null) {
        break missingId;
      }

      id = R.id.set_default_geoloc_background;
      FrameLayout setDefaultGeolocBackground = rootView.findViewById(id);
      if (setDefaultGeolocBackground == null) {
        break missingId;
      }

      id = R.id.set_default_geoloc_button;
      ImageView setDefaultGeolocButton = rootView.findViewById(id);
      if (setDefaultGeolocButton == null) {
        break missingId;
      }

      id = R.id.set_default_geoloc_button_title;
      TextView setDefaultGeolocButtonTitle = rootView.findViewById(id);
      if (setDefaultGeolocButtonTitle == null) {
        break missingId;
      }

      id = R.id.set_default_normal_button;
      TextView setDefaultNormalButton = rootView.findViewById(id);
      if (setDefaultNormalButton == null) {
        break missingId;
      }

      id = R.id.set_default_quick_nap_button;
      TextView setDefaultQuickNapButton = rootView.findViewById(id);
      if (setDefaultQuickNapButton == null) {
        break missingId;
      }

      id = R.id.set_default_tasker_background;
      FrameLayout setDefaultTaskerBackground = rootView.findViewById(id);
      if (setDefaultTaskerBackground == null) {
        break missingId;
      }

      id = R.id.set_default_tasker_button_title;
      TextView setDefaultTaskerButtonTitle = rootView.findViewById(id);
      if (setDefaultTaskerButtonTitle == null) {
        break missingId;
      }

      // Reached only when all 40 lookups found a view; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new CreateAlarmBinding((LinearLayout) rootView, createAlarmCalendarButton, createAlarmCalendarButtonTitle, createAlarmFrequentButton, createAlarmGeoButton, createAlarmGeoButtonTitle, createAlarmTaskerButton, createAlarmTaskerButtonTitle, createAlarmTimeButton, createCalendarBackground, createGeolocBackground, createTaskerBackground, quickNapText1, quickNapText10, quickNapText11, quickNapText12, quickNapText13, quickNapText14, quickNapText15, quickNapText16, quickNapText17, quickNapText18, quickNapText2, quickNapText3, quickNapText4, quickNapText5, quickNapText6, quickNapText7, quickNapText8, quickNapText9, setDefaultAlarmTaskerButton, setDefaultCalendarBackground, setDefaultCalendarButton, setDefaultCalendarButtonTitle, setDefaultGeolocBackground, setDefaultGeolocButton, setDefaultGeolocButtonTitle, setDefaultNormalButton, setDefaultQuickNapButton, setDefaultTaskerBackground, setDefaultTaskerButtonTitle);
    }
    // getResourceName gives the package:type/entry form, so the message names the missing view's
    // entry, for example create_alarm_time_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
