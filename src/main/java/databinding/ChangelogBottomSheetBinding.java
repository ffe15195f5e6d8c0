/*
 * Wraps the root FrameLayout of the changelog_bottom_sheet layout. bind looks up no child views;
 * it only checks the root for null and casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/changelog_bottom_sheet.xml, in the form that the binding compiler gives it.
 */
public final class ChangelogBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Private; bind is the only way to get an instance.
   */
  private ChangelogBottomSheetBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangelogBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangelogBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout params; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.changelog_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangelogBottomSheetBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored, since casting null does
    // not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout throws ClassCastException.
    return new ChangelogBottomSheetBinding((FrameLayout) rootView);
  }
}
