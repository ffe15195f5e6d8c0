/*
 * Holds typed references to the activity_premium layout's views. The inflate overloads inflate it
 * and hand the root to bind. bind finds the button, the switch and the toolbar by id and throws a
 * NullPointerException naming the first one missing. mainContent is the root itself, cast to
 * LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/activity_premium.xml, in the form that the binding compiler gives it.
 */
public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final SwitchCompat enableAdsSwitch;

  /**
   * Same object as rootView, taken by casting the root instead of by a lookup.
   */
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; only bind creates instances, after all lookups succeed.
   */
  private ActivityPremiumBinding(@NonNull LinearLayout rootView, @NonNull Button buyButton, @NonNull SwitchCompat enableAdsSwitch, @NonNull LinearLayout mainContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.enableAdsSwitch = enableAdsSwitch;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so parent only supplies layout params; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it names the view that was not found and the
    // remaining lookups are skipped.
    missingId: {
      id = R.id.buy_button;
      Button buyButton = rootView.findViewById(id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.enable_ads_switch;
      SwitchCompat enableAdsSwitch = rootView.findViewById(id);
      if (enableAdsSwitch == null) {
        break missingId;
      }

      // Needs no lookup; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout mainContent = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityPremiumBinding((LinearLayout) rootView, buyButton, enableAdsSwitch, mainContent, toolbar);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
