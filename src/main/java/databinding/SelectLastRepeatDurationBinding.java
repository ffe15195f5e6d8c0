/*
 * Binds the select_last_repeat_duration layout to nine typed child views. Both inflate methods
 * create the tree and end in bind. bind looks the children up in a fixed order, stops at the first
 * id it cannot find and throws, and otherwise passes them with the root to the private
 * constructor. The result cannot be changed, and every public field is non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/select_last_repeat_duration.xml, in the form that the binding compiler gives it.
 */
public final class SelectLastRepeatDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * amount and unit are each a MaterialAutoCompleteTextView found under its own id, and
   * amountLayout and unitLayout are looked up separately too; the binding keeps no link between a
   * text field and its layout.
   */
  @NonNull
  public final MaterialAutoCompleteTextView amount;

  @NonNull
  public final TextInputLayout amountLayout;

  /**
   * change and doNotChange come from two separate RadioButton lookups; the binding does not group
   * them or make them exclusive.
   */
  @NonNull
  public final RadioButton change;

  @NonNull
  public final Button dialogTitleCancel;

  @NonNull
  public final Button dialogTitleValidate;

  @NonNull
  public final RadioButton doNotChange;

  @NonNull
  public final CheckBox neverMissedCb;

  @NonNull
  public final MaterialAutoCompleteTextView unit;

  @NonNull
  public final TextInputLayout unitLayout;

  /**
   * Only bind calls this, after checking all nine views, so no argument is null.
   */
  private SelectLastRepeatDurationBinding(@NonNull LinearLayout rootView, @NonNull MaterialAutoCompleteTextView amount, @NonNull TextInputLayout amountLayout, @NonNull RadioButton change, @NonNull Button dialogTitleCancel, @NonNull Button dialogTitleValidate, @NonNull RadioButton doNotChange, @NonNull CheckBox neverMissedCb, @NonNull MaterialAutoCompleteTextView unit, @NonNull TextInputLayout unitLayout) {
    this.rootView = rootView;
    this.amount = amount;
    this.amountLayout = amountLayout;
    this.change = change;
    this.dialogTitleCancel = dialogTitleCancel;
    this.dialogTitleValidate = dialogTitleValidate;
    this.doNotChange = doNotChange;
    this.neverMissedCb = neverMissedCb;
    this.unit = unit;
    this.unitLayout = unitLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectLastRepeatDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root takes no layout params from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectLastRepeatDurationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the root is added with
    // addView below; a true flag needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.select_last_repeat_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectLastRepeatDurationBinding bind(@NonNull View rootView) {
    // id is assigned before each findViewById, so on a break it names exactly the view that was
    // missing; the labelled block lets every failed check jump to the single throw.
    int id;
    missingId: {
      id = R.id.amount;
      MaterialAutoCompleteTextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount_layout;
      TextInputLayout amountLayout = rootView.findViewById(id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.change;
      RadioButton change = rootView.findViewById(id);
      if (change == null) {
        break missingId;
      }

      id = R.id.dialog_title_cancel;
      Button dialogTitleCancel = rootView.findViewById(id);
      if (dialogTitleCancel == null) {
        break missingId;
      }

      id = R.id.dialog_title_validate;
      Button dialogTitleValidate = rootView.findViewById(id);
      if (dialogTitleValidate == null) {
        break missingId;
      }

      id = R.id.do_not_change;
      RadioButton doNotChange = rootView.findViewById(id);
      if (doNotChange == null) {
        break missingId;
      }

      id = R.id.never_missed_cb;
      CheckBox neverMissedCb = rootView.findViewById(id);
      if (neverMissedCb == null) {
        break missingId;
      }

      id = R.id.unit;
      MaterialAutoCompleteTextView unit = rootView.findViewById(id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.unit_layout;
      TextInputLayout unitLayout = rootView.findViewById(id);
      if (unitLayout == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires the root passed to bind to
      // be a LinearLayout, otherwise a ClassCastException is thrown here.
      return new SelectLastRepeatDurationBinding((LinearLayout) rootView, amount, amountLayout, change, dialogTitleCancel, dialogTitleValidate, doNotChange, neverMissedCb, unit, unitLayout);
    }
    // Example: with amount and amount_layout present but change absent, id holds R.id.change and
    // the message ends with its resource name in package:id/change form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
