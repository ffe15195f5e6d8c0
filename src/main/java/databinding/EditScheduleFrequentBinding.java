/*
 * Gives typed access to the views of the edit_schedule_frequent layout, whose root is a
 * LinearLayout. Both inflate overloads build the tree and pass its root to bind. bind looks up
 * each required ID in turn, throws naming the first one missing, and otherwise hands all the views
 * to the private constructor. Callers then read the public final fields and getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.view.AdvancedExpanderView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * View binding of res/layout/edit_schedule_frequent.xml, in the form that the binding compiler gives it.
 */
public final class EditScheduleFrequentBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. bind casts it to LinearLayout only after all lookups
   * succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableLayout advancedExpandableLayout;

  @NonNull
  public final AdvancedExpanderView advancedExpander;

  /**
   * repeatAllDayButton and repeatBetweenButton are RadioButtons. Whether checking one unchecks the
   * other depends on their container in the layout, not on anything here.
   */
  @NonNull
  public final RadioButton repeatAllDayButton;

  @NonNull
  public final RadioButton repeatBetweenButton;

  @NonNull
  public final TextInputLayout repeatBetweenEndBox;

  @NonNull
  public final TextInputEditText repeatBetweenEndTv;

  @NonNull
  public final TextInputLayout repeatBetweenStartBox;

  @NonNull
  public final TextInputEditText repeatBetweenStartTv;

  @NonNull
  public final TextInputEditText repeatFrequencyTv;

  @NonNull
  public final TextInputLayout startSchedulingBox;

  @NonNull
  public final TextInputEditText startSchedulingTv;

  /**
   * Only bind calls this, after null-checking every argument. The parameter order matches bind's
   * final call.
   */
  private EditScheduleFrequentBinding(@NonNull LinearLayout rootView, @NonNull ExpandableLayout advancedExpandableLayout, @NonNull AdvancedExpanderView advancedExpander, @NonNull RadioButton repeatAllDayButton, @NonNull RadioButton repeatBetweenButton, @NonNull TextInputLayout repeatBetweenEndBox, @NonNull TextInputEditText repeatBetweenEndTv, @NonNull TextInputLayout repeatBetweenStartBox, @NonNull TextInputEditText repeatBetweenStartTv, @NonNull TextInputEditText repeatFrequencyTv, @NonNull TextInputLayout startSchedulingBox, @NonNull TextInputEditText startSchedulingTv) {
    this.rootView = rootView;
    this.advancedExpandableLayout = advancedExpandableLayout;
    this.advancedExpander = advancedExpander;
    this.repeatAllDayButton = repeatAllDayButton;
    this.repeatBetweenButton = repeatBetweenButton;
    this.repeatBetweenEndBox = repeatBetweenEndBox;
    this.repeatBetweenEndTv = repeatBetweenEndTv;
    this.repeatBetweenStartBox = repeatBetweenStartBox;
    this.repeatBetweenStartTv = repeatBetweenStartTv;
    this.repeatFrequencyTv = repeatFrequencyTv;
    this.startSchedulingBox = startSchedulingBox;
    this.startSchedulingTv = startSchedulingTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the root comes back detached and without
   * parent-based layout parameters.
   */
  @NonNull
  public static EditScheduleFrequentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditScheduleFrequentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false in this call, and attaching happens below, so the root is added to
    // parent only once.
    View root = inflater.inflate(R.layout.edit_schedule_frequent, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditScheduleFrequentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves id on the missing view. For
    // example, if repeat_frequency_tv is absent, the lookups for start_scheduling_box and
    // start_scheduling_tv are skipped and R.id.repeat_frequency_tv is reported.
    missingId: {
      id = R.id.advanced_expandable_layout;
      ExpandableLayout advancedExpandableLayout = rootView.findViewById(id);
      if (advancedExpandableLayout == null) {
        break missingId;
      }

      id = R.id.advanced_expander;
      AdvancedExpanderView advancedExpander = rootView.findViewById(id);
      if (advancedExpander == null) {
        break missingId;
      }

      id = R.id.repeat_all_day_button;
      RadioButton repeatAllDayButton = rootView.findViewById(id);
      if (repeatAllDayButton == null) {
        break missingId;
      }

      id = R.id.repeat_between_button;
      RadioButton repeatBetweenButton = rootView.findViewById(id);
      if (repeatBetweenButton == null) {
        break missingId;
      }

      id = R.id.repeat_between_end_box;
      TextInputLayout repeatBetweenEndBox = rootView.findViewById(id);
      if (repeatBetweenEndBox == null) {
        break missingId;
      }

      id = R.id.repeat_between_end_tv;
      TextInputEditText repeatBetweenEndTv = rootView.findViewById(id);
      if (repeatBetweenEndTv == null) {
        break missingId;
      }

      id = R.id.repeat_between_start_box;
      TextInputLayout repeatBetweenStartBox = rootView.findViewById(id);
      if (repeatBetweenStartBox == null) {
        break missingId;
      }

      id = R.id.repeat_between_start_tv;
      TextInputEditText repeatBetweenStartTv = rootView.findViewById(id);
      if (repeatBetweenStartTv == null) {
        break missingId;
      }

      id = R.id.repeat_frequency_tv;
      TextInputEditText repeatFrequencyTv = rootView.findViewById(id);
      if (repeatFrequencyTv == null) {
        break missingId;
      }

      id = R.id.start_scheduling_box;
      TextInputLayout startSchedulingBox = rootView.findViewById(id);
      if (startSchedulingBox == null) {
        break missingId;
      }

      id = R.id.start_scheduling_tv;
      TextInputEditText startSchedulingTv = rootView.findViewById(id);
      if (startSchedulingTv == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded, and throws ClassCastException if rootView is not a
      // LinearLayout.
      return new EditScheduleFrequentBinding((LinearLayout) rootView, advancedExpandableLayout, advancedExpander, repeatAllDayButton, repeatBetweenButton, repeatBetweenEndBox, repeatBetweenEndTv, repeatBetweenStartBox, repeatBetweenStartTv, repeatFrequencyTv, startSchedulingBox, startSchedulingTv);
    }
    // Turns the numeric ID into its package:type/entry name for the NullPointerException message,
    // so bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
