/*
 * Binds the temperature dialog layout: one EditText and two Buttons named for close and apply.
 * inflate creates the layout, and bind fetches the three views by id in field order, throwing
 * NullPointerException with the first missing id's resource name. The binding sets no listeners,
 * so the buttons are wired by whoever uses it.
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
 * View binding of res/layout/temperature_dialog.xml, in the form that the binding compiler gives it.
 */
public final class TemperatureDialogBinding implements ViewBinding {
  /**
   * getRoot returns this; it is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText minimumMaximumTemperature;

  @NonNull
  public final Button minimumMaximumTemperatureClose;

  @NonNull
  public final Button minimumMaximumTemperatureApply;

  private TemperatureDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText minimumMaximumTemperature, @NonNull Button minimumMaximumTemperatureClose, @NonNull Button minimumMaximumTemperatureApply) {
    this.rootView = rootView;
    this.minimumMaximumTemperature = minimumMaximumTemperature;
    this.minimumMaximumTemperatureClose = minimumMaximumTemperatureClose;
    this.minimumMaximumTemperatureApply = minimumMaximumTemperatureApply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemperatureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemperatureDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here; passing parent still lets the inflater build the root's layout
    // params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.temperature_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemperatureDialogBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.minimum_maximum_temperature;
      EditText minimumMaximumTemperature = rootView.findViewById(id);
      if (minimumMaximumTemperature == null) {
        break missingId;
      }

      id = R.id.minimum_maximum_temperature_close;
      Button minimumMaximumTemperatureClose = rootView.findViewById(id);
      if (minimumMaximumTemperatureClose == null) {
        break missingId;
      }

      // If only the apply button is absent, the first two lookups pass, id is
      // R.id.minimum_maximum_temperature_apply at the break, and the message names that id.
      id = R.id.minimum_maximum_temperature_apply;
      Button minimumMaximumTemperatureApply = rootView.findViewById(id);
      if (minimumMaximumTemperatureApply == null) {
        break missingId;
      }

      return new TemperatureDialogBinding((LinearLayout) rootView, minimumMaximumTemperature, minimumMaximumTemperatureClose, minimumMaximumTemperatureApply);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
