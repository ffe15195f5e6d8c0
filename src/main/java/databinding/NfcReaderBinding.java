/*
 * Gives typed, non-null access to the four views of the nfc_reader layout: a cancel button, an
 * animation image, a LinearLayout container and a settings button. inflate builds the tree and
 * passes it to bind, which finds each view by ID in that order and builds the instance only when
 * all are present; otherwise it throws a NullPointerException naming the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/nfc_reader.xml, in the form that the binding compiler gives it.
 */
public final class NfcReaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView nfcAnimationImage;

  /**
   * A LinearLayout container, so the layout must declare that class or a subclass under this ID
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final LinearLayout nfcErrorSettingLayout;

  @NonNull
  public final Button nfcSettingsButton;

  private NfcReaderBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull ImageView nfcAnimationImage, @NonNull LinearLayout nfcErrorSettingLayout, @NonNull Button nfcSettingsButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.nfcAnimationImage = nfcAnimationImage;
    this.nfcErrorSettingLayout = nfcErrorSettingLayout;
    this.nfcSettingsButton = nfcSettingsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the parent, if any, only provides layout parameters; attaching
    // is done by the following step and requires parent to be non-null.
    View root = inflater.inflate(R.layout.nfc_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcReaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the missing view; for example a
    // missing nfc_settings_button leaves id at R.id.nfc_settings_button after the other three
    // lookups succeed.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.nfc_animation_image;
      ImageView nfcAnimationImage = rootView.findViewById(id);
      if (nfcAnimationImage == null) {
        break missingId;
      }

      id = R.id.nfc_error_setting_layout;
      LinearLayout nfcErrorSettingLayout = rootView.findViewById(id);
      if (nfcErrorSettingLayout == null) {
        break missingId;
      }

      id = R.id.nfc_settings_button;
      Button nfcSettingsButton = rootView.findViewById(id);
      if (nfcSettingsButton == null) {
        break missingId;
      }

      return new NfcReaderBinding((LinearLayout) rootView, cancelButton, nfcAnimationImage, nfcErrorSettingLayout, nfcSettingsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
