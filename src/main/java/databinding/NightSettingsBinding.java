/*
 * Gives typed, non-null access to the views of the night_settings layout: a back icon, toolbar
 * separator and scroll container, two MaterialAutoCompleteTextView fields, several title, subtitle
 * and switch groups, text and image pairs for font and background color, and two sliders with
 * their labels. inflate builds the tree and passes it to bind, which looks up every view by ID in
 * the order the fields are declared and calls the private constructor only when all of them are
 * present. A missing ID stops the lookups and is reported through a NullPointerException; a view
 * of the wrong class under an ID, or a root that is not a LinearLayout, raises ClassCastException
 * instead.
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
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/night_settings.xml, in the form that the binding compiler gives it.
 */
public final class NightSettingsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; no other field in this binding holds the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIb;

  /**
   * Looked up before nestedScrollView here, the reverse of the order in MainFragmentBinding, so
   * when both are missing this binding reports toolbar_separator.
   */
  @NonNull
  public final LinearLayout toolbarSeparator;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * MaterialAutoCompleteTextView comes from Material Components; the layout must declare this
   * class or a subclass under night_touch_spinner, since a plain AutoCompleteTextView fails the
   * cast in bind.
   */
  @NonNull
  public final MaterialAutoCompleteTextView nightTouchSpinner;

  @NonNull
  public final MaterialAutoCompleteTextView fontSizeSpinner;

  /**
   * First of seven groups made of an Activate title, a Subtitle and an Sw switch, followed by the
   * font custom color, display battery, battery warning, daydream low brightness, stop nightmode
   * auto and autoquit timer groups.
   */
  @NonNull
  public final TextView displayWeatherForecastActivate;

  @NonNull
  public final TextView displayWeatherForecastSubtitle;

  /**
   * SwitchMaterial from Material Components; each Sw field requires that class or a subclass under
   * its ID.
   */
  @NonNull
  public final SwitchMaterial displayWeatherForecastSw;

  @NonNull
  public final TextView fontCustomColorActivate;

  @NonNull
  public final TextView fontCustomColorSubtitle;

  @NonNull
  public final SwitchMaterial fontCustomColorSw;

  /**
   * The font custom color group carries two views beyond its title, subtitle and switch: this
   * selector text and the fontCustomColorView image.
   */
  @NonNull
  public final TextView fontCustomColorSelector;

  @NonNull
  public final ImageView fontCustomColorView;

  /**
   * Pairs with backgroundColorView the same way the font selector pairs with its image, but with
   * no switch or subtitle of its own.
   */
  @NonNull
  public final TextView backgroundColorSelector;

  @NonNull
  public final ImageView backgroundColorView;

  @NonNull
  public final TextView displayBatteryActivate;

  @NonNull
  public final TextView displayBatterySubtitle;

  @NonNull
  public final SwitchMaterial displayBatterySw;

  @NonNull
  public final TextView displayBatteryWarningActivate;

  @NonNull
  public final TextView displayBatteryWarningSubtitle;

  @NonNull
  public final SwitchMaterial displayBatteryWarningSw;

  @NonNull
  public final TextView daydreamLowBrightnessActivate;

  @NonNull
  public final TextView daydreamLowBrightnessSubtitle;

  @NonNull
  public final SwitchMaterial daydreamLowBrightnessSw;

  @NonNull
  public final TextView brightnessLabel;

  /**
   * A Material Components Slider; the layout must declare that class under brightness_seekbar for
   * the assignment in bind to succeed.
   */
  @NonNull
  public final Slider brightnessSeekbar;

  @NonNull
  public final TextView stopNightmodeAutoActivate;

  @NonNull
  public final TextView stopNightmodeAutoSubtitle;

  @NonNull
  public final SwitchMaterial stopNightmodeAutoSw;

  /**
   * Together with batteryThresoldValueLabel and batteryThresoldSeekbar this forms a label, value
   * label and slider trio, with no switch among them.
   */
  @NonNull
  public final TextView batteryThresoldLabel;

  @NonNull
  public final TextView batteryThresoldValueLabel;

  @NonNull
  public final Slider batteryThresoldSeekbar;

  @NonNull
  public final TextView autoquitTimerActivate;

  @NonNull
  public final TextView autoquitTimerSubtitle;

  @NonNull
  public final SwitchMaterial autoquitTimerSw;

  /**
   * Private; bind calls it once all 35 views besides the root have been found, passing them in
   * field order.
   */
  private NightSettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIb, @NonNull LinearLayout toolbarSeparator, @NonNull NestedScrollView nestedScrollView, @NonNull MaterialAutoCompleteTextView nightTouchSpinner, @NonNull MaterialAutoCompleteTextView fontSizeSpinner, @NonNull TextView displayWeatherForecastActivate, @NonNull TextView displayWeatherForecastSubtitle, @NonNull SwitchMaterial displayWeatherForecastSw, @NonNull TextView fontCustomColorActivate, @NonNull TextView fontCustomColorSubtitle, @NonNull SwitchMaterial fontCustomColorSw, @NonNull TextView fontCustomColorSelector, @NonNull ImageView fontCustomColorView, @NonNull TextView backgroundColorSelector, @NonNull ImageView backgroundColorView, @NonNull TextView displayBatteryActivate, @NonNull TextView displayBatterySubtitle, @NonNull SwitchMaterial displayBatterySw, @NonNull TextView displayBatteryWarningActivate, @NonNull TextView displayBatteryWarningSubtitle, @NonNull SwitchMaterial displayBatteryWarningSw, @NonNull TextView daydreamLowBrightnessActivate, @NonNull TextView daydreamLowBrightnessSubtitle, @NonNull SwitchMaterial daydreamLowBrightnessSw, @NonNull TextView brightnessLabel, @NonNull Slider brightnessSeekbar, @NonNull TextView stopNightmodeAutoActivate, @NonNull TextView stopNightmodeAutoSubtitle, @NonNull SwitchMaterial stopNightmodeAutoSw, @NonNull TextView batteryThresoldLabel, @NonNull TextView batteryThresoldValueLabel, @NonNull Slider batteryThresoldSeekbar, @NonNull TextView autoquitTimerActivate, @NonNull TextView autoquitTimerSubtitle, @NonNull SwitchMaterial autoquitTimerSw) {
    this.rootView = rootView;
    this.backIb = backIb;
    this.toolbarSeparator = toolbarSeparator;
    this.nestedScrollView = nestedScrollView;
    this.nightTouchSpinner = nightTouchSpinner;
    this.fontSizeSpinner = fontSizeSpinner;
    this.displayWeatherForecastActivate = displayWeatherForecastActivate;
    this.displayWeatherForecastSubtitle = displayWeatherForecastSubtitle;
    this.displayWeatherForecastSw = displayWeatherForecastSw;
    this.fontCustomColorActivate = fontCustomColorActivate;
    this.fontCustomColorSubtitle = fontCustomColorSubtitle;
    this.fontCustomColorSw = fontCustomColorSw;
    this.fontCustomColorSelector = fontCustomColorSelector;
    this.fontCustomColorView = fontCustomColorView;
    this.backgroundColorSelector = backgroundColorSelector;
    this.backgroundColorView = backgroundColorView;
    this.displayBatteryActivate = displayBatteryActivate;
    this.displayBatterySubtitle = displayBatterySubtitle;
    this.displayBatterySw = displayBatterySw;
    this.displayBatteryWarningActivate = displayBatteryWarningActivate;
    this.displayBatteryWarningSubtitle = displayBatteryWarningSubtitle;
    this.displayBatteryWarningSw = displayBatteryWarningSw;
    this.daydreamLowBrightnessActivate = daydreamLowBrightnessActivate;
    this.daydreamLowBrightnessSubtitle = daydreamLowBrightnessSubtitle;
    this.daydreamLowBrightnessSw = daydreamLowBrightnessSw;
    this.brightnessLabel = brightnessLabel;
    this.brightnessSeekbar = brightnessSeekbar;
    this.stopNightmodeAutoActivate = stopNightmodeAutoActivate;
    this.stopNightmodeAutoSubtitle = stopNightmodeAutoSubtitle;
    this.stopNightmodeAutoSw = stopNightmodeAutoSw;
    this.batteryThresoldLabel = batteryThresoldLabel;
    this.batteryThresoldValueLabel = batteryThresoldValueLabel;
    this.batteryThresoldSeekbar = batteryThresoldSeekbar;
    this.autoquitTimerActivate = autoquitTimerActivate;
    this.autoquitTimerSubtitle = autoquitTimerSubtitle;
    this.autoquitTimerSw = autoquitTimerSw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind received, which inflate supplies as the freshly inflated root.
    return rootView;
  }

  @NonNull
  public static NightSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root view gets no parent-derived layout parameters and stays unattached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NightSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters; when attachToParent is
    // true the next step attaches the view, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.night_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NightSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID to id before the lookup; a break therefore leaves id naming the
    // first view not found, and none of the later lookups run.
    missingId: {
      id = R.id.back_ib;
      ImageView backIb = rootView.findViewById(id);
      if (backIb == null) {
        break missingId;
      }

      id = R.id.toolbar_separator;
      LinearLayout toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // Lookups resolve against the whole tree under rootView, so these views can sit at any depth
      // below the root.
      id = R.id.night_touch_spinner;
      MaterialAutoCompleteTextView nightTouchSpinner = rootView.findViewById(id);
      if (nightTouchSpinner == null) {
        break missingId;
      }

      id = R.id.font_size_spinner;
      MaterialAutoCompleteTextView fontSizeSpinner = rootView.findViewById(id);
      if (fontSizeSpinner == null) {
        break missingId;
      }

      id = R.id.display_weather_forecast_activate;
      TextView displayWeatherForecastActivate = rootView.findViewById(id);
      if (displayWeatherForecastActivate == null) {
        break missingId;
      }

      id = R.id.display_weather_forecast_subtitle;
      TextView displayWeatherForecastSubtitle = rootView.findViewById(id);
      if (displayWeatherForecastSubtitle == null) {
        break missingId;
      }

      // The generic findViewById casts to the declared local type, so a view of another class
      // under display_weather_forecast_sw throws ClassCastException here instead of being reported
      // as missing.
      id = R.id.display_weather_forecast_sw;
      SwitchMaterial displayWeatherForecastSw = rootView.findViewById(id);
      if (displayWeatherForecastSw == null) {
        break missingId;
      }

      id = R.id.font_custom_color_activate;
      TextView fontCustomColorActivate = rootView.findViewById(id);
      if (fontCustomColorActivate == null) {
        break missingId;
      }

      id = R.id.font_custom_color_subtitle;
      TextView fontCustomColorSubtitle = rootView.findViewById(id);
      if (fontCustomColorSubtitle == null) {
        break missingId;
      }

      id = R.id.font_custom_color_sw;
      SwitchMaterial fontCustomColorSw = rootView.findViewById(id);
      if (fontCustomColorSw == null) {
        break missingId;
      }

      id = R.id.font_custom_color_selector;
      TextView fontCustomColorSelector = rootView.findViewById(id);
      if (fontCustomColorSelector == null) {
        break missingId;
      }

      id = R.id.font_custom_color_view;
      ImageView fontCustomColorView = rootView.findViewById(id);
      if (fontCustomColorView == null) {
        break missingId;
      }

      id = R.id.background_color_selector;
      TextView backgroundColorSelector = rootView.findViewById(id);
      if (backgroundColorSelector == null) {
        break missingId;
      }

      id = R.id.background_color_view;
      ImageView backgroundColorView = rootView.findViewById(id);
      if (backgroundColorView == null) {
        break missingId;
      }

      id = R.id.display_battery_activate;
      TextView displayBatteryActivate = rootView.findViewById(id);
      if (displayBatteryActivate == null) {
        break missingId;
      }

      id = R.id.display_battery_subtitle;
      TextView displayBatterySubtitle = rootView.findViewById(id);
      if (displayBatterySubtitle == null) {
        break missingId;
      }

      // Example: if display_battery_sw is the first ID absent, the seventeen earlier lookups
      // succeed, id becomes R.id.display_battery_sw, and the remaining lookups are skipped.
      id = R.id.display_battery_sw;
      SwitchMaterial displayBatterySw = rootView.findViewById(id);
      if (displayBatterySw == null) {
        break missingId;
      }

      id = R.id.display_battery_warning_activate;
      TextView displayBatteryWarningActivate = rootView.findViewById(id);
      if (displayBatteryWarningActivate == null) {
        break missingId;
      }

      id = R.id.display_battery_warning_subtitle;
      TextView displayBatteryWarningSubtitle = rootView.findViewById(id);
      if (displayBatteryWarningSubtitle == null) {
        break missingId;
      }

      id = R.id.display_battery_warning_sw;
      SwitchMaterial displayBatteryWarningSw = rootView.findViewById(id);
      if (displayBatteryWarningSw == null) {
        break missingId;
      }

      id = R.id.daydream_low_brightness_activate;
      TextView daydreamLowBrightnessActivate = rootView.findViewById(id);
      if (daydreamLowBrightnessActivate == null) {
        break missingId;
      }

      id = R.id.daydream_low_brightness_subtitle;
      TextView daydreamLowBrightnessSubtitle = rootView.findViewById(id);
      if (daydreamLowBrightnessSubtitle == null) {
        break missingId;
      }

      id = R.id.daydream_low_brightness_sw;
      SwitchMaterial daydreamLowBrightnessSw = rootView.findViewById(id);
      if (daydreamLowBrightnessSw == null) {
        break missingId;
      }

      id = R.id.brightness_label;
      TextView brightnessLabel = rootView.findViewById(id);
      if (brightnessLabel == null) {
        break missingId;
      }

      id = R.id.brightness_seekbar;
      Slider brightnessSeekbar = rootView.findViewById(id);
      if (brightnessSeekbar == null) {
        break missingId;
      }

      // The order of these lookups decides only which missing ID gets reported first, not which
      // views are required, since every one of them must be present.
      id = R.id.stop_nightmode_auto_activate;
      TextView stopNightmodeAutoActivate = rootView.findViewById(id);
      if (stopNightmodeAutoActivate == null) {
        break missingId;
      }

      id = R.id.stop_nightmode_auto_subtitle;
      TextView stopNightmodeAutoSubtitle = rootView.findViewById(id);
      if (stopNightmodeAutoSubtitle == null) {
        break missingId;
      }

      id = R.id.stop_nightmode_auto_sw;
      SwitchMaterial stopNightmodeAutoSw = rootView.findViewById(id);
      if (stopNightmodeAutoSw == null) {
        break missingId;
      }

      id = R.id.battery_thresold_label;
      TextView batteryThresoldLabel = rootView.findViewById(id);
      if (batteryThresoldLabel == null) {
        break missingId;
      }

      id = R.id.battery_thresold_value_label;
      TextView batteryThresoldValueLabel = rootView.findViewById(id);
      if (batteryThresoldValueLabel == null) {
        break missingId;
      }

      // Checked after both threshold labels, so a layout missing all three reports
      // battery_thresold_label.
      id = R.id.battery_thresold_seekbar;
      Slider batteryThresoldSeekbar = rootView.findViewById(id);
      if (batteryThresoldSeekbar == null) {
        break missingId;
      }

      id = R.id.autoquit_timer_activate;
      TextView autoquitTimerActivate = rootView.findViewById(id);
      if (autoquitTimerActivate == null) {
        break missingId;
      }

      id = R.id.autoquit_timer_subtitle;
      TextView autoquitTimerSubtitle = rootView.findViewById(id);
      if (autoquitTimerSubtitle == null) {
        break missingId;
      }

      // Last lookup; only when autoquit_timer_sw is found does control reach the constructor call
      // below.
      id = R.id.autoquit_timer_sw;
      SwitchMaterial autoquitTimerSw = rootView.findViewById(id);
      if (autoquitTimerSw == null) {
        break missingId;
      }

      // The root is cast to LinearLayout for the rootView field, so a night_settings layout with
      // another root class fails here even after every child was found.
      return new NightSettingsBinding((LinearLayout) rootView, backIb, toolbarSeparator, nestedScrollView, nightTouchSpinner, fontSizeSpinner, displayWeatherForecastActivate, displayWeatherForecastSubtitle, displayWeatherForecastSw, fontCustomColorActivate, fontCustomColorSubtitle, fontCustomColorSw, fontCustomColorSelector, fontCustomColorView, backgroundColorSelector, backgroundColorView, displayBatteryActivate, displayBatterySubtitle, displayBatterySw, displayBatteryWarningActivate, displayBatteryWarningSubtitle, displayBatteryWarningSw, daydreamLowBrightnessActivate, daydreamLowBrightnessSubtitle, daydreamLowBrightnessSw, brightnessLabel, brightnessSeekbar, stopNightmodeAutoActivate, stopNightmodeAutoSubtitle, stopNightmodeAutoSw, batteryThresoldLabel, batteryThresoldValueLabel, batteryThresoldSeekbar, autoquitTimerActivate, autoquitTimerSubtitle, autoquitTimerSw);
    }
    // getResourceName gives the full resource name, the package followed by :id/ and the entry, so
    // the exception message names the missing layout ID rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
