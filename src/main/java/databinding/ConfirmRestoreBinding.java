/*
 * Holds the positive and negative buttons of the confirm_restore layout. inflate passes the root
 * to bind, which finds each button by id. A missing id stops bind with a NullPointerException that
 * names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/confirm_restore.xml, in the form that the binding compiler gives it.
 */
public final class ConfirmRestoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button positive;

  @NonNull
  public final Button negative;

  /**
   * Private; instances exist only after bind has found both buttons.
   */
  private ConfirmRestoreBinding(@NonNull LinearLayout rootView, @NonNull Button positive, @NonNull Button negative) {
    this.rootView = rootView;
    this.positive = positive;
    this.negative = negative;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmRestoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; attaching is manual and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.confirm_restore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmRestoreBinding bind(@NonNull View rootView) {
    int id;
    // id holds the lookup in progress; positive is checked before negative, so it is named when
    // both are absent.
    missingId: {
      id = R.id.positive;
      Button positive = rootView.findViewById(id);
      if (positive == null) {
        break missingId;
      }

      id = R.id.negative;
      Button negative = rootView.findViewById(id);
      if (negative == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException.
      return new ConfirmRestoreBinding((LinearLayout) rootView, positive, negative);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
