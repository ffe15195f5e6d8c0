/*
 * Wraps the fragment_edit_advanced layout, a NestedScrollView whose content includes an expandable
 * section, checkboxes, switches, text inputs and a row of test buttons. inflate creates the tree,
 * and bind walks twenty-six required ids in a fixed order, storing each found view in a local and
 * abandoning the walk at the first id that yields null. Only when all twenty-six are found does
 * the private constructor receive them. Every public field of a returned binding therefore refers
 * to a view under the same root. Any view anywhere under rootView satisfies its lookup, however
 * deep it sits.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.view.AdvancedExpanderView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * View binding of res/layout/fragment_edit_advanced.xml, in the form that the binding compiler gives it.
 */
public final class FragmentEditAdvancedBinding implements ViewBinding {
  /**
   * Root of the tree; getRoot returns this NestedScrollView itself.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * ExpandableLayout from an external library; its lookup, like the others, casts on assignment.
   */
  @NonNull
  public final ExpandableLayout advancedContent;

  @NonNull
  public final CheckBox automaticallyClose;

  @NonNull
  public final CheckBox infosEvents;

  @NonNull
  public final CheckBox infosQuote;

  @NonNull
  public final CheckBox infosWeather;

  @NonNull
  public final CheckBox nightModeCb;

  /**
   * A custom view class. The lookup's assignment casts to it, so a different class under this id
   * throws ClassCastException.
   */
  @NonNull
  public final AdvancedExpanderView taskerAdvancedExpander;

  @NonNull
  public final TextView taskerAlarmNotSavedTv;

  @NonNull
  public final TextView taskerAlarmTestTv;

  @NonNull
  public final SwitchMaterial taskerIntegrationSw;

  /**
   * Declared as plain View, so the lookup accepts any widget type for tasker_separator.
   */
  @NonNull
  public final View taskerSeparator;

  @NonNull
  public final Button taskerTestDisabled;

  @NonNull
  public final Button taskerTestDismissed;

  @NonNull
  public final Button taskerTestEnabled;

  @NonNull
  public final Button taskerTestFired;

  @NonNull
  public final Button taskerTestMissed;

  @NonNull
  public final Button taskerTestSnoozed;

  @NonNull
  public final TextView taskerTitle;

  @NonNull
  public final TextInputEditText ttsCustomMessageTvAfterDismiss;

  /**
   * The TextInputLayout here and the TextInputEditText under wakeup_alarm_setup_value are separate
   * views with separate ids, and both must be present.
   */
  @NonNull
  public final TextInputLayout wakeupAlarmSetupBox;

  @NonNull
  public final TextInputEditText wakeupAlarmSetupValue;

  @NonNull
  public final SwitchMaterial wakeupAlarmSw;

  @NonNull
  public final TextView wakeupTitle;

  @NonNull
  public final CheckBox wearCb;

  @NonNull
  public final CheckBox wearSoundCb;

  @NonNull
  public final CheckBox wearVibrateCb;

