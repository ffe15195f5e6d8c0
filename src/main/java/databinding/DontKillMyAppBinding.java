/*
 * Binds the dont_kill_my_app layout by inflating it or taking a view that already exists, then
 * looking up its two buttons by id. The buttons are kept with the LinearLayout root in final
 * fields. Both inflate methods end in bind, so the lookup and its failure rule live in one place.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/dont_kill_my_app.xml, in the form that the binding compiler gives it.
 */
public final class DontKillMyAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button openSettingsButton;

  private DontKillMyAppBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton, @NonNull Button openSettingsButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.openSettingsButton = openSettingsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DontKillMyAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DontKillMyAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply the root's layout parameters while
    // inflate still returns the layout's own root, which bind needs. The view is then added by
    // hand. With attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dont_kill_my_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DontKillMyAppBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the absent view. If
    // close_button is found but open_settings_button is not, the message names
    // open_settings_button.
    missingId: {
      id = R.id.close_button;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.open_settings_button;
      Button openSettingsButton = rootView.findViewById(id);
      if (openSettingsButton == null) {
        break missingId;
      }

      return new DontKillMyAppBinding((LinearLayout) rootView, closeButton, openSettingsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
