/*
 * Binds the stopwatch content layout: a touch area, the laps list, an optional circle view and a
 * nested binding for the time texts. inflate creates the layout and passes its root to bind, which
 * checks the required views by id and throws on the first absent one. stopwatchCircle alone may be
 * null, and stopwatchTime is not a view but a StopwatchTimeBinding built on the included layout's
 * root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.stopwatch.StopwatchCircleView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/stopwatch_content.xml, in the form that the binding compiler gives it.
 */
public final class StopwatchContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout circleTouchArea;

  @NonNull
  public final RecyclerView lapsList;

  /**
   * This is null when the inflated layout has no view with the stopwatch_circle id, so users must
   * check it before touching it.
   */
  @Nullable
  public final StopwatchCircleView stopwatchCircle;

  @NonNull
  public final StopwatchTimeBinding stopwatchTime;

  private StopwatchContentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout circleTouchArea, @NonNull RecyclerView lapsList, @Nullable StopwatchCircleView stopwatchCircle, @NonNull StopwatchTimeBinding stopwatchTime) {
    this.rootView = rootView;
    this.circleTouchArea = circleTouchArea;
    this.lapsList = lapsList;
    this.stopwatchCircle = stopwatchCircle;
    this.stopwatchTime = stopwatchTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopwatchContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopwatchContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.stopwatch_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopwatchContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circle_touch_area;
      FrameLayout circleTouchArea = rootView.findViewById(id);
      if (circleTouchArea == null) {
        break missingId;
      }

      id = R.id.laps_list;
      RecyclerView lapsList = rootView.findViewById(id);
      if (lapsList == null) {
        break missingId;
      }

      // There is no null check here, so a missing circle does not stop binding; whatever
      // findViewById returns is stored as is.
      id = R.id.stopwatch_circle;
      StopwatchCircleView stopwatchCircle = rootView.findViewById(id);

      // The id finds the included layout's own root, which StopwatchTimeBinding.bind then binds in
      // turn; that call throws its own exception if the time texts are missing or that root is not
      // a LinearLayout.
      id = R.id.stopwatch_time;
      View stopwatchTime = rootView.findViewById(id);
      if (stopwatchTime == null) {
        break missingId;
      }
      StopwatchTimeBinding binding_stopwatchTime = StopwatchTimeBinding.bind(stopwatchTime);

      return new StopwatchContentBinding((LinearLayout) rootView, circleTouchArea, lapsList, stopwatchCircle, binding_stopwatchTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
