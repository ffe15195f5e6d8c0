/*
 * Holds typed references to the four views of the weather_step layout, whose root is a
 * LinearLayout. inflate creates the layout and passes its root to bind. bind finds the views by id
 * in field order and throws a NullPointerException naming the first one not found. Otherwise the
 * private constructor stores them, all final and non-null.
 */
package i5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/weather_step.xml, in the form that the binding compiler gives it.
 */
public final class WeatherStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayDate;

  @NonNull
  public final ImageView weatherIconPicture;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView temperatureMin;

  /**
   * Called only from bind, after all four views were found.
   */
  private WeatherStepBinding(@NonNull LinearLayout rootView, @NonNull TextView dayDate, @NonNull ImageView weatherIconPicture, @NonNull TextView summary, @NonNull TextView temperatureMin) {
    this.rootView = rootView;
    this.dayDate = dayDate;
    this.weatherIconPicture = weatherIconPicture;
    this.summary = summary;
    this.temperatureMin = temperatureMin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attached by the inflater, so the returned view is the layout's root; with
    // attachToParent true it is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.weather_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherStepBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id still set to that view's id.
    missingId: {
      id = R.id.day_date;
      TextView dayDate = rootView.findViewById(id);
      if (dayDate == null) {
        break missingId;
      }

      id = R.id.weather_icon_picture;
      ImageView weatherIconPicture = rootView.findViewById(id);
      if (weatherIconPicture == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = rootView.findViewById(id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.temperature_min;
      TextView temperatureMin = rootView.findViewById(id);
      if (temperatureMin == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new WeatherStepBinding((LinearLayout) rootView, dayDate, weatherIconPicture, summary, temperatureMin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the missing view, for example one ending in id/summary when only that view
    // is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
