/*
 * Exposes the eight id-named views of the schedule_fragment layout and its LinearLayout root as
 * final fields. Construction runs inflate, then bind, then the private constructor: bind searches
 * the given root for expander, schedule_content, start_scheduling_tv, the four
 * trigger_time_prioritize_calendar views and trigger_time_schedule_value, in that order, and stops
 * at the first one that is absent. A returned binding therefore holds every view, and a failed
 * bind throws and returns nothing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * View binding of res/layout/schedule_fragment.xml, in the form that the binding compiler gives it.
 */
public final class ScheduleFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * expander and scheduleContent are two separate views found by separate ids; the binding itself
   * does not connect them to each other.
   */
  @NonNull
  public final AdvancedExpanderView expander;

  @NonNull
  public final ExpandableLayout scheduleContent;

  @NonNull
  public final TextInputEditText startSchedulingTv;

  @NonNull
  public final TextView triggerTimePrioritizeCalendarExplanation;

  /**
   * triggerTimePrioritizeCalendarSetup is the TextInputEditText and
   * triggerTimePrioritizeCalendarSetupBox the TextInputLayout; the names differ only by the Box
   * suffix, but each is bound by its own id.
   */
  @NonNull
  public final TextInputEditText triggerTimePrioritizeCalendarSetup;

  @NonNull
  public final TextInputLayout triggerTimePrioritizeCalendarSetupBox;

  @NonNull
  public final SwitchMaterial triggerTimePrioritizeCalendarSw;

  @NonNull
  public final TextView triggerTimeScheduleValue;

  /**
   * Private; reached only from bind, after all eight lookups have succeeded.
   */
  private ScheduleFragmentBinding(@NonNull LinearLayout rootView, @NonNull AdvancedExpanderView expander, @NonNull ExpandableLayout scheduleContent, @NonNull TextInputEditText startSchedulingTv, @NonNull TextView triggerTimePrioritizeCalendarExplanation, @NonNull TextInputEditText triggerTimePrioritizeCalendarSetup, @NonNull TextInputLayout triggerTimePrioritizeCalendarSetupBox, @NonNull SwitchMaterial triggerTimePrioritizeCalendarSw, @NonNull TextView triggerTimeScheduleValue) {
    this.rootView = rootView;
    this.expander = expander;
    this.scheduleContent = scheduleContent;
    this.startSchedulingTv = startSchedulingTv;
    this.triggerTimePrioritizeCalendarExplanation = triggerTimePrioritizeCalendarExplanation;
    this.triggerTimePrioritizeCalendarSetup = triggerTimePrioritizeCalendarSetup;
    this.triggerTimePrioritizeCalendarSetupBox = triggerTimePrioritizeCalendarSetupBox;
    this.triggerTimePrioritizeCalendarSw = triggerTimePrioritizeCalendarSw;
    this.triggerTimeScheduleValue = triggerTimeScheduleValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies a null parent and false, so nothing is attached and the caller must place getRoot
    // in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToRoot false so that the returned view is the layout root bind
    // expects; attaching to parent, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.schedule_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it still carries the failing id for the message
    // built below the block.
    int id;
    missingId: {
      id = R.id.expander;
      AdvancedExpanderView expander = rootView.findViewById(id);
      if (expander == null) {
        break missingId;
      }

      id = R.id.schedule_content;
      ExpandableLayout scheduleContent = rootView.findViewById(id);
      if (scheduleContent == null) {
        break missingId;
      }

      id = R.id.start_scheduling_tv;
      TextInputEditText startSchedulingTv = rootView.findViewById(id);
      if (startSchedulingTv == null) {
        break missingId;
      }

      // Example: with the explanation view absent, the first three lookups succeed, id stays at
      // R.id.trigger_time_prioritize_calendar_explanation, and the last four lookups never run.
      id = R.id.trigger_time_prioritize_calendar_explanation;
      TextView triggerTimePrioritizeCalendarExplanation = rootView.findViewById(id);
      if (triggerTimePrioritizeCalendarExplanation == null) {
        break missingId;
      }

      id = R.id.trigger_time_prioritize_calendar_setup;
      TextInputEditText triggerTimePrioritizeCalendarSetup = rootView.findViewById(id);
      if (triggerTimePrioritizeCalendarSetup == null) {
        break missingId;
      }

      id = R.id.trigger_time_prioritize_calendar_setup_box;
      TextInputLayout triggerTimePrioritizeCalendarSetupBox = rootView.findViewById(id);
      if (triggerTimePrioritizeCalendarSetupBox == null) {
        break missingId;
      }

      id = R.id.trigger_time_prioritize_calendar_sw;
      SwitchMaterial triggerTimePrioritizeCalendarSw = rootView.findViewById(id);
      if (triggerTimePrioritizeCalendarSw == null) {
        break missingId;
      }

      id = R.id.trigger_time_schedule_value;
      TextView triggerTimeScheduleValue = rootView.findViewById(id);
      if (triggerTimeScheduleValue == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; otherwise this cast throws a ClassCastException
      // after every lookup has passed.
      return new ScheduleFragmentBinding((LinearLayout) rootView, expander, scheduleContent, startSchedulingTv, triggerTimePrioritizeCalendarExplanation, triggerTimePrioritizeCalendarSetup, triggerTimePrioritizeCalendarSetupBox, triggerTimePrioritizeCalendarSw, triggerTimeScheduleValue);
    }
    // Runs only after a break; the resource name of the failing id makes the message point at the
    // exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
