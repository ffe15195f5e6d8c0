/*
 * Looks up the create-alarm layout's views once and keeps them as fields, so a screen reaches
 * hours, minutes, am, pm and save without further findViewById calls. inflate inflates the layout
 * and passes its root to bind; bind finds each view by id and stops at the first one absent,
 * reporting that view's resource name. The layout's root is itself the swipe layout, so rootView
 * and swipe hold the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.wear.widget.SwipeDismissFrameLayout;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/activity_create_alarm.xml (the watch's), in the form that the binding
 * compiler gives it.
 */
public final class ActivityCreateAlarmBinding implements ViewBinding {
  @NonNull
  private final SwipeDismissFrameLayout rootView;

  @NonNull
  public final RecyclerView hours;

  @NonNull
  public final RecyclerView minutes;

  @NonNull
  public final TextView am;

  @NonNull
  public final TextView pm;

  @NonNull
  public final Button save;

  @NonNull
  public final SwipeDismissFrameLayout swipe;

  private ActivityCreateAlarmBinding(@NonNull SwipeDismissFrameLayout rootView, @NonNull RecyclerView hours,
      @NonNull RecyclerView minutes, @NonNull TextView am, @NonNull TextView pm, @NonNull Button save,
      @NonNull SwipeDismissFrameLayout swipe) {
    this.rootView = rootView;
    this.hours = hours;
    this.minutes = minutes;
    this.am = am;
    this.pm = pm;
    this.save = save;
    this.swipe = swipe;
  }

  @Override
  @NonNull
  public SwipeDismissFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAlarmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind works on the layout's own root; attaching is done by hand
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAlarmBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break out of this block leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.hours;
      RecyclerView hours = rootView.findViewById(id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.minutes;
      RecyclerView minutes = rootView.findViewById(id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.am;
      TextView am = rootView.findViewById(id);
      if (am == null) {
        break missingId;
      }

      id = R.id.pm;
      TextView pm = rootView.findViewById(id);
      if (pm == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is another kind of view.
      SwipeDismissFrameLayout swipe = (SwipeDismissFrameLayout) rootView;

      return new ActivityCreateAlarmBinding((SwipeDismissFrameLayout) rootView, hours, minutes, am, pm, save, swipe);
    }
    // Reached only through a break; getResourceName turns the failing id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
