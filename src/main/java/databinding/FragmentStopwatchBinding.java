/*
 * Gives typed, non-null access to the views of the fragment_stopwatch layout, including a nested
 * binding for its embedded stopwatch content. inflate builds the view tree and passes it to bind,
 * and bind can also be called on a tree that already exists. bind finds each required view by ID
 * in a fixed order and throws a NullPointerException naming the first one absent, so a returned
 * instance has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_stopwatch.xml, in the form that the binding compiler gives it.
 */
public final class FragmentStopwatchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button newLap;

  @NonNull
  public final ImageButton playPause;

  @NonNull
  public final Button reset;

  @NonNull
  public final StopwatchContentBinding stopwatchFragment;

  private FragmentStopwatchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainContent, @NonNull Button backButton, @NonNull Button newLap, @NonNull ImageButton playPause, @NonNull Button reset, @NonNull StopwatchContentBinding stopwatchFragment) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.backButton = backButton;
    this.newLap = newLap;
    this.playPause = playPause;
    this.reset = reset;
    this.stopwatchFragment = stopwatchFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStopwatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false lets the parent supply layout parameters without attaching
   * the view; attachToParent true then adds the view by hand, which needs a non-null parent.
   */
  @NonNull
  public static FragmentStopwatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stopwatch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStopwatchBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so breaking out leaves id naming the first
    // missing view.
    missingId: {
      id = R.id.back_button;
      Button backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.new_lap;
      Button newLap = rootView.findViewById(id);
      if (newLap == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageButton playPause = rootView.findViewById(id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.reset;
      Button reset = rootView.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.stopwatch_fragment;
      View stopwatchFragment = rootView.findViewById(id);
      if (stopwatchFragment == null) {
        break missingId;
      }
      // Runs only after stopwatch_fragment is confirmed present, so the nested bind receives a
      // non-null view.
      StopwatchContentBinding binding_stopwatchFragment = StopwatchContentBinding.bind(stopwatchFragment);

      // The root is cast to LinearLayout, so a root of another class fails here with
      // ClassCastException.
      return new FragmentStopwatchBinding((LinearLayout) rootView, (LinearLayout) rootView, backButton, newLap, playPause, reset, binding_stopwatchFragment);
    }
    // Example: with back_button, new_lap and play_pause found but reset absent, id is R.id.reset
    // and the message ends in :id/reset after the package name; stopwatch_fragment is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
