/*
 * Wraps the settings_tasker layout, whose six required child views are a back button, a scroll
 * view, a separator and one settings row made of two TextViews and a SwitchMaterial. The inflate
 * overloads build the tree and delegate to bind. bind looks up each ID in field order and throws
 * with the name of the first one missing, so a returned instance has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_tasker.xml, in the form that the binding compiler gives it.
 */
public final class SettingsTaskerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final TextView bindAllTaskerActivate;

  @NonNull
  public final TextView bindAllTaskerSubtitle;

  @NonNull
  public final SwitchMaterial bindAllTaskerSw;

  /**
   * Only bind calls this, after all six lookups succeed. The two TextView parameters must stay in
   * this order at the call site, since swapping them would still compile.
   */
  private SettingsTaskerBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull TextView bindAllTaskerActivate, @NonNull TextView bindAllTaskerSubtitle, @NonNull SwitchMaterial bindAllTaskerSw) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.bindAllTaskerActivate = bindAllTaskerActivate;
    this.bindAllTaskerSubtitle = bindAllTaskerSubtitle;
    this.bindAllTaskerSw = bindAllTaskerSw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The result is unattached, and the caller adds getRoot() to a hierarchy.
   */
  @NonNull
  public static SettingsTaskerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params only. When attachToParent is true, parent must be non-null for
   * the addView call.
   */
  @NonNull
  public static SettingsTaskerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view the inflated root. With true the inflater would return parent,
    // and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.settings_tasker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsTaskerBinding bind(@NonNull View rootView) {
    int id;
    // The return sits inside the block, so the lines after it run only after a break from a failed
    // lookup.
    missingId: {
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

      id = R.id.toolbar_separator;
      LinearLayout toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

      id = R.id.bind_all_tasker_activate;
      TextView bindAllTaskerActivate = rootView.findViewById(id);
      if (bindAllTaskerActivate == null) {
        break missingId;
      }

      id = R.id.bind_all_tasker_subtitle;
      TextView bindAllTaskerSubtitle = rootView.findViewById(id);
      if (bindAllTaskerSubtitle == null) {
        break missingId;
      }

      id = R.id.bind_all_tasker_sw;
      SwitchMaterial bindAllTaskerSw = rootView.findViewById(id);
      if (bindAllTaskerSw == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a LinearLayout.
      return new SettingsTaskerBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, bindAllTaskerActivate, bindAllTaskerSubtitle, bindAllTaskerSw);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
