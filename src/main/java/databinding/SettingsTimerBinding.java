/*
 * Wraps the settings_timer layout so that callers reach its thirteen child views as typed final
 * fields. The inflate overloads build the tree and hand its root to bind, which looks up every ID
 * in field order and throws with the resource name of the first one missing. Here the separator is
 * checked before the back button, unlike the other settings bindings, which changes which ID is
 * reported when several are missing.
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
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_timer.xml, in the form that the binding compiler gives it.
 */
public final class SettingsTimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared, passed and looked up before backIb, so a layout lacking both reports
   * toolbar_separator.
   */
  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView timerRingtoneActivate;

  @NonNull
  public final TextView timerRingtoneSubtitle;

  @NonNull
  public final TextView volumeCardTitle;

  @NonNull
  public final ImageView ringtoneVolumeIcon;

  /**
   * A Material Slider, not a SeekBar, despite the field name. Callers must use the Slider API on
   * it.
   */
  @NonNull
  public final Slider volumeSeekbar;

  @NonNull
  public final SwitchMaterial volumeProgressiveRb;

  /**
   * The TextInputLayout and the TextInputEditText below are looked up as two separate required
   * IDs, so both must exist in the layout.
   */
  @NonNull
  public final TextInputLayout volumeProgressivePickerBox;

  @NonNull
  public final TextInputEditText volumeProgressivePicker;

  @NonNull
  public final TextView timerVibrateActivate;

  @NonNull
  public final SwitchMaterial vibrateSwitch;

  /**
   * Called only from bind after all thirteen lookups succeed. Several parameters share a type, so
   * the argument order in bind must match this list exactly.
   */
  private SettingsTimerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbarSeparator, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull TextView timerRingtoneActivate, @NonNull TextView timerRingtoneSubtitle, @NonNull TextView volumeCardTitle, @NonNull ImageView ringtoneVolumeIcon, @NonNull Slider volumeSeekbar, @NonNull SwitchMaterial volumeProgressiveRb, @NonNull TextInputLayout volumeProgressivePickerBox, @NonNull TextInputEditText volumeProgressivePicker, @NonNull TextView timerVibrateActivate, @NonNull SwitchMaterial vibrateSwitch) {
    this.rootView = rootView;
    this.toolbarSeparator = toolbarSeparator;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.timerRingtoneActivate = timerRingtoneActivate;
    this.timerRingtoneSubtitle = timerRingtoneSubtitle;
    this.volumeCardTitle = volumeCardTitle;
    this.ringtoneVolumeIcon = ringtoneVolumeIcon;
    this.volumeSeekbar = volumeSeekbar;
    this.volumeProgressiveRb = volumeProgressiveRb;
    this.volumeProgressivePickerBox = volumeProgressivePickerBox;
    this.volumeProgressivePicker = volumeProgressivePicker;
    this.timerVibrateActivate = timerVibrateActivate;
    this.vibrateSwitch = vibrateSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The result is unattached, and the caller places getRoot() into a hierarchy.
   */
  @NonNull
  public static SettingsTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params only. Attaching is manual so that bind gets the inflated
   * root, and parent must be non-null if attachToParent is true.
   */
  @NonNull
  public static SettingsTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsTimerBinding bind(@NonNull View rootView) {
    // Outside the block so that the failing ID survives the break.
    int id;
    missingId: {
      id = R.id.toolbar_separator;
      LinearLayout toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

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

      id = R.id.timer_ringtone_activate;
      TextView timerRingtoneActivate = rootView.findViewById(id);
      if (timerRingtoneActivate == null) {
        break missingId;
      }

      id = R.id.timer_ringtone_subtitle;
      TextView timerRingtoneSubtitle = rootView.findViewById(id);
      if (timerRingtoneSubtitle == null) {
        break missingId;
      }

      id = R.id.volume_card_title;
      TextView volumeCardTitle = rootView.findViewById(id);
      if (volumeCardTitle == null) {
        break missingId;
      }

      id = R.id.ringtone_volume_icon;
      ImageView ringtoneVolumeIcon = rootView.findViewById(id);
      if (ringtoneVolumeIcon == null) {
        break missingId;
      }

      id = R.id.volume_seekbar;
      // A view with this ID that is not a Slider throws a ClassCastException here instead of
      // taking the null path.
      Slider volumeSeekbar = rootView.findViewById(id);
      if (volumeSeekbar == null) {
        break missingId;
      }

      id = R.id.volume_progressive_rb;
      SwitchMaterial volumeProgressiveRb = rootView.findViewById(id);
      if (volumeProgressiveRb == null) {
        break missingId;
      }

      id = R.id.volume_progressive_picker_box;
      TextInputLayout volumeProgressivePickerBox = rootView.findViewById(id);
      if (volumeProgressivePickerBox == null) {
        break missingId;
      }

      id = R.id.volume_progressive_picker;
      TextInputEditText volumeProgressivePicker = rootView.findViewById(id);
      if (volumeProgressivePicker == null) {
        break missingId;
      }

      id = R.id.timer_vibrate_activate;
      TextView timerVibrateActivate = rootView.findViewById(id);
      if (timerVibrateActivate == null) {
        break missingId;
      }

      id = R.id.vibrate_switch;
      SwitchMaterial vibrateSwitch = rootView.findViewById(id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new SettingsTimerBinding((LinearLayout) rootView, toolbarSeparator, backIb, nestedScrollView, timerRingtoneActivate, timerRingtoneSubtitle, volumeCardTitle, ringtoneVolumeIcon, volumeSeekbar, volumeProgressiveRb, volumeProgressivePickerBox, volumeProgressivePicker, timerVibrateActivate, vibrateSwitch);
    }
    // getResourceName yields a package:id/entry string. For a missing vibrate switch, the message
    // ends with id/vibrate_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
