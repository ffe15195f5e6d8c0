/*
 * Holds typed references to the views of the settings_wear layout. inflate builds the layout and
 * passes its root to bind. bind looks up each required view by id, in field order, and only then
 * calls the constructor. The first view not found ends the lookup with a NullPointerException
 * naming its id. Once built, every field is final and non-null, and getRoot gives the root as a
 * LinearLayout.
 */
package i5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_wear.xml, in the form that the binding compiler gives it.
 */
public final class SettingsWearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView wearActivate;

  @NonNull
  public final TextView wearSubtitle;

  @NonNull
  public final SwitchMaterial wearActivateSwitch;

  @NonNull
  public final MaterialAutoCompleteTextView wearTypeNum;

  @NonNull
  public final Button refreshButton;

  /**
   * Private, so bind is the only way to build one, and every argument has already passed its null
   * check.
   */
  private SettingsWearBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbarSeparator, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull TextView wearActivate, @NonNull TextView wearSubtitle, @NonNull SwitchMaterial wearActivateSwitch, @NonNull MaterialAutoCompleteTextView wearTypeNum, @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.toolbarSeparator = toolbarSeparator;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.wearActivate = wearActivate;
    this.wearSubtitle = wearSubtitle;
    this.wearActivateSwitch = wearActivateSwitch;
    this.wearTypeNum = wearTypeNum;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsWearBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsWearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so that layout parameters are generated for it. Attaching is done
    // below, because inflating with true would return the parent rather than the layout's root,
    // and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.settings_wear, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsWearBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up, so after a break it names the missing view.
    int id;
    // Each failed lookup breaks out of this block to the throw below; passing all eight lookups
    // returns from inside it.
    missingId: {
      id = R.id.toolbar_separator;
      LinearLayout toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

      id = R.id.back_ib;
      ImageView backIb = rootView.findViewById(id);
      if (backIb == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.wear_activate;
      TextView wearActivate = rootView.findViewById(id);
      if (wearActivate == null) {
        break missingId;
      }

      id = R.id.wear_subtitle;
      TextView wearSubtitle = rootView.findViewById(id);
      if (wearSubtitle == null) {
        break missingId;
      }

      id = R.id.wear_activate_switch;
      SwitchMaterial wearActivateSwitch = rootView.findViewById(id);
      if (wearActivateSwitch == null) {
        break missingId;
      }

      id = R.id.wear_type_num;
      MaterialAutoCompleteTextView wearTypeNum = rootView.findViewById(id);
      if (wearTypeNum == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      Button refreshButton = rootView.findViewById(id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type throws
      // ClassCastException here.
      return new SettingsWearBinding((LinearLayout) rootView, toolbarSeparator, backIb, nestedScrollView, wearActivate, wearSubtitle, wearActivateSwitch, wearTypeNum, refreshButton);
    }
    // Example: if wear_type_num is absent, id still holds R.id.wear_type_num, and the message ends
    // with its full resource name in package:id/wear_type_num form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
