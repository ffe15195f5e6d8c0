/*
 * Binds the edit_exceptional_instances layout. Its LinearLayout root holds a LinearLayout,
 * exceptions_list, and a TextView, exceptions_title. Both are looked up once and exposed as final
 * public fields.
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
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/edit_exceptional_instances.xml, in the form that the binding compiler gives it.
 */
public final class EditExceptionalInstancesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout exceptionsList;

  @NonNull
  public final TextView exceptionsTitle;

  private EditExceptionalInstancesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout exceptionsList, @NonNull TextView exceptionsTitle) {
    this.rootView = rootView;
    this.exceptionsList = exceptionsList;
    this.exceptionsTitle = exceptionsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditExceptionalInstancesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditExceptionalInstancesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's root, not parent. parent still
    // provides layout parameters, and attaching is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_exceptional_instances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditExceptionalInstancesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in order and stop at the first miss. A null from findViewById jumps past the
      // return with id still set to the missing entry, so a layout lacking exceptions_list never
      // reaches the title lookup.
      id = R.id.exceptions_list;
      LinearLayout exceptionsList = rootView.findViewById(id);
      if (exceptionsList == null) {
        break missingId;
      }

      id = R.id.exceptions_title;
      TextView exceptionsTitle = rootView.findViewById(id);
      if (exceptionsTitle == null) {
        break missingId;
      }

      // The root is cast only after both children are found. A root of another type therefore
      // fails with ClassCastException rather than with the missing-view message.
      return new EditExceptionalInstancesBinding((LinearLayout) rootView, exceptionsList, exceptionsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
