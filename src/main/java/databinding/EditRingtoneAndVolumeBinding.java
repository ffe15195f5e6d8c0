/*
 * Wraps the views of the edit_ringtone_and_volume layout so callers reach each one through a typed
 * public field instead of repeated findViewById calls. Either inflate overload builds the view
 * tree and hands its root to bind. bind looks up every required ID under that root, stops at the
 * first one that is absent, and throws with that ID's resource name. Only when all lookups succeed
 * does bind call the private constructor, so an instance never holds a null field. getRoot returns
 * the LinearLayout at the top of the tree, for a caller to place on screen.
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
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.view.AdvancedExpanderView;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * View binding of res/layout/edit_ringtone_and_volume.xml, in the form that the binding compiler gives it.
 */
public final class EditRingtoneAndVolumeBinding implements ViewBinding {
  /**
   * Root of the tree handed to bind. It is private and exposed only through getRoot, and bind
   * casts it to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields below are final and assigned once by the constructor. bind has already
   * checked each one for null, so callers can use them without null checks.
   */
  @NonNull
  public final AdvancedExpanderView advancedExpander;

  @NonNull
  public final LinearLayout advancedSectionHideableLayout;

  @NonNull
  public final ExpandableLayout advancedSectionTransition;

  @NonNull
  public final TextInputLayout directoryBox;

  @NonNull
  public final TextInputEditText directoryLabel;

  @NonNull
  public final TextInputLayout justTtsTtsMessageBox;

  @NonNull
  public final TextInputEditText justTtsTtsMessageTv;

  /**
   * Typed as MaterialAutoCompleteTextView, so callers can set an adapter of choices on it without
   * a cast.
   */
  @NonNull
  public final MaterialAutoCompleteTextView liftPhoneAction;

  @NonNull
  public final TextInputEditText musicMusicData;

  @NonNull
  public final TextInputLayout musicMusicDataBox;

  /**
   * A SwitchMaterial, like vibrateSwitch and volumeProgressiveRb below, whose checked state is
   * read with isChecked.
   */
  @NonNull
  public final SwitchMaterial musicOnlyGapless;

  /**
   * A Material Slider, like ttsSeekbar and volumeSeekbar below, whose value is read and set as a
   * float.
   */
  @NonNull
  public final Slider musicOnlySpeed;

  @NonNull
  public final TextView musicOnlySpeedLabel;

  @NonNull
  public final TextView musicOnlySpeedNotPossible;

  @NonNull
  public final TextView musicOnlySpeedValue;

  @NonNull
  public final TextView progressiveRingtoneWarning;

  @NonNull
  public final ImageView ringtoneDirectory;

  @NonNull
  public final ImageView ringtoneMusic;

  @NonNull
  public final ImageView ringtoneSilent;

  @NonNull
  public final ImageView ringtoneStandard;

  @NonNull
  public final ImageView ringtoneTts;

  @NonNull
  public final ImageView ringtoneTtsThenMusic;

  @NonNull
  public final ImageView ringtoneTtsThenRingtone;

  @NonNull
  public final TextView ringtoneTypeText;

  @NonNull
  public final ImageView ringtoneVolumeIcon;

  @NonNull
  public final TextInputLayout selectedRingtoneBox;

  @NonNull
  public final TextInputEditText selectedRingtoneTv;

  @NonNull
  public final Slider ttsSeekbar;

  @NonNull
  public final ImageView ttsVolumeIcon;

  @NonNull
  public final SwitchMaterial vibrateSwitch;

  @NonNull
  public final TextView volumeCardTitle;

  @NonNull
  public final TextInputEditText volumeProgressivePicker;

  @NonNull
  public final TextInputLayout volumeProgressivePickerBox;

  @NonNull
  public final SwitchMaterial volumeProgressiveRb;

  @NonNull
  public final Slider volumeSeekbar;

  /**
   * Held as a plain View, so only View methods are reachable through it without a cast.
   */
  @NonNull
  public final View volumeSeparator;

