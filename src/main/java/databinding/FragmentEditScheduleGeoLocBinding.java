/*
 * Binds the fragment_edit_schedule_geo_loc layout, whose LinearLayout root must contain one
 * required view, a TextInputEditText under address_disclaimer_tv; inflate creates the tree and
 * bind looks it up.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.textfield.TextInputEditText;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_edit_schedule_geo_loc.xml, in the form that the binding compiler gives it.
 */
public final class FragmentEditScheduleGeoLocBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText addressDisclaimerTv;

  private FragmentEditScheduleGeoLocBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText addressDisclaimerTv) {
    this.rootView = rootView;
    this.addressDisclaimerTv = addressDisclaimerTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditScheduleGeoLocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditScheduleGeoLocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_schedule_geo_loc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, the only failure paths are a missing address_disclaimer_tv (exception
   * below) or a view of another class there (ClassCastException at the assignment).
   */
  @NonNull
  public static FragmentEditScheduleGeoLocBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.address_disclaimer_tv;
      TextInputEditText addressDisclaimerTv = rootView.findViewById(id);
      if (addressDisclaimerTv == null) {
        break missingId;
      }

      return new FragmentEditScheduleGeoLocBinding((LinearLayout) rootView, addressDisclaimerTv);
    }
    // Reached only when that one lookup returned null, so the message always names
    // address_disclaimer_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
