/*
 * Binds the select_calendars layout: a LinearLayout root with cancel and confirm buttons,
 * description and title EditTexts, and a RecyclerView. inflate creates the tree and bind resolves
 * cancel_button, confirm_button, description_input, filter_calendars_rv and title_input in that
 * order, building the binding only when all five are found and otherwise throwing with the first
 * missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/select_calendars.xml, in the form that the binding compiler gives it.
 */
public final class SelectCalendarsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  /**
   * descriptionInput and titleInput are plain EditText fields; the binding reads no text from them
   * and sets none.
   */
  @NonNull
  public final EditText descriptionInput;

  @NonNull
  public final RecyclerView filterCalendarsRv;

  @NonNull
  public final EditText titleInput;

  private SelectCalendarsBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull EditText descriptionInput, @NonNull RecyclerView filterCalendarsRv, @NonNull EditText titleInput) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.descriptionInput = descriptionInput;
    this.filterCalendarsRv = filterCalendarsRv;
    this.titleInput = titleInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectCalendarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCalendarsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params without attaching, so the
    // view returned is the layout root that bind casts.
    View root = inflater.inflate(R.layout.select_calendars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCalendarsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if title_input is absent, the first four lookups succeed and id is left as
      // R.id.title_input, the last value assigned before the break.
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

      id = R.id.description_input;
      EditText descriptionInput = rootView.findViewById(id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.filter_calendars_rv;
      RecyclerView filterCalendarsRv = rootView.findViewById(id);
      if (filterCalendarsRv == null) {
        break missingId;
      }

      id = R.id.title_input;
      EditText titleInput = rootView.findViewById(id);
      if (titleInput == null) {
        break missingId;
      }

      // All five lookups have succeeded by this point; the cast still requires the root to be a
      // LinearLayout.
      return new SelectCalendarsBinding((LinearLayout) rootView, cancelButton, confirmButton, descriptionInput, filterCalendarsRv, titleInput);
    }
    // The message carries the resource name of the failing id, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