  private EditRingtoneAndVolumeBinding(@NonNull LinearLayout rootView, @NonNull AdvancedExpanderView advancedExpander, @NonNull LinearLayout advancedSectionHideableLayout, @NonNull ExpandableLayout advancedSectionTransition, @NonNull TextInputLayout directoryBox, @NonNull TextInputEditText directoryLabel, @NonNull TextInputLayout justTtsTtsMessageBox, @NonNull TextInputEditText justTtsTtsMessageTv, @NonNull MaterialAutoCompleteTextView liftPhoneAction, @NonNull TextInputEditText musicMusicData, @NonNull TextInputLayout musicMusicDataBox, @NonNull SwitchMaterial musicOnlyGapless, @NonNull Slider musicOnlySpeed, @NonNull TextView musicOnlySpeedLabel, @NonNull TextView musicOnlySpeedNotPossible, @NonNull TextView musicOnlySpeedValue, @NonNull TextView progressiveRingtoneWarning, @NonNull ImageView ringtoneDirectory, @NonNull ImageView ringtoneMusic, @NonNull ImageView ringtoneSilent, @NonNull ImageView ringtoneStandard, @NonNull ImageView ringtoneTts, @NonNull ImageView ringtoneTtsThenMusic, @NonNull ImageView ringtoneTtsThenRingtone, @NonNull TextView ringtoneTypeText, @NonNull ImageView ringtoneVolumeIcon, @NonNull TextInputLayout selectedRingtoneBox, @NonNull TextInputEditText selectedRingtoneTv, @NonNull Slider ttsSeekbar, @NonNull ImageView ttsVolumeIcon, @NonNull SwitchMaterial vibrateSwitch, @NonNull TextView volumeCardTitle, @NonNull TextInputEditText volumeProgressivePicker, @NonNull TextInputLayout volumeProgressivePickerBox, @NonNull SwitchMaterial volumeProgressiveRb, @NonNull Slider volumeSeekbar, @NonNull View volumeSeparator) {
    this.rootView = rootView;
    this.advancedExpander = advancedExpander;
    this.advancedSectionHideableLayout = advancedSectionHideableLayout;
    this.advancedSectionTransition = advancedSectionTransition;
    this.directoryBox = directoryBox;
    this.directoryLabel = directoryLabel;
    this.justTtsTtsMessageBox = justTtsTtsMessageBox;
    this.justTtsTtsMessageTv = justTtsTtsMessageTv;
    this.liftPhoneAction = liftPhoneAction;
    this.musicMusicData = musicMusicData;
    this.musicMusicDataBox = musicMusicDataBox;
    this.musicOnlyGapless = musicOnlyGapless;
    this.musicOnlySpeed = musicOnlySpeed;
    this.musicOnlySpeedLabel = musicOnlySpeedLabel;
    this.musicOnlySpeedNotPossible = musicOnlySpeedNotPossible;
    this.musicOnlySpeedValue = musicOnlySpeedValue;
    this.progressiveRingtoneWarning = progressiveRingtoneWarning;
    this.ringtoneDirectory = ringtoneDirectory;
    this.ringtoneMusic = ringtoneMusic;
    this.ringtoneSilent = ringtoneSilent;
    this.ringtoneStandard = ringtoneStandard;
    this.ringtoneTts = ringtoneTts;
    this.ringtoneTtsThenMusic = ringtoneTtsThenMusic;
    this.ringtoneTtsThenRingtone = ringtoneTtsThenRingtone;
    this.ringtoneTypeText = ringtoneTypeText;
    this.ringtoneVolumeIcon = ringtoneVolumeIcon;
    this.selectedRingtoneBox = selectedRingtoneBox;
    this.selectedRingtoneTv = selectedRingtoneTv;
    this.ttsSeekbar = ttsSeekbar;
    this.ttsVolumeIcon = ttsVolumeIcon;
    this.vibrateSwitch = vibrateSwitch;
    this.volumeCardTitle = volumeCardTitle;
    this.volumeProgressivePicker = volumeProgressivePicker;
    this.volumeProgressivePickerBox = volumeProgressivePickerBox;
    this.volumeProgressiveRb = volumeProgressiveRb;
    this.volumeSeekbar = volumeSeekbar;
    this.volumeSeparator = volumeSeparator;
  }

