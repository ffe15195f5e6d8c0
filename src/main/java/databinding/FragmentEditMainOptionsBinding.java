/*
 * Resolves the twenty child views of fragment_edit_main_options by id, holds them in public final
 * fields, and exposes the NestedScrollView root through getRoot. inflate creates the view tree
 * from the layout and hands it to bind; bind alone does the lookups and the construction. Lookups
 * run one after another and stop at the first absent id, which is then reported in the thrown
 * exception, so a binding exists only when all twenty views were found. Several fields are plain
 * containers or separators, typed as FrameLayout or View, so bind checks little about them beyond
 * their presence.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_edit_main_options.xml, in the form that the binding compiler gives it.
 */
public final class FragmentEditMainOptionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * One of four FrameLayout fields found under ids ending in _fragment; bind only requires that a
   * FrameLayout exists under each id and puts nothing inside it.
   */
  @NonNull
  public final FrameLayout exceptionalInstancesFragment;

  /**
   * Typed as plain View, like repeatSeparator, so any widget class under this id passes; fields
   * with narrower types fail with ClassCastException if the layout uses another class.
   */
  @NonNull
  public final View exceptionalInstancesSeparator;

  @NonNull
  public final FrameLayout repeatOptionsFragment;

  @NonNull
  public final View repeatSeparator;

  @NonNull
  public final FrameLayout ringtoneAndVolumeFragment;

  @NonNull
  public final FrameLayout schedulingOptionsFragment;

  @NonNull
  public final TextView smartWakeupTitle;

  @NonNull
  public final TextInputLayout swuDurationBox;

  /**
   * Typed as MaterialAutoCompleteTextView, so the layout must use that class or a subclass under
   * swu_duration_dropdown.
   */
  @NonNull
  public final MaterialAutoCompleteTextView swuDurationDropdown;

  @NonNull
  public final TextView swuExplanation;

  @NonNull
  public final TextInputLayout swuRingtoneBox;

  @NonNull
  public final ImageView swuRingtoneSilent;

  @NonNull
  public final ImageView swuRingtoneStandard;

  @NonNull
  public final TextInputEditText swuRingtoneTv;

  /**
   * First of five ImageView fields under ids beginning with trigger_mode_; each is looked up
   * separately, and any one missing stops the whole bind.
   */
  @NonNull
  public final ImageView triggerModeCalendar;

  @NonNull
  public final ImageView triggerModeGeoloc;

  @NonNull
  public final ImageView triggerModeHighFrequency;

  @NonNull
  public final ImageView triggerModeScheduled;

  @NonNull
  public final ImageView triggerModeTasker;

  @NonNull
  public final TextView triggerModeTitle;

  /**
   * Private, so instances come only from bind; the twenty view arguments follow the same order as
   * the lookups in bind, and the arguments are matched by position.
   */
  private FragmentEditMainOptionsBinding(@NonNull NestedScrollView rootView, @NonNull FrameLayout exceptionalInstancesFragment, @NonNull View exceptionalInstancesSeparator, @NonNull FrameLayout repeatOptionsFragment, @NonNull View repeatSeparator, @NonNull FrameLayout ringtoneAndVolumeFragment, @NonNull FrameLayout schedulingOptionsFragment, @NonNull TextView smartWakeupTitle, @NonNull TextInputLayout swuDurationBox, @NonNull MaterialAutoCompleteTextView swuDurationDropdown, @NonNull TextView swuExplanation, @NonNull TextInputLayout swuRingtoneBox, @NonNull ImageView swuRingtoneSilent, @NonNull ImageView swuRingtoneStandard, @NonNull TextInputEditText swuRingtoneTv, @NonNull ImageView triggerModeCalendar, @NonNull ImageView triggerModeGeoloc, @NonNull ImageView triggerModeHighFrequency, @NonNull ImageView triggerModeScheduled, @NonNull ImageView triggerModeTasker, @NonNull TextView triggerModeTitle) {
    this.rootView = rootView;
    this.exceptionalInstancesFragment = exceptionalInstancesFragment;
    this.exceptionalInstancesSeparator = exceptionalInstancesSeparator;
    this.repeatOptionsFragment = repeatOptionsFragment;
    this.repeatSeparator = repeatSeparator;
    this.ringtoneAndVolumeFragment = ringtoneAndVolumeFragment;
    this.schedulingOptionsFragment = schedulingOptionsFragment;
    this.smartWakeupTitle = smartWakeupTitle;
    this.swuDurationBox = swuDurationBox;
    this.swuDurationDropdown = swuDurationDropdown;
    this.swuExplanation = swuExplanation;
    this.swuRingtoneBox = swuRingtoneBox;
    this.swuRingtoneSilent = swuRingtoneSilent;
    this.swuRingtoneStandard = swuRingtoneStandard;
    this.swuRingtoneTv = swuRingtoneTv;
    this.triggerModeCalendar = triggerModeCalendar;
    this.triggerModeGeoloc = triggerModeGeoloc;
    this.triggerModeHighFrequency = triggerModeHighFrequency;
    this.triggerModeScheduled = triggerModeScheduled;
    this.triggerModeTasker = triggerModeTasker;
    this.triggerModeTitle = triggerModeTitle;
  }

  /**
   * Returns the root that bind was given, already typed as NestedScrollView, so callers can add it
   * to a container without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with a null parent and no attaching; the returned root carries no
   * LayoutParams from a parent.
   */
  @NonNull
  public static FragmentEditMainOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false, since addView below is called on it
   * with no check.
   */
  @NonNull
  public static FragmentEditMainOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_main_options, parent, false);
    if (attachToParent) {
      // Added by hand so the inflater returns the layout root rather than parent, keeping bind's
      // cast to NestedScrollView valid.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view tree that was inflated by other means, as long as its root is a
   * NestedScrollView holding every required id.
   */
  @NonNull
  public static FragmentEditMainOptionsBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps out of this block past the return, so only a failed lookup reaches the code
    // that builds the error message.
    missingId: {
      // id is updated before each lookup; for example, if both swu_duration_box and
      // trigger_mode_title are absent, the loop stops at swu_duration_box and only that id is
      // reported.
      id = R.id.exceptional_instances_fragment;
      FrameLayout exceptionalInstancesFragment = rootView.findViewById(id);
      if (exceptionalInstancesFragment == null) {
        break missingId;
      }

      id = R.id.exceptional_instances_separator;
      View exceptionalInstancesSeparator = rootView.findViewById(id);
      if (exceptionalInstancesSeparator == null) {
        break missingId;
      }

      id = R.id.repeat_options_fragment;
      FrameLayout repeatOptionsFragment = rootView.findViewById(id);
      if (repeatOptionsFragment == null) {
        break missingId;
      }

      id = R.id.repeat_separator;
      View repeatSeparator = rootView.findViewById(id);
      if (repeatSeparator == null) {
        break missingId;
      }

      id = R.id.ringtone_and_volume_fragment;
      FrameLayout ringtoneAndVolumeFragment = rootView.findViewById(id);
      if (ringtoneAndVolumeFragment == null) {
        break missingId;
      }

      id = R.id.scheduling_options_fragment;
      FrameLayout schedulingOptionsFragment = rootView.findViewById(id);
      if (schedulingOptionsFragment == null) {
        break missingId;
      }

      id = R.id.smart_wakeup_title;
      TextView smartWakeupTitle = rootView.findViewById(id);
      if (smartWakeupTitle == null) {
        break missingId;
      }

      id = R.id.swu_duration_box;
      TextInputLayout swuDurationBox = rootView.findViewById(id);
      if (swuDurationBox == null) {
        break missingId;
      }

      id = R.id.swu_duration_dropdown;
      MaterialAutoCompleteTextView swuDurationDropdown = rootView.findViewById(id);
      if (swuDurationDropdown == null) {
        break missingId;
      }

      id = R.id.swu_explanation;
      TextView swuExplanation = rootView.findViewById(id);
      if (swuExplanation == null) {
        break missingId;
      }

      id = R.id.swu_ringtone_box;
      TextInputLayout swuRingtoneBox = rootView.findViewById(id);
      if (swuRingtoneBox == null) {
        break missingId;
      }

      id = R.id.swu_ringtone_silent;
      ImageView swuRingtoneSilent = rootView.findViewById(id);
      if (swuRingtoneSilent == null) {
        break missingId;
      }

      id = R.id.swu_ringtone_standard;
      ImageView swuRingtoneStandard = rootView.findViewById(id);
      if (swuRingtoneStandard == null) {
        break missingId;
      }

      id = R.id.swu_ringtone_tv;
      TextInputEditText swuRingtoneTv = rootView.findViewById(id);
      if (swuRingtoneTv == null) {
        break missingId;
      }

      id = R.id.trigger_mode_calendar;
      ImageView triggerModeCalendar = rootView.findViewById(id);
      if (triggerModeCalendar == null) {
        break missingId;
      }

      id = R.id.trigger_mode_geoloc;
      ImageView triggerModeGeoloc = rootView.findViewById(id);
      if (triggerModeGeoloc == null) {
        break missingId;
      }

      id = R.id.trigger_mode_high_frequency;
      ImageView triggerModeHighFrequency = rootView.findViewById(id);
      if (triggerModeHighFrequency == null) {
        break missingId;
      }

      id = R.id.trigger_mode_scheduled;
      ImageView triggerModeScheduled = rootView.findViewById(id);
      if (triggerModeScheduled == null) {
        break missingId;
      }

      id = R.id.trigger_mode_tasker;
      ImageView triggerModeTasker = rootView.findViewById(id);
      if (triggerModeTasker == null) {
        break missingId;
      }

      id = R.id.trigger_mode_title;
      TextView triggerModeTitle = rootView.findViewById(id);
      if (triggerModeTitle == null) {
        break missingId;
      }

      // Reached only after all twenty checks, so no argument here is null.
      return new FragmentEditMainOptionsBinding((NestedScrollView) rootView, exceptionalInstancesFragment, exceptionalInstancesSeparator, repeatOptionsFragment, repeatSeparator, ringtoneAndVolumeFragment, schedulingOptionsFragment, smartWakeupTitle, swuDurationBox, swuDurationDropdown, swuExplanation, swuRingtoneBox, swuRingtoneSilent, swuRingtoneStandard, swuRingtoneTv, triggerModeCalendar, triggerModeGeoloc, triggerModeHighFrequency, triggerModeScheduled, triggerModeTasker, triggerModeTitle);
    }
    // Converts the last stored id into its resource name so the message names the layout entry
    // rather than a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, when binding, surfaces a layout that lacks a required id immediately, not at a
    // later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
