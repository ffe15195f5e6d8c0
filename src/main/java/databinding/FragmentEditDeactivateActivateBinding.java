/*
 * Looks up fifteen child views of the fragment_edit_deactivate_activate layout by id and keeps
 * them in public final fields, with the NestedScrollView root held privately for getRoot. Both
 * inflate overloads end in bind, which is the only place views are resolved, and bind can also be
 * called on a view tree inflated elsewhere. bind checks the ids in a fixed order and builds the
 * object only when every lookup succeeds; otherwise it throws, naming the first id it could not
 * find. Because every field is final, a binding stays tied to the one view tree it was made from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_edit_deactivate_activate.xml, in the form that the binding compiler gives it.
 */
public final class FragmentEditDeactivateActivateBinding implements ViewBinding {
  /**
   * The very view handed to bind, cast to NestedScrollView only after all child lookups have
   * passed, so a root of another class fails with ClassCastException at that last step.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView activateCalendarRv;

  @NonNull
  public final TextView activateSyncTitle;

  @NonNull
  public final Button addActivateCalendarButton;

  @NonNull
  public final Button addCalendarBasedDeactivateButton;

  @NonNull
  public final Button addDisgeolocAdressButton;

  @NonNull
  public final Button addFixedDeactivateButton;

  @NonNull
  public final TextView calendarBasedDeactTitle;

  @NonNull
  public final RecyclerView calendarBasedDeactivateRv;

  @NonNull
  public final TextInputLayout disgeolocAddressBox;

  @NonNull
  public final TextView disgeolocAddressDisclaimerTv;

  @NonNull
  public final TextInputEditText disgeolocAddressTv;

  @NonNull
  public final TextView fixedDeactivateCardTitle;

  @NonNull
  public final RecyclerView fixedDeactivateRv;

  @NonNull
  public final TextView geoLocDeactivateTitle;

  @NonNull
  public final Button removeDisgeolocAdressButton;

  /**
   * Private, so bind is the only way to build one; arguments are matched by position, so adding a
   * view means keeping the parameter list, the assignments and the call in bind in the same order.
   */
  private FragmentEditDeactivateActivateBinding(@NonNull NestedScrollView rootView, @NonNull RecyclerView activateCalendarRv, @NonNull TextView activateSyncTitle, @NonNull Button addActivateCalendarButton, @NonNull Button addCalendarBasedDeactivateButton, @NonNull Button addDisgeolocAdressButton, @NonNull Button addFixedDeactivateButton, @NonNull TextView calendarBasedDeactTitle, @NonNull RecyclerView calendarBasedDeactivateRv, @NonNull TextInputLayout disgeolocAddressBox, @NonNull TextView disgeolocAddressDisclaimerTv, @NonNull TextInputEditText disgeolocAddressTv, @NonNull TextView fixedDeactivateCardTitle, @NonNull RecyclerView fixedDeactivateRv, @NonNull TextView geoLocDeactivateTitle, @NonNull Button removeDisgeolocAdressButton) {
    this.rootView = rootView;
    this.activateCalendarRv = activateCalendarRv;
    this.activateSyncTitle = activateSyncTitle;
    this.addActivateCalendarButton = addActivateCalendarButton;
    this.addCalendarBasedDeactivateButton = addCalendarBasedDeactivateButton;
    this.addDisgeolocAdressButton = addDisgeolocAdressButton;
    this.addFixedDeactivateButton = addFixedDeactivateButton;
    this.calendarBasedDeactTitle = calendarBasedDeactTitle;
    this.calendarBasedDeactivateRv = calendarBasedDeactivateRv;
    this.disgeolocAddressBox = disgeolocAddressBox;
    this.disgeolocAddressDisclaimerTv = disgeolocAddressDisclaimerTv;
    this.disgeolocAddressTv = disgeolocAddressTv;
    this.fixedDeactivateCardTitle = fixedDeactivateCardTitle;
    this.fixedDeactivateRv = fixedDeactivateRv;
    this.geoLocDeactivateTitle = geoLocDeactivateTitle;
    this.removeDisgeolocAdressButton = removeDisgeolocAdressButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams and
   * the caller must place the returned root itself.
   */
  @NonNull
  public static FragmentEditDeactivateActivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly; when false, parent may be null.
   */
  @NonNull
  public static FragmentEditDeactivateActivateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build LayoutParams for the root while
    // the inflater still returns the root itself, unattached.
    View root = inflater.inflate(R.layout.fragment_edit_deactivate_activate, parent, false);
    if (attachToParent) {
      // Attaching here rather than through the inflater keeps root as the layout's own root;
      // letting the inflater attach would return parent, and bind would then search and cast the
      // wrong view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants, so any tree containing all fifteen ids can
   * be bound; if an id occurs twice, the first view that search finds is used.
   */
  @NonNull
  public static FragmentEditDeactivateActivateBinding bind(@NonNull View rootView) {
    int id;
    // id sits outside the labeled block so that after a break it still holds the id that failed;
    // break skips the return and falls through to the throw.
    missingId: {
      // The null check only catches a missing id; a view of another class under that id throws
      // ClassCastException at the assignment instead.
      id = R.id.activate_calendar_rv;
      RecyclerView activateCalendarRv = rootView.findViewById(id);
      if (activateCalendarRv == null) {
        break missingId;
      }

      id = R.id.activate_sync_title;
      TextView activateSyncTitle = rootView.findViewById(id);
      if (activateSyncTitle == null) {
        break missingId;
      }

      id = R.id.add_activate_calendar_button;
      Button addActivateCalendarButton = rootView.findViewById(id);
      if (addActivateCalendarButton == null) {
        break missingId;
      }

      id = R.id.add_calendar_based_deactivate_button;
      Button addCalendarBasedDeactivateButton = rootView.findViewById(id);
      if (addCalendarBasedDeactivateButton == null) {
        break missingId;
      }

      id = R.id.add_disgeoloc_adress_button;
      Button addDisgeolocAdressButton = rootView.findViewById(id);
      if (addDisgeolocAdressButton == null) {
        break missingId;
      }

      id = R.id.add_fixed_deactivate_button;
      Button addFixedDeactivateButton = rootView.findViewById(id);
      if (addFixedDeactivateButton == null) {
        break missingId;
      }

      id = R.id.calendar_based_deact_title;
      TextView calendarBasedDeactTitle = rootView.findViewById(id);
      if (calendarBasedDeactTitle == null) {
        break missingId;
      }

      id = R.id.calendar_based_deactivate_rv;
      RecyclerView calendarBasedDeactivateRv = rootView.findViewById(id);
      if (calendarBasedDeactivateRv == null) {
        break missingId;
      }

      id = R.id.disgeoloc_address_box;
      TextInputLayout disgeolocAddressBox = rootView.findViewById(id);
      if (disgeolocAddressBox == null) {
        break missingId;
      }

      id = R.id.disgeoloc_address_disclaimer_tv;
      TextView disgeolocAddressDisclaimerTv = rootView.findViewById(id);
      if (disgeolocAddressDisclaimerTv == null) {
        break missingId;
      }

      id = R.id.disgeoloc_address_tv;
      TextInputEditText disgeolocAddressTv = rootView.findViewById(id);
      if (disgeolocAddressTv == null) {
        break missingId;
      }

      id = R.id.fixed_deactivate_card_title;
      TextView fixedDeactivateCardTitle = rootView.findViewById(id);
      if (fixedDeactivateCardTitle == null) {
        break missingId;
      }

      id = R.id.fixed_deactivate_rv;
      RecyclerView fixedDeactivateRv = rootView.findViewById(id);
      if (fixedDeactivateRv == null) {
        break missingId;
      }

      id = R.id.geo_loc_deactivate_title;
      TextView geoLocDeactivateTitle = rootView.findViewById(id);
      if (geoLocDeactivateTitle == null) {
        break missingId;
      }

      id = R.id.remove_disgeoloc_adress_button;
      Button removeDisgeolocAdressButton = rootView.findViewById(id);
      if (removeDisgeolocAdressButton == null) {
        break missingId;
      }

      return new FragmentEditDeactivateActivateBinding((NestedScrollView) rootView, activateCalendarRv, activateSyncTitle, addActivateCalendarButton, addCalendarBasedDeactivateButton, addDisgeolocAdressButton, addFixedDeactivateButton, calendarBasedDeactTitle, calendarBasedDeactivateRv, disgeolocAddressBox, disgeolocAddressDisclaimerTv, disgeolocAddressTv, fixedDeactivateCardTitle, fixedDeactivateRv, geoLocDeactivateTitle, removeDisgeolocAdressButton);
    }
    // getResourceName turns the int into a name in package:type/entry form; for example, if the
    // first two views are found but add_activate_calendar_button is not, id still holds
    // R.id.add_activate_calendar_button and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
