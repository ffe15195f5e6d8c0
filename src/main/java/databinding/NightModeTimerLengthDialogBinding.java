/*
 * Gives typed, non-null access to the text input and the cancel and OK buttons of the
 * night_mode_timer_length_dialog layout. inflate builds the tree and hands it to bind; bind looks
 * up input, cancel_button and ok_button in that order and throws a NullPointerException naming the
 * first one it cannot find, so a returned instance has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/night_mode_timer_length_dialog.xml, in the form that the binding compiler gives it.
 */
public final class NightModeTimerLengthDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An EditText, so the layout must use EditText or a subclass under R.id.input or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final EditText input;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button okButton;

  private NightModeTimerLengthDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText input, @NonNull Button cancelButton, @NonNull Button okButton) {
    this.rootView = rootView;
    this.input = input;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NightModeTimerLengthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NightModeTimerLengthDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the parent only shapes layout parameters; the view is attached
    // afterwards when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.night_mode_timer_length_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NightModeTimerLengthDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.input;
      EditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      return new NightModeTimerLengthDialogBinding((LinearLayout) rootView, input, cancelButton, okButton);
    }
    // Example: if input and cancel_button exist but ok_button does not, id is R.id.ok_button and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