  /**
   * Receives the root and twenty-six child views in the order bind finds them. Several parameters
   * share a type, for example eight CheckBoxes and six Buttons, so a swapped argument in the call
   * from bind would compile yet bind the wrong widgets.
   */
  private FragmentEditAdvancedBinding(@NonNull NestedScrollView rootView, @NonNull ExpandableLayout advancedContent, @NonNull CheckBox automaticallyClose, @NonNull CheckBox infosEvents, @NonNull CheckBox infosQuote, @NonNull CheckBox infosWeather, @NonNull CheckBox nightModeCb, @NonNull AdvancedExpanderView taskerAdvancedExpander, @NonNull TextView taskerAlarmNotSavedTv, @NonNull TextView taskerAlarmTestTv, @NonNull SwitchMaterial taskerIntegrationSw, @NonNull View taskerSeparator, @NonNull Button taskerTestDisabled, @NonNull Button taskerTestDismissed, @NonNull Button taskerTestEnabled, @NonNull Button taskerTestFired, @NonNull Button taskerTestMissed, @NonNull Button taskerTestSnoozed, @NonNull TextView taskerTitle, @NonNull TextInputEditText ttsCustomMessageTvAfterDismiss, @NonNull TextInputLayout wakeupAlarmSetupBox, @NonNull TextInputEditText wakeupAlarmSetupValue, @NonNull SwitchMaterial wakeupAlarmSw, @NonNull TextView wakeupTitle, @NonNull CheckBox wearCb, @NonNull CheckBox wearSoundCb, @NonNull CheckBox wearVibrateCb) {
    this.rootView = rootView;
    this.advancedContent = advancedContent;
    this.automaticallyClose = automaticallyClose;
    this.infosEvents = infosEvents;
    this.infosQuote = infosQuote;
    this.infosWeather = infosWeather;
    this.nightModeCb = nightModeCb;
    this.taskerAdvancedExpander = taskerAdvancedExpander;
    this.taskerAlarmNotSavedTv = taskerAlarmNotSavedTv;
    this.taskerAlarmTestTv = taskerAlarmTestTv;
    this.taskerIntegrationSw = taskerIntegrationSw;
    this.taskerSeparator = taskerSeparator;
    this.taskerTestDisabled = taskerTestDisabled;
    this.taskerTestDismissed = taskerTestDismissed;
    this.taskerTestEnabled = taskerTestEnabled;
    this.taskerTestFired = taskerTestFired;
    this.taskerTestMissed = taskerTestMissed;
    this.taskerTestSnoozed = taskerTestSnoozed;
    this.taskerTitle = taskerTitle;
    this.ttsCustomMessageTvAfterDismiss = ttsCustomMessageTvAfterDismiss;
    this.wakeupAlarmSetupBox = wakeupAlarmSetupBox;
    this.wakeupAlarmSetupValue = wakeupAlarmSetupValue;
    this.wakeupAlarmSw = wakeupAlarmSw;
    this.wakeupTitle = wakeupTitle;
    this.wearCb = wearCb;
    this.wearSoundCb = wearSoundCb;
    this.wearVibrateCb = wearVibrateCb;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the stored root, the same object bind received.
    return rootView;
  }

