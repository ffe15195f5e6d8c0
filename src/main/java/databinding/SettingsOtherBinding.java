/*
 * Wraps the settings_other layout so that callers reach its seventeen child views as typed final
 * fields. Both inflate overloads build the tree and hand its root to bind. bind finds each
 * required ID under the root in field order and throws with the resource name of the first one
 * missing. A returned instance thus has all fields non-null and a LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_other.xml, in the form that the binding compiler gives it.
 */
public final class SettingsOtherBinding implements ViewBinding {
  /**
   * The view given to bind after its cast to LinearLayout; it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  /**
   * The haptic feedback, crash reporting and audio engine rows each pair two TextViews with a
   * SwitchMaterial. The two movement rows below have only two TextViews each and no switch field
   * in this class.
   */
  @NonNull
  public final TextView hapticFeedbackActivate;

  @NonNull
  public final TextView hapticFeedbackSubtitle;

  @NonNull
  public final SwitchMaterial hapticFeedbackSwitch;

  @NonNull
  public final TextView crashReportingActivate;

  @NonNull
  public final TextView crashReportingSubtitle;

  @NonNull
  public final SwitchMaterial crashReportingSwitch;

  @NonNull
  public final TextView revertAudioEngine;

  @NonNull
  public final TextView revertAudioEngineExplanation;

  @NonNull
  public final SwitchMaterial revertAudioEngineSwitch;

  @NonNull
  public final TextView movementZActivate;

  @NonNull
  public final TextView movementZSubtitle;

  @NonNull
  public final TextView movementRingtoneActivate;

  @NonNull
  public final TextView movementRingtoneSubtitle;

  /**
   * The only Spinner in this layout. Like every other field it is required, so removing it from
   * the layout makes bind throw.
   */
  @NonNull
  public final Spinner languageSpinner;

  /**
   * Called only from bind once every view is found. Most parameters are TextViews, so the argument
   * order in bind must match this list exactly, or fields would be swapped without a compile
   * error.
   */
  private SettingsOtherBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull TextView hapticFeedbackActivate, @NonNull TextView hapticFeedbackSubtitle, @NonNull SwitchMaterial hapticFeedbackSwitch, @NonNull TextView crashReportingActivate, @NonNull TextView crashReportingSubtitle, @NonNull SwitchMaterial crashReportingSwitch, @NonNull TextView revertAudioEngine, @NonNull TextView revertAudioEngineExplanation, @NonNull SwitchMaterial revertAudioEngineSwitch, @NonNull TextView movementZActivate, @NonNull TextView movementZSubtitle, @NonNull TextView movementRingtoneActivate, @NonNull TextView movementRingtoneSubtitle, @NonNull Spinner languageSpinner) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.hapticFeedbackActivate = hapticFeedbackActivate;
    this.hapticFeedbackSubtitle = hapticFeedbackSubtitle;
    this.hapticFeedbackSwitch = hapticFeedbackSwitch;
    this.crashReportingActivate = crashReportingActivate;
    this.crashReportingSubtitle = crashReportingSubtitle;
    this.crashReportingSwitch = crashReportingSwitch;
    this.revertAudioEngine = revertAudioEngine;
    this.revertAudioEngineExplanation = revertAudioEngineExplanation;
    this.revertAudioEngineSwitch = revertAudioEngineSwitch;
    this.movementZActivate = movementZActivate;
    this.movementZSubtitle = movementZSubtitle;
    this.movementRingtoneActivate = movementRingtoneActivate;
    this.movementRingtoneSubtitle = movementRingtoneSubtitle;
    this.languageSpinner = languageSpinner;
  }

  /**
   * Returns the LinearLayout root, narrowing the View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Nothing is attached, so the caller must add getRoot() to a hierarchy.
   */
  @NonNull
  public static SettingsOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params only. Attaching is done by hand so that bind always gets the
   * inflated root, and parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static SettingsOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing true here would make LayoutInflater return the parent, which bind would then search
    // and cast.
    View root = inflater.inflate(R.layout.settings_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsOtherBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that it still holds the failing ID after a break.
    int id;
    // A break skips the return and falls through to the error lines. A full pass returns inside
    // the block.
    missingId: {
      id = R.id.back_ib;
      // A view with this ID but another class throws a ClassCastException at this assignment
      // rather than reaching the null check.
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

      id = R.id.haptic_feedback_activate;
      TextView hapticFeedbackActivate = rootView.findViewById(id);
      if (hapticFeedbackActivate == null) {
        break missingId;
      }

      id = R.id.haptic_feedback_subtitle;
      TextView hapticFeedbackSubtitle = rootView.findViewById(id);
      if (hapticFeedbackSubtitle == null) {
        break missingId;
      }

      id = R.id.haptic_feedback_switch;
      SwitchMaterial hapticFeedbackSwitch = rootView.findViewById(id);
      if (hapticFeedbackSwitch == null) {
        break missingId;
      }

      id = R.id.crash_reporting_activate;
      TextView crashReportingActivate = rootView.findViewById(id);
      if (crashReportingActivate == null) {
        break missingId;
      }

      id = R.id.crash_reporting_subtitle;
      TextView crashReportingSubtitle = rootView.findViewById(id);
      if (crashReportingSubtitle == null) {
        break missingId;
      }

      id = R.id.crash_reporting_switch;
      SwitchMaterial crashReportingSwitch = rootView.findViewById(id);
      if (crashReportingSwitch == null) {
        break missingId;
      }

      id = R.id.revert_audio_engine;
      TextView revertAudioEngine = rootView.findViewById(id);
      if (revertAudioEngine == null) {
        break missingId;
      }

      id = R.id.revert_audio_engine_explanation;
      TextView revertAudioEngineExplanation = rootView.findViewById(id);
      if (revertAudioEngineExplanation == null) {
        break missingId;
      }

      id = R.id.revert_audio_engine_switch;
      SwitchMaterial revertAudioEngineSwitch = rootView.findViewById(id);
      if (revertAudioEngineSwitch == null) {
        break missingId;
      }

      id = R.id.movement_z_activate;
      TextView movementZActivate = rootView.findViewById(id);
      if (movementZActivate == null) {
        break missingId;
      }

      id = R.id.movement_z_subtitle;
      TextView movementZSubtitle = rootView.findViewById(id);
      if (movementZSubtitle == null) {
        break missingId;
      }

      id = R.id.movement_ringtone_activate;
      TextView movementRingtoneActivate = rootView.findViewById(id);
      if (movementRingtoneActivate == null) {
        break missingId;
      }

      id = R.id.movement_ringtone_subtitle;
      TextView movementRingtoneSubtitle = rootView.findViewById(id);
      if (movementRingtoneSubtitle == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all seventeen views were found.
      id = R.id.language_spinner;
      Spinner languageSpinner = rootView.findViewById(id);
      if (languageSpinner == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root element, even when every ID is present.
      return new SettingsOtherBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, hapticFeedbackActivate, hapticFeedbackSubtitle, hapticFeedbackSwitch, crashReportingActivate, crashReportingSubtitle, crashReportingSwitch, revertAudioEngine, revertAudioEngineExplanation, revertAudioEngineSwitch, movementZActivate, movementZSubtitle, movementRingtoneActivate, movementRingtoneSubtitle, languageSpinner);
    }
    // Converts the integer ID to a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
