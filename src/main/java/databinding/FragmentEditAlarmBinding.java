/*
 * Wraps the fragment_edit_alarm layout, a ConstraintLayout with four ImageViews, a label edit
 * field, a fragment container, a bottom navigation bar, and save and test buttons. inflate builds
 * the tree, and bind resolves nine ids in order. It returns a binding only if all nine are present
 * and otherwise throws a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_edit_alarm.xml, in the form that the binding compiler gives it.
 */
public final class FragmentEditAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView backgroundPreview;

  @NonNull
  public final ImageView helpButton;

  @NonNull
  public final EditText labelTv;

  @NonNull
  public final ImageView lockedButton;

  /**
   * Only the container view is bound; whatever fragment fills it is not touched here.
   */
  @NonNull
  public final FragmentContainerView navHostFragment;

  /**
   * BottomNavigationView from the Material components library. A view of another class under
   * navigation throws ClassCastException on assignment.
   */
  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton testButton;

  /**
   * Private, so bind is the only way to build an instance, and each field is set once to a view
   * already checked to be non-null.
   */
  private FragmentEditAlarmBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull ImageView backgroundPreview, @NonNull ImageView helpButton, @NonNull EditText labelTv, @NonNull ImageView lockedButton, @NonNull FragmentContainerView navHostFragment, @NonNull BottomNavigationView navigation, @NonNull MaterialButton saveButton, @NonNull MaterialButton testButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backgroundPreview = backgroundPreview;
    this.helpButton = helpButton;
    this.labelTv = labelTv;
    this.lockedButton = lockedButton;
    this.navHostFragment = navHostFragment;
    this.navigation = navigation;
    this.saveButton = saveButton;
    this.testButton = testButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so layout_ attributes on the ConstraintLayout root have no
    // parent LayoutParams behind them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAlarmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here; attaching happens next via addView, which needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAlarmBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here to the error path, with id still holding the failing id. For
    // example, with back_button present and help_button missing, background_preview is checked
    // next, then help_button fails and is reported.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.background_preview;
      ImageView backgroundPreview = rootView.findViewById(id);
      if (backgroundPreview == null) {
        break missingId;
      }

      id = R.id.help_button;
      ImageView helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.label_tv;
      EditText labelTv = rootView.findViewById(id);
      if (labelTv == null) {
        break missingId;
      }

      id = R.id.locked_button;
      ImageView lockedButton = rootView.findViewById(id);
      if (lockedButton == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = rootView.findViewById(id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = rootView.findViewById(id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.test_button;
      MaterialButton testButton = rootView.findViewById(id);
      if (testButton == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentEditAlarmBinding((ConstraintLayout) rootView, backButton, backgroundPreview, helpButton, labelTv, lockedButton, navHostFragment, navigation, saveButton, testButton);
    }
    // Converts the failing id into its full resource name, such as one ending in id/test_button,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
