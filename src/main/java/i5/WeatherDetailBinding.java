/*
 * Holds typed references to the twenty views of the weather_detail layout, whose root is a
 * NestedScrollView. Either inflate creates the layout and hands its root to bind. bind finds each
 * view by id in the order of the fields and stops at the first one missing with a
 * NullPointerException that names it. Otherwise it passes all of them to the private constructor.
 * Every public field is therefore final and non-null for the binding's lifetime, and getRoot
 * returns the scroll view itself.
 */
package i5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.github.mikephil.charting.charts.LineChart;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import l8.SunTimeView;

/**
 * View binding of res/layout/weather_detail.xml, in the form that the binding compiler gives it.
 */
public final class WeatherDetailBinding implements ViewBinding {
  /**
   * Private and typed as NestedScrollView; callers reach it through getRoot, which keeps that type
   * rather than plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView alarmIcon;

  @NonNull
  public final TextView alarmTime;

  @NonNull
  public final ImageView refreshWeather;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final TextView weatherSummary;

  @NonNull
  public final LinearLayout noDataGroup;

  @NonNull
  public final LinearLayout withDataGroup;

  @NonNull
  public final ImageView conditionIcon;

  @NonNull
  public final TextView conditionText;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final TextView feelsLikeText;

  @NonNull
  public final TextView windText;

  @NonNull
  public final TextView pressureText;

  @NonNull
  public final TextView umbrellaText;

  @NonNull
  public final TextView minMaxText;

  /**
   * A SunTimeView: its setTime shows the hour in the device's time format, or a dash when the hour
   * or minute is negative.
   */
  @NonNull
  public final SunTimeView sunriseView;

  @NonNull
  public final SunTimeView sunsetView;

  /**
   * A LineChart of the MPAndroidChart library, bound like the other views, with no setup of its
   * own here.
   */
  @NonNull
  public final LineChart chart;

  @NonNull
  public final LinearLayout dailyContainer;

  /**
   * Reached only from bind, once all twenty lookups have succeeded.
   */
  private WeatherDetailBinding(@NonNull NestedScrollView rootView, @NonNull ImageView alarmIcon, @NonNull TextView alarmTime, @NonNull ImageView refreshWeather, @NonNull ProgressBar progressIndicator, @NonNull ImageView locationIcon, @NonNull TextView weatherSummary, @NonNull LinearLayout noDataGroup, @NonNull LinearLayout withDataGroup, @NonNull ImageView conditionIcon, @NonNull TextView conditionText, @NonNull TextView temperatureText, @NonNull TextView feelsLikeText, @NonNull TextView windText, @NonNull TextView pressureText, @NonNull TextView umbrellaText, @NonNull TextView minMaxText, @NonNull SunTimeView sunriseView, @NonNull SunTimeView sunsetView, @NonNull LineChart chart, @NonNull LinearLayout dailyContainer) {
    this.rootView = rootView;
    this.alarmIcon = alarmIcon;
    this.alarmTime = alarmTime;
    this.refreshWeather = refreshWeather;
    this.progressIndicator = progressIndicator;
    this.locationIcon = locationIcon;
    this.weatherSummary = weatherSummary;
    this.noDataGroup = noDataGroup;
    this.withDataGroup = withDataGroup;
    this.conditionIcon = conditionIcon;
    this.conditionText = conditionText;
    this.temperatureText = temperatureText;
    this.feelsLikeText = feelsLikeText;
    this.windText = windText;
    this.pressureText = pressureText;
    this.umbrellaText = umbrellaText;
    this.minMaxText = minMaxText;
    this.sunriseView = sunriseView;
    this.sunsetView = sunsetView;
    this.chart = chart;
    this.dailyContainer = dailyContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so that the call returns the layout's root, which bind needs;
    // the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.weather_detail, parent, false);
    if (attachToParent) {
      // Adding is done by hand after inflating; a null parent with attachToParent true throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it is the id of the view that was not
    // found.
    int id;
    // A labelled block acts as a single exit for every failed lookup: each break skips the
    // remaining lookups and the return, and lands on the throw.
    missingId: {
      id = R.id.alarm_icon;
      ImageView alarmIcon = rootView.findViewById(id);
      if (alarmIcon == null) {
        break missingId;
      }

      id = R.id.alarm_time;
      TextView alarmTime = rootView.findViewById(id);
      if (alarmTime == null) {
        break missingId;
      }

      id = R.id.refresh_weather;
      ImageView refreshWeather = rootView.findViewById(id);
      if (refreshWeather == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      ProgressBar progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = rootView.findViewById(id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.weather_summary;
      TextView weatherSummary = rootView.findViewById(id);
      if (weatherSummary == null) {
        break missingId;
      }

      id = R.id.no_data_group;
      LinearLayout noDataGroup = rootView.findViewById(id);
      if (noDataGroup == null) {
        break missingId;
      }

      id = R.id.with_data_group;
      LinearLayout withDataGroup = rootView.findViewById(id);
      if (withDataGroup == null) {
        break missingId;
      }

      id = R.id.condition_icon;
      ImageView conditionIcon = rootView.findViewById(id);
      if (conditionIcon == null) {
        break missingId;
      }

      id = R.id.condition_text;
      TextView conditionText = rootView.findViewById(id);
      if (conditionText == null) {
        break missingId;
      }

      id = R.id.temperature_text;
      TextView temperatureText = rootView.findViewById(id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.feels_like_text;
      TextView feelsLikeText = rootView.findViewById(id);
      if (feelsLikeText == null) {
        break missingId;
      }

      id = R.id.wind_text;
      TextView windText = rootView.findViewById(id);
      if (windText == null) {
        break missingId;
      }

      id = R.id.pressure_text;
      TextView pressureText = rootView.findViewById(id);
      if (pressureText == null) {
        break missingId;
      }

      id = R.id.umbrella_text;
      TextView umbrellaText = rootView.findViewById(id);
      if (umbrellaText == null) {
        break missingId;
      }

      id = R.id.min_max_text;
      TextView minMaxText = rootView.findViewById(id);
      if (minMaxText == null) {
        break missingId;
      }

      id = R.id.sunrise_view;
      // Both sun views share the SunTimeView type but have their own ids, so a layout with only
      // one of them still fails on the other.
      SunTimeView sunriseView = rootView.findViewById(id);
      if (sunriseView == null) {
        break missingId;
      }

      id = R.id.sunset_view;
      SunTimeView sunsetView = rootView.findViewById(id);
      if (sunsetView == null) {
        break missingId;
      }

      id = R.id.chart;
      LineChart chart = rootView.findViewById(id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.daily_container;
      LinearLayout dailyContainer = rootView.findViewById(id);
      if (dailyContainer == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView; if the layout's root has another type, this throws
      // ClassCastException rather than the missing-view error.
      return new WeatherDetailBinding((NestedScrollView) rootView, alarmIcon, alarmTime, refreshWeather, progressIndicator, locationIcon, weatherSummary, noDataGroup, withDataGroup, conditionIcon, conditionText, temperatureText, feelsLikeText, windText, pressureText, umbrellaText, minMaxText, sunriseView, sunsetView, chart, dailyContainer);
    }
    // Example: with chart absent, the nineteen lookups before it succeed, id is R.id.chart, and
    // the message ends with that id's resource name, such as package:id/chart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
