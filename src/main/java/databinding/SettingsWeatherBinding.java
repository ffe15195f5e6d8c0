/*
 * Gives typed references to the views of the weather settings layout. Either inflate overload
 * creates the layout and hands its root to bind, and bind can also take a root that already
 * exists. bind looks up all seventeen child views by id and either builds the binding with every
 * one of them present or throws, so a binding object never holds a null field.
 */
package databinding;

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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/settings_weather.xml, in the form that the binding compiler gives it.
 */
public final class SettingsWeatherBinding implements ViewBinding {
  /**
   * This is the layout's root, handed out through getRoot; bind gets it by casting the view passed
   * in, so it is that same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIb;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final LinearLayout errorBox;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button correctError;

  @NonNull
  public final LinearLayout weatherRow;

  @NonNull
  public final SwitchMaterial weatherSwitch;

  @NonNull
  public final MaterialAutoCompleteTextView sourceSpinner;

  @NonNull
  public final TextInputLayout citySearchBox;

  @NonNull
  public final TextInputEditText citySearchTv;

  @NonNull
  public final MaterialAutoCompleteTextView unitSpinner;

  @NonNull
  public final LinearLayout forceChartRow;

  @NonNull
  public final TextView chartIntervalText;

  @NonNull
  public final SwitchMaterial forceChartSwitch;

  @NonNull
  public final TextView lastUpdatedText;

  @NonNull
  public final Button test;

  private SettingsWeatherBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout toolbarSeparator, @NonNull LinearLayout errorBox, @NonNull TextView errorText, @NonNull Button correctError, @NonNull LinearLayout weatherRow, @NonNull SwitchMaterial weatherSwitch, @NonNull MaterialAutoCompleteTextView sourceSpinner, @NonNull TextInputLayout citySearchBox, @NonNull TextInputEditText citySearchTv, @NonNull MaterialAutoCompleteTextView unitSpinner, @NonNull LinearLayout forceChartRow, @NonNull TextView chartIntervalText, @NonNull SwitchMaterial forceChartSwitch, @NonNull TextView lastUpdatedText, @NonNull Button test) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.nestedScrollView = nestedScrollView;
    this.toolbarSeparator = toolbarSeparator;
    this.errorBox = errorBox;
    this.errorText = errorText;
    this.correctError = correctError;
    this.weatherRow = weatherRow;
    this.weatherSwitch = weatherSwitch;
    this.sourceSpinner = sourceSpinner;
    this.citySearchBox = citySearchBox;
    this.citySearchTv = citySearchTv;
    this.unitSpinner = unitSpinner;
    this.forceChartRow = forceChartRow;
    this.chartIntervalText = chartIntervalText;
    this.forceChartSwitch = forceChartSwitch;
    this.lastUpdatedText = lastUpdatedText;
    this.test = test;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is not
    // attached anywhere; the caller adds it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsWeatherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, even with a parent: the parent still supplies
    // layout params for the root's layout_ attributes, and attaching is done separately below.
    View root = inflater.inflate(R.layout.settings_weather, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root whether or not it was attached, so a missing id fails the same
    // way in both cases; if attached, the root is already in the parent by then.
    return bind(root);
  }

  @NonNull
  public static SettingsWeatherBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, and a null result breaks out of this
    // labelled block; the return inside is reached only when every lookup succeeded, so the code
    // after the block runs only on failure.
    missingId: {
      // Lookups run in field order and stop at the first miss, so only that one id is reported
      // even if later ones are absent too.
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

      id = R.id.error_box;
      LinearLayout errorBox = rootView.findViewById(id);
      if (errorBox == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.correct_error;
      Button correctError = rootView.findViewById(id);
      if (correctError == null) {
        break missingId;
      }

      id = R.id.weather_row;
      LinearLayout weatherRow = rootView.findViewById(id);
      if (weatherRow == null) {
        break missingId;
      }

      id = R.id.weather_switch;
      SwitchMaterial weatherSwitch = rootView.findViewById(id);
      if (weatherSwitch == null) {
        break missingId;
      }

      id = R.id.source_spinner;
      MaterialAutoCompleteTextView sourceSpinner = rootView.findViewById(id);
      if (sourceSpinner == null) {
        break missingId;
      }

      id = R.id.city_search_box;
      TextInputLayout citySearchBox = rootView.findViewById(id);
      if (citySearchBox == null) {
        break missingId;
      }

      id = R.id.city_search_tv;
      TextInputEditText citySearchTv = rootView.findViewById(id);
      if (citySearchTv == null) {
        break missingId;
      }

      id = R.id.unit_spinner;
      MaterialAutoCompleteTextView unitSpinner = rootView.findViewById(id);
      if (unitSpinner == null) {
        break missingId;
      }

      id = R.id.force_chart_row;
      LinearLayout forceChartRow = rootView.findViewById(id);
      if (forceChartRow == null) {
        break missingId;
      }

      id = R.id.chart_interval_text;
      TextView chartIntervalText = rootView.findViewById(id);
      if (chartIntervalText == null) {
        break missingId;
      }

      id = R.id.force_chart_switch;
      SwitchMaterial forceChartSwitch = rootView.findViewById(id);
      if (forceChartSwitch == null) {
        break missingId;
      }

      id = R.id.last_updated_text;
      TextView lastUpdatedText = rootView.findViewById(id);
      if (lastUpdatedText == null) {
        break missingId;
      }

      id = R.id.test;
      Button test = rootView.findViewById(id);
      if (test == null) {
        break missingId;
      }

      // The root is cast, not looked up: a root view that is not a LinearLayout makes this throw
      // ClassCastException even though every child was found.
      return new SettingsWeatherBinding((LinearLayout) rootView, backIb, nestedScrollView, toolbarSeparator, errorBox, errorText, correctError, weatherRow, weatherSwitch, sourceSpinner, citySearchBox, citySearchTv, unitSpinner, forceChartRow, chartIntervalText, forceChartSwitch, lastUpdatedText, test);
    }
    // id still holds the failed lookup's value: if weather_row is missing, the six lookups before
    // it succeed, the seventh breaks out with id set to R.id.weather_row, and getResourceName
    // gives its full package:id/weather_row name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
