/*
 * Gives typed, direct access to the sixteen views that the repeat_options layout names by id, plus
 * its LinearLayout root, so callers read fields instead of searching the tree. Both inflate
 * overloads build the view tree and hand its root to bind, which is the only caller of the private
 * constructor. bind looks each id up under that root in a fixed order and either returns a binding
 * with every field filled or throws, so a binding never exists with a view missing. The class
 * keeps no other state.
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * View binding of res/layout/repeat_options.xml, in the form that the binding compiler gives it.
 */
public final class RepeatOptionsBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root it receives to that class; it stays private
   * and is read only through getRoot, unlike the public child view fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableLayout content;

  @NonNull
  public final SwitchMaterial oneTimeOnlySetting;

  @NonNull
  public final SwitchMaterial repeatSetting;

  /**
   * Each field's declared class is enforced when bind assigns the findViewById result: if the
   * layout gives repeat_setting_box a view of another class, bind fails with a ClassCastException
   * rather than with the missing-view error.
   */
  @NonNull
  public final AdvancedExpanderView repeatSettingBox;

  @NonNull
  public final SwitchMaterial repeatUntilDateSw;

  @NonNull
  public final TextInputEditText repeatUntilSetting;

  @NonNull
  public final TextInputLayout repeatUntilSettingBox;

  /**
   * The seven day views are separate fields, schedulingEditDay0 through schedulingEditDay6, each
   * found by its own id; there is no array, so code that treats them together must name each one.
   */
  @NonNull
  public final TextView schedulingEditDay0;

  @NonNull
  public final TextView schedulingEditDay1;

  @NonNull
  public final TextView schedulingEditDay2;

  @NonNull
  public final TextView schedulingEditDay3;

  @NonNull
  public final TextView schedulingEditDay4;

  @NonNull
  public final TextView schedulingEditDay5;

  @NonNull
  public final TextView schedulingEditDay6;

  @NonNull
  public final TextInputLayout schedulingWeekJumpSpinner;

  @NonNull
  public final MaterialAutoCompleteTextView weekJumpSpinner;

  /**
   * Stores its arguments without checks; the non-null guarantee comes from bind, which reaches
   * this call only after every lookup has returned a view.
   */
  private RepeatOptionsBinding(@NonNull LinearLayout rootView, @NonNull ExpandableLayout content, @NonNull SwitchMaterial oneTimeOnlySetting, @NonNull SwitchMaterial repeatSetting, @NonNull AdvancedExpanderView repeatSettingBox, @NonNull SwitchMaterial repeatUntilDateSw, @NonNull TextInputEditText repeatUntilSetting, @NonNull TextInputLayout repeatUntilSettingBox, @NonNull TextView schedulingEditDay0, @NonNull TextView schedulingEditDay1, @NonNull TextView schedulingEditDay2, @NonNull TextView schedulingEditDay3, @NonNull TextView schedulingEditDay4, @NonNull TextView schedulingEditDay5, @NonNull TextView schedulingEditDay6, @NonNull TextInputLayout schedulingWeekJumpSpinner, @NonNull MaterialAutoCompleteTextView weekJumpSpinner) {
    this.rootView = rootView;
    this.content = content;
    this.oneTimeOnlySetting = oneTimeOnlySetting;
    this.repeatSetting = repeatSetting;
    this.repeatSettingBox = repeatSettingBox;
    this.repeatUntilDateSw = repeatUntilDateSw;
    this.repeatUntilSetting = repeatUntilSetting;
    this.repeatUntilSettingBox = repeatUntilSettingBox;
    this.schedulingEditDay0 = schedulingEditDay0;
    this.schedulingEditDay1 = schedulingEditDay1;
    this.schedulingEditDay2 = schedulingEditDay2;
    this.schedulingEditDay3 = schedulingEditDay3;
    this.schedulingEditDay4 = schedulingEditDay4;
    this.schedulingEditDay5 = schedulingEditDay5;
    this.schedulingEditDay6 = schedulingEditDay6;
    this.schedulingWeekJumpSpinner = schedulingWeekJumpSpinner;
    this.weekJumpSpinner = weekJumpSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the returned root sits outside any hierarchy
   * until the caller adds getRoot to one.
   */
  @NonNull
  public static RepeatOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepeatOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here: with true the inflater would return the parent instead of
    // the layout root, and bind would then cast and search the wrong view. The parent is still
    // passed so the inflater can build layout params for the root from it.
    View root = inflater.inflate(R.layout.repeat_options, parent, false);
    // Attaching is done by hand instead; if attachToParent is true while parent is null, addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RepeatOptionsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last assigned value survives a break and
    // names the lookup that failed.
    int id;
    missingId: {
      id = R.id.content;
      // findViewById searches rootView and its descendants. Example: if repeat_setting is absent,
      // content and oneTimeOnlySetting are found, id is left as R.id.repeat_setting, the break
      // skips every later lookup, and only that one id is reported.
      ExpandableLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.one_time_only_setting;
      SwitchMaterial oneTimeOnlySetting = rootView.findViewById(id);
      if (oneTimeOnlySetting == null) {
        break missingId;
      }

      id = R.id.repeat_setting;
      SwitchMaterial repeatSetting = rootView.findViewById(id);
      if (repeatSetting == null) {
        break missingId;
      }

      id = R.id.repeat_setting_box;
      AdvancedExpanderView repeatSettingBox = rootView.findViewById(id);
      if (repeatSettingBox == null) {
        break missingId;
      }

      id = R.id.repeat_until_date_sw;
      SwitchMaterial repeatUntilDateSw = rootView.findViewById(id);
      if (repeatUntilDateSw == null) {
        break missingId;
      }

      id = R.id.repeat_until_setting;
      TextInputEditText repeatUntilSetting = rootView.findViewById(id);
      if (repeatUntilSetting == null) {
        break missingId;
      }

      id = R.id.repeat_until_setting_box;
      TextInputLayout repeatUntilSettingBox = rootView.findViewById(id);
      if (repeatUntilSettingBox == null) {
        break missingId;
      }

      id = R.id.scheduling_edit_day0;
      TextView schedulingEditDay0 = rootView.findViewById(id);
      if (schedulingEditDay0 == null) {
        break missingId;
      }

      id = R.id.scheduling_edit_day1;
      TextView schedulingEditDay1 = rootView.findViewById(id);
      if (schedulingEditDay1 == null) {
        break missingId;
      }

      id = R.id.scheduling_edit_day2;
      TextView schedulingEditDay2 = rootView.findViewById(id);
      if (schedulingEditDay2 == null) {
        break missingId;
      }

      id = R.id.scheduling_edit_day3;
      TextView schedulingEditDay3 = rootView.findViewById(id);
      if (schedulingEditDay3 == null) {
        break missingId;
      }

      id = R.id.scheduling_edit_day4;
      TextView schedulingEditDay4 = rootView.findViewById(id);
      if (schedulingEditDay4 == null) {
        break missingId;
      }

      id = R.id.scheduling_edit_day5;
      TextView schedulingEditDay5 = rootView.findViewById(id);
      if (schedulingEditDay5 == null) {
        break missingId;
      }

      id = R.id.scheduling_edit_day6;
      TextView schedulingEditDay6 = rootView.findViewById(id);
      if (schedulingEditDay6 == null) {
        break missingId;
      }

      id = R.id.scheduling_week_jump_spinner;
      TextInputLayout schedulingWeekJumpSpinner = rootView.findViewById(id);
      if (schedulingWeekJumpSpinner == null) {
        break missingId;
      }

      id = R.id.week_jump_spinner;
      MaterialAutoCompleteTextView weekJumpSpinner = rootView.findViewById(id);
      if (weekJumpSpinner == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a LinearLayout fails here with a
      // ClassCastException even when every child exists.
      return new RepeatOptionsBinding((LinearLayout) rootView, content, oneTimeOnlySetting, repeatSetting, repeatSettingBox, repeatUntilDateSw, repeatUntilSetting, repeatUntilSettingBox, schedulingEditDay0, schedulingEditDay1, schedulingEditDay2, schedulingEditDay3, schedulingEditDay4, schedulingEditDay5, schedulingEditDay6, schedulingWeekJumpSpinner, weekJumpSpinner);
    }
    // getResourceName turns the numeric id into a readable name of the form
    // package:id/repeat_setting, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
