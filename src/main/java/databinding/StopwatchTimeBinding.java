/*
 * Binds the stopwatch time layout, a LinearLayout holding the two text views the time is written
 * to. It can be inflated on its own or bound to an existing root, which is how
 * StopwatchContentBinding uses it for its included time layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * View binding of res/layout/stopwatch_time.xml, in the form that the binding compiler gives it.
 */
public final class StopwatchTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView stopwatchHundredthsText;

  @NonNull
  public final TextView stopwatchTimeText;

  private StopwatchTimeBinding(@NonNull LinearLayout rootView, @NonNull TextView stopwatchHundredthsText, @NonNull TextView stopwatchTimeText) {
    this.rootView = rootView;
    this.stopwatchHundredthsText = stopwatchHundredthsText;
    this.stopwatchTimeText = stopwatchTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopwatchTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopwatchTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach, even with a parent: the parent only supplies layout params,
    // and addView below attaches when asked.
    View root = inflater.inflate(R.layout.stopwatch_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopwatchTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The hundredths text is checked first, so if both texts are missing the error names
      // stopwatch_hundredths_text.
      id = R.id.stopwatch_hundredths_text;
      TextView stopwatchHundredthsText = rootView.findViewById(id);
      if (stopwatchHundredthsText == null) {
        break missingId;
      }

      id = R.id.stopwatch_time_text;
      TextView stopwatchTimeText = rootView.findViewById(id);
      if (stopwatchTimeText == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; when bound through an include, that root is the
      // view found under the include id.
      return new StopwatchTimeBinding((LinearLayout) rootView, stopwatchHundredthsText, stopwatchTimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
