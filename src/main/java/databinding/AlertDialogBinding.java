/*
 * Holds the four views of the alert_dialog layout: two text views and two buttons. inflate gives
 * bind the root, and bind looks up messageView, negativeButton, positiveButton and titleView in
 * that order. It throws a NullPointerException for the first one not found, so any binding it
 * returns has all four set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/alert_dialog.xml, in the form that the binding compiler gives it.
 */
public final class AlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so every instance has passed the null checks in bind.
   */
  private AlertDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView messageView, @NonNull Button negativeButton, @NonNull Button positiveButton, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params; attaching is done afterwards and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup; if positive_button and title_view are both absent, the error
    // names positive_button, because it is checked first.
    missingId: {
      id = R.id.message_view;
      TextView messageView = rootView.findViewById(id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new AlertDialogBinding((LinearLayout) rootView, messageView, negativeButton, positiveButton, titleView);
    }
    // Looks up the resource name of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
