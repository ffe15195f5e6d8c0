/*
 * Binds select_alarm_screen_layout: a LinearLayout root holding cancel and confirm buttons and a
 * RecyclerView. bind finds cancel_button, confirm_button and layouts_recycler_view in that order
 * and returns a binding only if all three exist. The binding just references the RecyclerView; no
 * adapter or layout manager is set here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/select_alarm_screen_layout.xml, in the form that the binding compiler gives it.
 */
public final class SelectAlarmScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RecyclerView layoutsRecyclerView;

  private SelectAlarmScreenLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull RecyclerView layoutsRecyclerView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.layoutsRecyclerView = layoutsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAlarmScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAlarmScreenLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is fixed at false so bind receives the layout root and not the parent;
    // attaching, when requested, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.select_alarm_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAlarmScreenLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if confirm_button is missing, the cancel lookup succeeds, id stays at
      // R.id.confirm_button, and the RecyclerView is never looked up.
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.layouts_recycler_view;
      RecyclerView layoutsRecyclerView = rootView.findViewById(id);
      if (layoutsRecyclerView == null) {
        break missingId;
      }

      // A ClassCastException is thrown here if the root handed to bind is not a LinearLayout.
      return new SelectAlarmScreenLayoutBinding((LinearLayout) rootView, cancelButton, confirmButton, layoutsRecyclerView);
    }
    // Reached only by a break; names the first id that had no matching view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
