/*
 * Binds the settings_alarm layout to sixteen typed child views. These range from a back ImageView
 * and a NestedScrollView through a RecyclerView, two MaterialAutoCompleteTextViews and a Button to
 * three TextView, TextView, SwitchMaterial triples. The inflate methods create the tree and pass
 * it to bind, which finds each child by id in declaration order. It then builds the binding
 * through the private constructor, or throws for the first id it cannot find. The stored
 * references are final and non-null once an instance exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_alarm.xml, in the form that the binding compiler gives it.
 */
public final class SettingsAlarmBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout and returned as is by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * A LinearLayout child separate from rootView; it is found under toolbar_separator, not taken
   * from the root.
   */
  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final RecyclerView quickNapList;

  /**
   * durationInput and homeKeyInput share a type but are looked up under different ids,
   * duration_input and home_key_input.
   */
  @NonNull
  public final MaterialAutoCompleteTextView durationInput;

  @NonNull
  public final Button addQuickNapButton;

  @NonNull
  public final MaterialAutoCompleteTextView homeKeyInput;

  /**
   * From here fields come in triples sharing a prefix, an Activate TextView, a Subtitle TextView
   * and a SwitchMaterial, for enable_on_save, security_forbid_skipping and
   * auto_dismiss_challenge_solved; the first triple's subtitle id is
   * enable_on_save_activate_subtitle.
   */
  @NonNull
  public final TextView enableOnSaveActivate;

  @NonNull
  public final TextView enableOnSaveActivateSubtitle;

  @NonNull
  public final SwitchMaterial enableOnSaveSwitch;

  @NonNull
  public final TextView securityForbidSkippingActivate;

  @NonNull
  public final TextView securityForbidSkippingSubtitle;

  @NonNull
  public final SwitchMaterial securityForbidSkippingSwitch;

  @NonNull
  public final TextView autoDismissChallengeSolvedActivate;

  @NonNull
  public final TextView autoDismissChallengeSolvedSubtitle;

  @NonNull
  public final SwitchMaterial autoDismissChallengeSolvedSwitch;

  /**
   * Private; bind calls it only after all sixteen lookups return a view, so no field ends up null.
   */
  private SettingsAlarmBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull RecyclerView quickNapList, @NonNull MaterialAutoCompleteTextView durationInput, @NonNull Button addQuickNapButton, @NonNull MaterialAutoCompleteTextView homeKeyInput, @NonNull TextView enableOnSaveActivate, @NonNull TextView enableOnSaveActivateSubtitle, @NonNull SwitchMaterial enableOnSaveSwitch, @NonNull TextView securityForbidSkippingActivate, @NonNull TextView securityForbidSkippingSubtitle, @NonNull SwitchMaterial securityForbidSkippingSwitch, @NonNull TextView autoDismissChallengeSolvedActivate, @NonNull TextView autoDismissChallengeSolvedSubtitle, @NonNull SwitchMaterial autoDismissChallengeSolvedSwitch) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.quickNapList = quickNapList;
    this.durationInput = durationInput;
    this.addQuickNapButton = addQuickNapButton;
    this.homeKeyInput = homeKeyInput;
    this.enableOnSaveActivate = enableOnSaveActivate;
    this.enableOnSaveActivateSubtitle = enableOnSaveActivateSubtitle;
    this.enableOnSaveSwitch = enableOnSaveSwitch;
    this.securityForbidSkippingActivate = securityForbidSkippingActivate;
    this.securityForbidSkippingSubtitle = securityForbidSkippingSubtitle;
    this.securityForbidSkippingSwitch = securityForbidSkippingSwitch;
    this.autoDismissChallengeSolvedActivate = autoDismissChallengeSolvedActivate;
    this.autoDismissChallengeSolvedSubtitle = autoDismissChallengeSolvedSubtitle;
    this.autoDismissChallengeSolvedSwitch = autoDismissChallengeSolvedSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsAlarmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so attachment is done once, by the addView below; parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.settings_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsAlarmBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, on failure, it names the view just searched for.
    int id;
    missingId: {
      // SettingsBackupBinding also binds the back_ib, nested_scroll_view and toolbar_separator
      // ids; each binding searches only under the root it receives.
      id = R.id.back_ib;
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

      id = R.id.quick_nap_list;
      RecyclerView quickNapList = rootView.findViewById(id);
      if (quickNapList == null) {
        break missingId;
      }

      // A view found under duration_input that is not a MaterialAutoCompleteTextView fails with
      // ClassCastException at this assignment, not with the missing-view exception.
      id = R.id.duration_input;
      MaterialAutoCompleteTextView durationInput = rootView.findViewById(id);
      if (durationInput == null) {
        break missingId;
      }

      id = R.id.add_quick_nap_button;
      Button addQuickNapButton = rootView.findViewById(id);
      if (addQuickNapButton == null) {
        break missingId;
      }

      id = R.id.home_key_input;
      MaterialAutoCompleteTextView homeKeyInput = rootView.findViewById(id);
      if (homeKeyInput == null) {
        break missingId;
      }

      id = R.id.enable_on_save_activate;
      TextView enableOnSaveActivate = rootView.findViewById(id);
      if (enableOnSaveActivate == null) {
        break missingId;
      }

      id = R.id.enable_on_save_activate_subtitle;
      TextView enableOnSaveActivateSubtitle = rootView.findViewById(id);
      if (enableOnSaveActivateSubtitle == null) {
        break missingId;
      }

      id = R.id.enable_on_save_switch;
      SwitchMaterial enableOnSaveSwitch = rootView.findViewById(id);
      if (enableOnSaveSwitch == null) {
        break missingId;
      }

      id = R.id.security_forbid_skipping_activate;
      TextView securityForbidSkippingActivate = rootView.findViewById(id);
      if (securityForbidSkippingActivate == null) {
        break missingId;
      }

      id = R.id.security_forbid_skipping_subtitle;
      TextView securityForbidSkippingSubtitle = rootView.findViewById(id);
      if (securityForbidSkippingSubtitle == null) {
        break missingId;
      }

      id = R.id.security_forbid_skipping_switch;
      SwitchMaterial securityForbidSkippingSwitch = rootView.findViewById(id);
      if (securityForbidSkippingSwitch == null) {
        break missingId;
      }

      id = R.id.auto_dismiss_challenge_solved_activate;
      TextView autoDismissChallengeSolvedActivate = rootView.findViewById(id);
      if (autoDismissChallengeSolvedActivate == null) {
        break missingId;
      }

      id = R.id.auto_dismiss_challenge_solved_subtitle;
      TextView autoDismissChallengeSolvedSubtitle = rootView.findViewById(id);
      if (autoDismissChallengeSolvedSubtitle == null) {
        break missingId;
      }

      id = R.id.auto_dismiss_challenge_solved_switch;
      SwitchMaterial autoDismissChallengeSolvedSwitch = rootView.findViewById(id);
      if (autoDismissChallengeSolvedSwitch == null) {
        break missingId;
      }

      // Reached only if no lookup broke out; a root that is not a LinearLayout makes this cast
      // throw ClassCastException.
      return new SettingsAlarmBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, quickNapList, durationInput, addQuickNapButton, homeKeyInput, enableOnSaveActivate, enableOnSaveActivateSubtitle, enableOnSaveSwitch, securityForbidSkippingActivate, securityForbidSkippingSubtitle, securityForbidSkippingSwitch, autoDismissChallengeSolvedActivate, autoDismissChallengeSolvedSubtitle, autoDismissChallengeSolvedSwitch);
    }
    // Example: if quick_nap_list is absent, the first three lookups succeed, id is left at
    // R.id.quick_nap_list, and the message ends with package:id/quick_nap_list; later lookups are
    // not attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
