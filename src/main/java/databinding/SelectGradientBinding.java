/*
 * Holds the views of the select_gradient layout. Either inflate method builds the tree and hands
 * it to bind, which looks up three required children by id and passes them with the root to the
 * private constructor. Fields are set once, so a caller holding an instance can read gradientList
 * and both buttons without null checks, while a layout lacking any of them makes bind throw
 * instead.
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
 * View binding of res/layout/select_gradient.xml, in the form that the binding compiler gives it.
 */
public final class SelectGradientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView gradientList;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  /**
   * Private, so bind is its only caller and every argument has already passed a null check.
   */
  private SelectGradientBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView gradientList, @NonNull Button negativeButton, @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.gradientList = gradientList;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectGradientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectGradientBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated against parent without being attached, so it takes layout params from
    // parent when parent is non-null; attachment happens below only on request, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.select_gradient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGradientBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gradient_list;
      RecyclerView gradientList = rootView.findViewById(id);
      if (gradientList == null) {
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

      return new SelectGradientBinding((LinearLayout) rootView, gradientList, negativeButton, positiveButton);
    }
    // Example: if gradient_list is found but negative_button is not, id is still
    // R.id.negative_button, and the exception message ends with that id's full resource name in
    // package:id/negative_button form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
