/*
 * Wraps the settings_notification layout so that callers reach its twenty-nine child views through
 * typed final fields instead of repeated ID lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind can also be called on a tree that was inflated elsewhere. bind
 * looks up every required ID under the root in field order, stops at the first one it cannot find
 * and throws with that ID's resource name. A returned instance therefore has every field set, and
 * its root must be a LinearLayout because bind casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_notification.xml, in the form that the binding compiler gives it.
 */
public final class SettingsNotificationBinding implements ViewBinding {
  /**
   * The view that bind received, stored after the cast to LinearLayout. It stays private so that
   * outside code reaches it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields hold the views bind found by ID. Because the constructor is private and only bind
   * calls it after a null check per view, none of these can be null on a constructed instance.
   */
  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  /**
   * The two choosers share the type MaterialAutoCompleteTextView, so a swap between them in the
   * constructor call would still compile; their order at the constructor call must match the
   * parameter order.
   */
  @NonNull
  public final MaterialAutoCompleteTextView settingsdisplaynotificationStyleChooser;

  @NonNull
  public final MaterialAutoCompleteTextView settingsdisplaynotificationSnoozeTimeChooser;

  /**
   * The eight settings rows below each follow the same pattern: a TextView label, a TextView
   * message and a SwitchMaterial. All three IDs of a row must be present, or bind fails.
   */
  @NonNull
  public final TextView settingsdisplaynotificationDisplayNotificationLabel;

  @NonNull
  public final TextView settingsdisplaynotificationDisplayNotificationMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationDisplayNotificationSwitch;

  @NonNull
  public final TextView settingsdisplaynotificationStyleLabel;

  @NonNull
  public final TextView settingsdisplaynotificationStyleMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationStyleSwitch;

  @NonNull
  public final TextView settingsdisplaynotificationDisplayBigPictureLabel;

  @NonNull
  public final TextView settingsdisplaynotificationDisplayBigPictureMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationDisplayBigPictureSwitch;

  @NonNull
  public final TextView settingsdisplaynotificationDisplayAlwaysNotificationLabel;

  @NonNull
  public final TextView settingsdisplaynotificationDisplayAlwaysNotificationMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationDisplayAlwaysNotificationSwitch;

  @NonNull
  public final TextView settingsdisplaynotificationDisplayNoIconLabel;

  @NonNull
  public final TextView settingsdisplaynotificationDisplayNoIconMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationDisplayNoIconSwitch;

  @NonNull
  public final TextView settingsdisplaynotificationHideOnLockscreenLabel;

  @NonNull
  public final TextView settingsdisplaynotificationHideOnLockscreenMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationHideOnLockscreenSwitch;

  @NonNull
  public final TextView settingsdisplaynotificationSilentNotificationLabel;

  @NonNull
  public final TextView settingsdisplaynotificationSilentNotificationMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationSilentNotificationSwitch;

  @NonNull
  public final TextView settingsdisplaynotificationOneNotificationLabel;

  @NonNull
  public final TextView settingsdisplaynotificationOneNotificationMessage;

  @NonNull
  public final SwitchMaterial settingsdisplaynotificationOneNotificationSwitch;