  @NonNull
  public static FragmentEditAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). Without a parent, the root's layout_
    // attributes have nothing to resolve against, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAdvancedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is used only for layout parameters, since the third argument is always false.
    // Attachment happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root whether or not it was attached, so the binding is identical
    // in both cases.
    return bind(root);
  }

  @NonNull
  public static FragmentEditAdvancedBinding bind(@NonNull View rootView) {
    // Last id tried; after a break it names the view that was not found.
    int id;
    // Labeled block: any failed lookup breaks to the code after it, skipping the constructor call.
    // Success leaves through the return inside.
    missingId: {
      // Lookups follow alphabetical field order, so with both advanced_content and wear_cb
      // missing, only advanced_content is reported.
      id = R.id.advanced_content;
      ExpandableLayout advancedContent = rootView.findViewById(id);
      if (advancedContent == null) {
        break missingId;
      }

      id = R.id.automatically_close;
      CheckBox automaticallyClose = rootView.findViewById(id);
      if (automaticallyClose == null) {
        break missingId;
      }

      id = R.id.infos_events;
      CheckBox infosEvents = rootView.findViewById(id);
      if (infosEvents == null) {
        break missingId;
      }

      id = R.id.infos_quote;
      CheckBox infosQuote = rootView.findViewById(id);
      if (infosQuote == null) {
        break missingId;
      }

      id = R.id.infos_weather;
      CheckBox infosWeather = rootView.findViewById(id);
      if (infosWeather == null) {
        break missingId;
      }

      id = R.id.night_mode_cb;
      CheckBox nightModeCb = rootView.findViewById(id);
      if (nightModeCb == null) {
        break missingId;
      }

      id = R.id.tasker_advanced_expander;
      AdvancedExpanderView taskerAdvancedExpander = rootView.findViewById(id);
      if (taskerAdvancedExpander == null) {
        break missingId;
      }

      id = R.id.tasker_alarm_not_saved_tv;
      TextView taskerAlarmNotSavedTv = rootView.findViewById(id);
      if (taskerAlarmNotSavedTv == null) {
        break missingId;
      }

      id = R.id.tasker_alarm_test_tv;
      TextView taskerAlarmTestTv = rootView.findViewById(id);
      if (taskerAlarmTestTv == null) {
        break missingId;
      }

      // SwitchMaterial from the Material components library. A plain Switch or any other class
      // under this id throws ClassCastException on assignment.
      id = R.id.tasker_integration_sw;
      SwitchMaterial taskerIntegrationSw = rootView.findViewById(id);
      if (taskerIntegrationSw == null) {
        break missingId;
      }

      id = R.id.tasker_separator;
      View taskerSeparator = rootView.findViewById(id);
      if (taskerSeparator == null) {
        break missingId;
      }

      id = R.id.tasker_test_disabled;
      Button taskerTestDisabled = rootView.findViewById(id);
      if (taskerTestDisabled == null) {
        break missingId;
      }

      id = R.id.tasker_test_dismissed;
      Button taskerTestDismissed = rootView.findViewById(id);
      if (taskerTestDismissed == null) {
        break missingId;
      }

      id = R.id.tasker_test_enabled;
      Button taskerTestEnabled = rootView.findViewById(id);
      if (taskerTestEnabled == null) {
        break missingId;
      }

      id = R.id.tasker_test_fired;
      Button taskerTestFired = rootView.findViewById(id);
      if (taskerTestFired == null) {
        break missingId;
      }

      id = R.id.tasker_test_missed;
      Button taskerTestMissed = rootView.findViewById(id);
      if (taskerTestMissed == null) {
        break missingId;
      }

      id = R.id.tasker_test_snoozed;
      Button taskerTestSnoozed = rootView.findViewById(id);
      if (taskerTestSnoozed == null) {
        break missingId;
      }

      id = R.id.tasker_title;
      TextView taskerTitle = rootView.findViewById(id);
      if (taskerTitle == null) {
        break missingId;
      }

      // The type is TextInputEditText, not EditText, so a plain EditText under this id fails the
      // cast even though the lookup finds it.
      id = R.id.tts_custom_message_tv_after_dismiss;
      TextInputEditText ttsCustomMessageTvAfterDismiss = rootView.findViewById(id);
      if (ttsCustomMessageTvAfterDismiss == null) {
        break missingId;
      }

      id = R.id.wakeup_alarm_setup_box;
      TextInputLayout wakeupAlarmSetupBox = rootView.findViewById(id);
      if (wakeupAlarmSetupBox == null) {
        break missingId;
      }

      id = R.id.wakeup_alarm_setup_value;
      TextInputEditText wakeupAlarmSetupValue = rootView.findViewById(id);
      if (wakeupAlarmSetupValue == null) {
        break missingId;
      }

      id = R.id.wakeup_alarm_sw;
      SwitchMaterial wakeupAlarmSw = rootView.findViewById(id);
      if (wakeupAlarmSw == null) {
        break missingId;
      }

      id = R.id.wakeup_title;
      TextView wakeupTitle = rootView.findViewById(id);
      if (wakeupTitle == null) {
        break missingId;
      }

      id = R.id.wear_cb;
      CheckBox wearCb = rootView.findViewById(id);
      if (wearCb == null) {
        break missingId;
      }

      id = R.id.wear_sound_cb;
      CheckBox wearSoundCb = rootView.findViewById(id);
      if (wearSoundCb == null) {
        break missingId;
      }

      id = R.id.wear_vibrate_cb;
      CheckBox wearVibrateCb = rootView.findViewById(id);
      if (wearVibrateCb == null) {
        break missingId;
      }

      // The whole tree is accepted only if the root is a NestedScrollView. Any other root fails
      // this cast with ClassCastException after all lookups have succeeded.
      return new FragmentEditAdvancedBinding((NestedScrollView) rootView, advancedContent, automaticallyClose, infosEvents, infosQuote, infosWeather, nightModeCb, taskerAdvancedExpander, taskerAlarmNotSavedTv, taskerAlarmTestTv, taskerIntegrationSw, taskerSeparator, taskerTestDisabled, taskerTestDismissed, taskerTestEnabled, taskerTestFired, taskerTestMissed, taskerTestSnoozed, taskerTitle, ttsCustomMessageTvAfterDismiss, wakeupAlarmSetupBox, wakeupAlarmSetupValue, wakeupAlarmSw, wakeupTitle, wearCb, wearSoundCb, wearVibrateCb);
    }
    // getResourceName produces package:type/name, so a missing wear_vibrate_cb yields a message
    // ending in id/wear_vibrate_cb.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an exception rather than a null field, so callers either get a full
    // binding or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
