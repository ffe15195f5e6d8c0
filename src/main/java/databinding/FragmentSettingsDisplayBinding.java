/*
 * Binds the fragment_settings_display layout, holding eleven child views in public final fields
 * and the LinearLayout root for getRoot. inflate creates the view tree and passes it to bind,
 * which looks up each id in turn and throws with the name of the first one missing. The controls
 * are two MaterialAutoCompleteTextView fields, two SwitchMaterial fields, and title and subtitle
 * TextViews for each switch.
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_settings_display.xml, in the form that the binding compiler gives it.
 */
public final class FragmentSettingsDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same ids, back_ib, nested_scroll_view and toolbar_separator, with the same types as
   * FragmentSettingsCalendarBinding; ids are only checked within this layout's own tree.
   */
  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final TextView showChangelogTitle;

  @NonNull
  public final TextView showChangelogSubtitle;

  @NonNull
  public final SwitchMaterial showChangelogSwitch;

  /**
   * firstDaySpinner and themeSpinner must both be MaterialAutoCompleteTextView in the layout, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView firstDaySpinner;

  @NonNull
  public final MaterialAutoCompleteTextView themeSpinner;

  @NonNull
  public final TextView blurColorfulCardActivate;

  @NonNull
  public final TextView blurColorfulCardSubtitle;

  @NonNull
  public final SwitchMaterial blurColorfulCardSwitch;

  /**
   * Private, so bind is the only way to build one; arguments are matched by position to the fields
   * in declaration order.
   */
  private FragmentSettingsDisplayBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull TextView showChangelogTitle, @NonNull TextView showChangelogSubtitle, @NonNull SwitchMaterial showChangelogSwitch, @NonNull MaterialAutoCompleteTextView firstDaySpinner, @NonNull MaterialAutoCompleteTextView themeSpinner, @NonNull TextView blurColorfulCardActivate, @NonNull TextView blurColorfulCardSubtitle, @NonNull SwitchMaterial blurColorfulCardSwitch) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.showChangelogTitle = showChangelogTitle;
    this.showChangelogSubtitle = showChangelogSubtitle;
    this.showChangelogSwitch = showChangelogSwitch;
    this.firstDaySpinner = firstDaySpinner;
    this.themeSpinner = themeSpinner;
    this.blurColorfulCardActivate = blurColorfulCardActivate;
    this.blurColorfulCardSubtitle = blurColorfulCardSubtitle;
    this.blurColorfulCardSwitch = blurColorfulCardSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is optional only while attachToParent is false, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentSettingsDisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsDisplayBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup leave with a single break while id keeps the
    // failing value for the message.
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

      id = R.id.show_changelog_title;
      TextView showChangelogTitle = rootView.findViewById(id);
      if (showChangelogTitle == null) {
        break missingId;
      }

      id = R.id.show_changelog_subtitle;
      TextView showChangelogSubtitle = rootView.findViewById(id);
      if (showChangelogSubtitle == null) {
        break missingId;
      }

      id = R.id.show_changelog_switch;
      SwitchMaterial showChangelogSwitch = rootView.findViewById(id);
      if (showChangelogSwitch == null) {
        break missingId;
      }

      id = R.id.first_day_spinner;
      MaterialAutoCompleteTextView firstDaySpinner = rootView.findViewById(id);
      if (firstDaySpinner == null) {
        break missingId;
      }

      id = R.id.theme_spinner;
      MaterialAutoCompleteTextView themeSpinner = rootView.findViewById(id);
      if (themeSpinner == null) {
        break missingId;
      }

      id = R.id.blur_colorful_card_activate;
      TextView blurColorfulCardActivate = rootView.findViewById(id);
      if (blurColorfulCardActivate == null) {
        break missingId;
      }

      id = R.id.blur_colorful_card_subtitle;
      TextView blurColorfulCardSubtitle = rootView.findViewById(id);
      if (blurColorfulCardSubtitle == null) {
        break missingId;
      }

      id = R.id.blur_colorful_card_switch;
      SwitchMaterial blurColorfulCardSwitch = rootView.findViewById(id);
      if (blurColorfulCardSwitch == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast requires the bound root to be a
      // LinearLayout.
      return new FragmentSettingsDisplayBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, showChangelogTitle, showChangelogSubtitle, showChangelogSwitch, firstDaySpinner, themeSpinner, blurColorfulCardActivate, blurColorfulCardSubtitle, blurColorfulCardSwitch);
    }
    // For example, if theme_spinner is absent, the eight lookups before it pass, id holds
    // R.id.theme_spinner, and the exception names theme_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