  /**
   * Only bind calls this, after every lookup has succeeded. Many parameters share the type
   * TextView, so the call in bind must list the arguments in exactly this order. Two swapped
   * TextViews would compile and silently mislabel the fields.
   */
  private SettingsNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull MaterialAutoCompleteTextView settingsdisplaynotificationStyleChooser, @NonNull MaterialAutoCompleteTextView settingsdisplaynotificationSnoozeTimeChooser, @NonNull TextView settingsdisplaynotificationDisplayNotificationLabel, @NonNull TextView settingsdisplaynotificationDisplayNotificationMessage, @NonNull SwitchMaterial settingsdisplaynotificationDisplayNotificationSwitch, @NonNull TextView settingsdisplaynotificationStyleLabel, @NonNull TextView settingsdisplaynotificationStyleMessage, @NonNull SwitchMaterial settingsdisplaynotificationStyleSwitch, @NonNull TextView settingsdisplaynotificationDisplayBigPictureLabel, @NonNull TextView settingsdisplaynotificationDisplayBigPictureMessage, @NonNull SwitchMaterial settingsdisplaynotificationDisplayBigPictureSwitch, @NonNull TextView settingsdisplaynotificationDisplayAlwaysNotificationLabel, @NonNull TextView settingsdisplaynotificationDisplayAlwaysNotificationMessage, @NonNull SwitchMaterial settingsdisplaynotificationDisplayAlwaysNotificationSwitch, @NonNull TextView settingsdisplaynotificationDisplayNoIconLabel, @NonNull TextView settingsdisplaynotificationDisplayNoIconMessage, @NonNull SwitchMaterial settingsdisplaynotificationDisplayNoIconSwitch, @NonNull TextView settingsdisplaynotificationHideOnLockscreenLabel, @NonNull TextView settingsdisplaynotificationHideOnLockscreenMessage, @NonNull SwitchMaterial settingsdisplaynotificationHideOnLockscreenSwitch, @NonNull TextView settingsdisplaynotificationSilentNotificationLabel, @NonNull TextView settingsdisplaynotificationSilentNotificationMessage, @NonNull SwitchMaterial settingsdisplaynotificationSilentNotificationSwitch, @NonNull TextView settingsdisplaynotificationOneNotificationLabel, @NonNull TextView settingsdisplaynotificationOneNotificationMessage, @NonNull SwitchMaterial settingsdisplaynotificationOneNotificationSwitch) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.settingsdisplaynotificationStyleChooser = settingsdisplaynotificationStyleChooser;
    this.settingsdisplaynotificationSnoozeTimeChooser = settingsdisplaynotificationSnoozeTimeChooser;
    this.settingsdisplaynotificationDisplayNotificationLabel = settingsdisplaynotificationDisplayNotificationLabel;
    this.settingsdisplaynotificationDisplayNotificationMessage = settingsdisplaynotificationDisplayNotificationMessage;
    this.settingsdisplaynotificationDisplayNotificationSwitch = settingsdisplaynotificationDisplayNotificationSwitch;
    this.settingsdisplaynotificationStyleLabel = settingsdisplaynotificationStyleLabel;
    this.settingsdisplaynotificationStyleMessage = settingsdisplaynotificationStyleMessage;
    this.settingsdisplaynotificationStyleSwitch = settingsdisplaynotificationStyleSwitch;
    this.settingsdisplaynotificationDisplayBigPictureLabel = settingsdisplaynotificationDisplayBigPictureLabel;
    this.settingsdisplaynotificationDisplayBigPictureMessage = settingsdisplaynotificationDisplayBigPictureMessage;
    this.settingsdisplaynotificationDisplayBigPictureSwitch = settingsdisplaynotificationDisplayBigPictureSwitch;
    this.settingsdisplaynotificationDisplayAlwaysNotificationLabel = settingsdisplaynotificationDisplayAlwaysNotificationLabel;
    this.settingsdisplaynotificationDisplayAlwaysNotificationMessage = settingsdisplaynotificationDisplayAlwaysNotificationMessage;
    this.settingsdisplaynotificationDisplayAlwaysNotificationSwitch = settingsdisplaynotificationDisplayAlwaysNotificationSwitch;
    this.settingsdisplaynotificationDisplayNoIconLabel = settingsdisplaynotificationDisplayNoIconLabel;
    this.settingsdisplaynotificationDisplayNoIconMessage = settingsdisplaynotificationDisplayNoIconMessage;
    this.settingsdisplaynotificationDisplayNoIconSwitch = settingsdisplaynotificationDisplayNoIconSwitch;
    this.settingsdisplaynotificationHideOnLockscreenLabel = settingsdisplaynotificationHideOnLockscreenLabel;
    this.settingsdisplaynotificationHideOnLockscreenMessage = settingsdisplaynotificationHideOnLockscreenMessage;
    this.settingsdisplaynotificationHideOnLockscreenSwitch = settingsdisplaynotificationHideOnLockscreenSwitch;
    this.settingsdisplaynotificationSilentNotificationLabel = settingsdisplaynotificationSilentNotificationLabel;
    this.settingsdisplaynotificationSilentNotificationMessage = settingsdisplaynotificationSilentNotificationMessage;
    this.settingsdisplaynotificationSilentNotificationSwitch = settingsdisplaynotificationSilentNotificationSwitch;
    this.settingsdisplaynotificationOneNotificationLabel = settingsdisplaynotificationOneNotificationLabel;
    this.settingsdisplaynotificationOneNotificationMessage = settingsdisplaynotificationOneNotificationMessage;
    this.settingsdisplaynotificationOneNotificationSwitch = settingsdisplaynotificationOneNotificationSwitch;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, which is safe because bind
   * already cast the root to that type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and is not
   * attached anywhere. The caller must place getRoot() into a hierarchy itself, for example as an
   * activity's content view.
   */
  @NonNull
  public static SettingsNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent serves only to give the inflated root matching layout params. Attaching is done
   * here by hand, so bind always receives the inflated layout root. If attachToParent is true,
   * parent must not be null, or the addView call throws a NullPointerException.
   */
  @NonNull
  public static SettingsNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is forced to false because with true LayoutInflater returns the parent instead
    // of the inflated view. bind would then search from the parent and cast it to LinearLayout.
    View root = inflater.inflate(R.layout.settings_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws a NullPointerException if the inflated layout lacks any required ID, so a layout
    // edit that drops or renames an ID surfaces here at runtime.
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each of the twenty-nine IDs in turn. The first
   * missing one aborts the search, so only that one is reported, even if several are absent.
   */
  @NonNull
  public static SettingsNotificationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that it stays in scope after a break and still holds
    // the ID of the lookup that failed. The view locals inside the block go out of scope at the
    // break.
    int id;
    // A break jumps past the return to the error path below. A full pass returns from inside the
    // block, so the two lines after it run only on a failed lookup. The label and the later String
    // share a name, which Java allows because labels live in a separate namespace.
    missingId: {
      id = R.id.back_ib;
      // findViewById returns null when no view in the tree has the ID. The assignment to ImageView
      // is an unchecked generic cast, so a view with this ID but a different class throws a
      // ClassCastException here instead of taking the null path.
      ImageView backIb = rootView.findViewById(id);
      if (backIb == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_separator;
      LinearLayout toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

      // The two chooser lookups come before the switch rows. If both the style chooser and a later
      // switch are missing, the message names settingsdisplaynotification_style_chooser.
      id = R.id.settingsdisplaynotification_style_chooser;
      MaterialAutoCompleteTextView settingsdisplaynotificationStyleChooser = rootView.findViewById(id);
      if (settingsdisplaynotificationStyleChooser == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_snooze_time_chooser;
      MaterialAutoCompleteTextView settingsdisplaynotificationSnoozeTimeChooser = rootView.findViewById(id);
      if (settingsdisplaynotificationSnoozeTimeChooser == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_notification_label;
      TextView settingsdisplaynotificationDisplayNotificationLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayNotificationLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_notification_message;
      TextView settingsdisplaynotificationDisplayNotificationMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayNotificationMessage == null) {
        break missingId;
      }

      // If this switch were absent, id would still hold
      // R.id.settingsdisplaynotification_display_notification_switch at the break. The message
      // would end with a name of the form
      // package:id/settingsdisplaynotification_display_notification_switch.
      id = R.id.settingsdisplaynotification_display_notification_switch;
      SwitchMaterial settingsdisplaynotificationDisplayNotificationSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_style_label;
      TextView settingsdisplaynotificationStyleLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationStyleLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_style_message;
      TextView settingsdisplaynotificationStyleMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationStyleMessage == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_style_switch;
      SwitchMaterial settingsdisplaynotificationStyleSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationStyleSwitch == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_big_picture_label;
      TextView settingsdisplaynotificationDisplayBigPictureLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayBigPictureLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_big_picture_message;
      TextView settingsdisplaynotificationDisplayBigPictureMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayBigPictureMessage == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_big_picture_switch;
      SwitchMaterial settingsdisplaynotificationDisplayBigPictureSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayBigPictureSwitch == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_always_notification_label;
      TextView settingsdisplaynotificationDisplayAlwaysNotificationLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayAlwaysNotificationLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_always_notification_message;
      TextView settingsdisplaynotificationDisplayAlwaysNotificationMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayAlwaysNotificationMessage == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_always_notification_switch;
      SwitchMaterial settingsdisplaynotificationDisplayAlwaysNotificationSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayAlwaysNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_no_icon_label;
      TextView settingsdisplaynotificationDisplayNoIconLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayNoIconLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_no_icon_message;
      TextView settingsdisplaynotificationDisplayNoIconMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayNoIconMessage == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_display_no_icon_switch;
      SwitchMaterial settingsdisplaynotificationDisplayNoIconSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationDisplayNoIconSwitch == null) {
        break missingId;
      }

      // The lock-screen row is checked in the same label, message, switch order as the rows above.
      // Reordering lookups changes only which missing ID gets reported first, not the result on
      // success.
      id = R.id.settingsdisplaynotification_hide_on_lockscreen_label;
      TextView settingsdisplaynotificationHideOnLockscreenLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationHideOnLockscreenLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_hide_on_lockscreen_message;
      TextView settingsdisplaynotificationHideOnLockscreenMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationHideOnLockscreenMessage == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_hide_on_lockscreen_switch;
      SwitchMaterial settingsdisplaynotificationHideOnLockscreenSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationHideOnLockscreenSwitch == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_silent_notification_label;
      TextView settingsdisplaynotificationSilentNotificationLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationSilentNotificationLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_silent_notification_message;
      TextView settingsdisplaynotificationSilentNotificationMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationSilentNotificationMessage == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_silent_notification_switch;
      SwitchMaterial settingsdisplaynotificationSilentNotificationSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationSilentNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_one_notification_label;
      TextView settingsdisplaynotificationOneNotificationLabel = rootView.findViewById(id);
      if (settingsdisplaynotificationOneNotificationLabel == null) {
        break missingId;
      }

      id = R.id.settingsdisplaynotification_one_notification_message;
      TextView settingsdisplaynotificationOneNotificationMessage = rootView.findViewById(id);
      if (settingsdisplaynotificationOneNotificationMessage == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all twenty-nine views were found
      // non-null.
      id = R.id.settingsdisplaynotification_one_notification_switch;
      SwitchMaterial settingsdisplaynotificationOneNotificationSwitch = rootView.findViewById(id);
      if (settingsdisplaynotificationOneNotificationSwitch == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. A different root type throws
      // a ClassCastException here even when every ID was found.
      return new SettingsNotificationBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, settingsdisplaynotificationStyleChooser, settingsdisplaynotificationSnoozeTimeChooser, settingsdisplaynotificationDisplayNotificationLabel, settingsdisplaynotificationDisplayNotificationMessage, settingsdisplaynotificationDisplayNotificationSwitch, settingsdisplaynotificationStyleLabel, settingsdisplaynotificationStyleMessage, settingsdisplaynotificationStyleSwitch, settingsdisplaynotificationDisplayBigPictureLabel, settingsdisplaynotificationDisplayBigPictureMessage, settingsdisplaynotificationDisplayBigPictureSwitch, settingsdisplaynotificationDisplayAlwaysNotificationLabel, settingsdisplaynotificationDisplayAlwaysNotificationMessage, settingsdisplaynotificationDisplayAlwaysNotificationSwitch, settingsdisplaynotificationDisplayNoIconLabel, settingsdisplaynotificationDisplayNoIconMessage, settingsdisplaynotificationDisplayNoIconSwitch, settingsdisplaynotificationHideOnLockscreenLabel, settingsdisplaynotificationHideOnLockscreenMessage, settingsdisplaynotificationHideOnLockscreenSwitch, settingsdisplaynotificationSilentNotificationLabel, settingsdisplaynotificationSilentNotificationMessage, settingsdisplaynotificationSilentNotificationSwitch, settingsdisplaynotificationOneNotificationLabel, settingsdisplaynotificationOneNotificationMessage, settingsdisplaynotificationOneNotificationSwitch);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:type/entry, so
    // the exception names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying the resource name. The
    // concat call appends the name to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