  /**
   * Satisfies ViewBinding with a narrowed return type, so callers get the LinearLayout without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent, the root's layout parameters from
   * the XML are not resolved against any container, and the root comes back detached.
   */
  @NonNull
  public static EditRingtoneAndVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditRingtoneAndVolumeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed to the inflater even when not attaching, so the root's layout
    // parameters are built for that parent's type. Attaching is always false in this call and is
    // done below by hand, so the root is added at most once.
    View root = inflater.inflate(R.layout.edit_ringtone_and_volume, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    // addView runs before bind, so if a view is missing, bind still throws after the root has
    // already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is the only step here that checks the tree; inflate adds no checks of its own.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the listed IDs, such as one inflated elsewhere,
   * provided that view is itself a LinearLayout.
   */
  @NonNull
  public static EditRingtoneAndVolumeBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. When the block is left early it still names the view that was
    // not found, which the code after the block reports.
    int id;
    // A labeled block used as the single failure exit: any break skips the constructor call and
    // falls through to the throw. Lookups run in a fixed order and stop at the first miss. For
    // example, if advanced_expander is found but advanced_section_hideable_layout is not, id ends
    // as R.id.advanced_section_hideable_layout, that name is reported, and no later lookup runs.
    missingId: {
      id = R.id.advanced_expander;
      // findViewById checks rootView itself and then its descendants, returning the first match it
      // meets. The result is cast to the declared type on assignment, so a view of another class
      // under this ID throws ClassCastException here.
      AdvancedExpanderView advancedExpander = rootView.findViewById(id);
      if (advancedExpander == null) {
        break missingId;
      }

      id = R.id.advanced_section_hideable_layout;
      LinearLayout advancedSectionHideableLayout = rootView.findViewById(id);
      if (advancedSectionHideableLayout == null) {
        break missingId;
      }

      id = R.id.advanced_section_transition;
      ExpandableLayout advancedSectionTransition = rootView.findViewById(id);
      if (advancedSectionTransition == null) {
        break missingId;
      }

      id = R.id.directory_box;
      TextInputLayout directoryBox = rootView.findViewById(id);
      if (directoryBox == null) {
        break missingId;
      }

      id = R.id.directory_label;
      TextInputEditText directoryLabel = rootView.findViewById(id);
      if (directoryLabel == null) {
        break missingId;
      }

      id = R.id.just_tts_tts_message_box;
      TextInputLayout justTtsTtsMessageBox = rootView.findViewById(id);
      if (justTtsTtsMessageBox == null) {
        break missingId;
      }

      id = R.id.just_tts_tts_message_tv;
      TextInputEditText justTtsTtsMessageTv = rootView.findViewById(id);
      if (justTtsTtsMessageTv == null) {
        break missingId;
      }

      id = R.id.lift_phone_action;
      MaterialAutoCompleteTextView liftPhoneAction = rootView.findViewById(id);
      if (liftPhoneAction == null) {
        break missingId;
      }

      id = R.id.music_music_data;
      TextInputEditText musicMusicData = rootView.findViewById(id);
      if (musicMusicData == null) {
        break missingId;
      }

      id = R.id.music_music_data_box;
      TextInputLayout musicMusicDataBox = rootView.findViewById(id);
      if (musicMusicDataBox == null) {
        break missingId;
      }

      id = R.id.music_only_gapless;
      SwitchMaterial musicOnlyGapless = rootView.findViewById(id);
      if (musicOnlyGapless == null) {
        break missingId;
      }

      id = R.id.music_only_speed;
      Slider musicOnlySpeed = rootView.findViewById(id);
      if (musicOnlySpeed == null) {
        break missingId;
      }

      id = R.id.music_only_speed_label;
      TextView musicOnlySpeedLabel = rootView.findViewById(id);
      if (musicOnlySpeedLabel == null) {
        break missingId;
      }

      id = R.id.music_only_speed_not_possible;
      TextView musicOnlySpeedNotPossible = rootView.findViewById(id);
      if (musicOnlySpeedNotPossible == null) {
        break missingId;
      }

      id = R.id.music_only_speed_value;
      TextView musicOnlySpeedValue = rootView.findViewById(id);
      if (musicOnlySpeedValue == null) {
        break missingId;
      }

      id = R.id.progressive_ringtone_warning;
      TextView progressiveRingtoneWarning = rootView.findViewById(id);
      if (progressiveRingtoneWarning == null) {
        break missingId;
      }

      id = R.id.ringtone_directory;
      ImageView ringtoneDirectory = rootView.findViewById(id);
      if (ringtoneDirectory == null) {
        break missingId;
      }

      id = R.id.ringtone_music;
      ImageView ringtoneMusic = rootView.findViewById(id);
      if (ringtoneMusic == null) {
        break missingId;
      }

      id = R.id.ringtone_silent;
      ImageView ringtoneSilent = rootView.findViewById(id);
      if (ringtoneSilent == null) {
        break missingId;
      }

      id = R.id.ringtone_standard;
      ImageView ringtoneStandard = rootView.findViewById(id);
      if (ringtoneStandard == null) {
        break missingId;
      }

      id = R.id.ringtone_tts;
      ImageView ringtoneTts = rootView.findViewById(id);
      if (ringtoneTts == null) {
        break missingId;
      }

      id = R.id.ringtone_tts_then_music;
      ImageView ringtoneTtsThenMusic = rootView.findViewById(id);
      if (ringtoneTtsThenMusic == null) {
        break missingId;
      }

      id = R.id.ringtone_tts_then_ringtone;
      ImageView ringtoneTtsThenRingtone = rootView.findViewById(id);
      if (ringtoneTtsThenRingtone == null) {
        break missingId;
      }

      id = R.id.ringtone_type_text;
      TextView ringtoneTypeText = rootView.findViewById(id);
      if (ringtoneTypeText == null) {
        break missingId;
      }

      id = R.id.ringtone_volume_icon;
      ImageView ringtoneVolumeIcon = rootView.findViewById(id);
      if (ringtoneVolumeIcon == null) {
        break missingId;
      }

      id = R.id.selected_ringtone_box;
      TextInputLayout selectedRingtoneBox = rootView.findViewById(id);
      if (selectedRingtoneBox == null) {
        break missingId;
      }

      id = R.id.selected_ringtone_tv;
      TextInputEditText selectedRingtoneTv = rootView.findViewById(id);
      if (selectedRingtoneTv == null) {
        break missingId;
      }

      id = R.id.tts_seekbar;
      Slider ttsSeekbar = rootView.findViewById(id);
      if (ttsSeekbar == null) {
        break missingId;
      }

      id = R.id.tts_volume_icon;
      ImageView ttsVolumeIcon = rootView.findViewById(id);
      if (ttsVolumeIcon == null) {
        break missingId;
      }

      id = R.id.vibrate_switch;
      SwitchMaterial vibrateSwitch = rootView.findViewById(id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      id = R.id.volume_card_title;
      TextView volumeCardTitle = rootView.findViewById(id);
      if (volumeCardTitle == null) {
        break missingId;
      }

      id = R.id.volume_progressive_picker;
      TextInputEditText volumeProgressivePicker = rootView.findViewById(id);
      if (volumeProgressivePicker == null) {
        break missingId;
      }

      id = R.id.volume_progressive_picker_box;
      TextInputLayout volumeProgressivePickerBox = rootView.findViewById(id);
      if (volumeProgressivePickerBox == null) {
        break missingId;
      }

      id = R.id.volume_progressive_rb;
      SwitchMaterial volumeProgressiveRb = rootView.findViewById(id);
      if (volumeProgressiveRb == null) {
        break missingId;
      }

      id = R.id.volume_seekbar;
      Slider volumeSeekbar = rootView.findViewById(id);
      if (volumeSeekbar == null) {
        break missingId;
      }

      id = R.id.volume_separator;
      // Any View qualifies, so this lookup can fail only because the ID is absent, never because
      // of the view's class.
      View volumeSeparator = rootView.findViewById(id);
      if (volumeSeparator == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The cast is the last check and throws
      // ClassCastException if rootView is not a LinearLayout.
      return new EditRingtoneAndVolumeBinding((LinearLayout) rootView, advancedExpander, advancedSectionHideableLayout, advancedSectionTransition, directoryBox, directoryLabel, justTtsTtsMessageBox, justTtsTtsMessageTv, liftPhoneAction, musicMusicData, musicMusicDataBox, musicOnlyGapless, musicOnlySpeed, musicOnlySpeedLabel, musicOnlySpeedNotPossible, musicOnlySpeedValue, progressiveRingtoneWarning, ringtoneDirectory, ringtoneMusic, ringtoneSilent, ringtoneStandard, ringtoneTts, ringtoneTtsThenMusic, ringtoneTtsThenRingtone, ringtoneTypeText, ringtoneVolumeIcon, selectedRingtoneBox, selectedRingtoneTv, ttsSeekbar, ttsVolumeIcon, vibrateSwitch, volumeCardTitle, volumeProgressivePicker, volumeProgressivePickerBox, volumeProgressiveRb, volumeSeekbar, volumeSeparator);
    }
    // getResourceName gives the ID in package:type/entry form, so the message names the exact
    // layout element rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException carrying that name, so bind never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
