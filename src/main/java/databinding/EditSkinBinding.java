/*
 * Gives typed access to the views of the edit_skin layout, whose root is a NestedScrollView rather
 * than a LinearLayout. inflate builds the tree and passes its root to bind. bind looks up each
 * required ID, throws naming the first absent one, and otherwise calls the private constructor
 * with all of them. A caller then reaches the views through the public final fields and the scroll
 * container through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/edit_skin.xml, in the form that the binding compiler gives it.
 */
public final class EditSkinBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts it to NestedScrollView, so passing a view of another class
   * fails even when every ID is found.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView backgroundAlbum;

  @NonNull
  public final ImageView backgroundColor;

  @NonNull
  public final ImageView backgroundGradient;

  @NonNull
  public final ImageView backgroundPicture;

  @NonNull
  public final TextView backgroundText;

  @NonNull
  public final ImageView backgroundWeather;

  @NonNull
  public final TextInputLayout colorBox;

  @NonNull
  public final TextInputEditText colorValue;

  @NonNull
  public final TextInputEditText layoutValue;

  @NonNull
  public final SwitchMaterial longClickSw;

  /**
   * Called only from bind, so every field is non-null. The argument order follows bind's final
   * call.
   */
  private EditSkinBinding(@NonNull NestedScrollView rootView, @NonNull ImageView backgroundAlbum, @NonNull ImageView backgroundColor, @NonNull ImageView backgroundGradient, @NonNull ImageView backgroundPicture, @NonNull TextView backgroundText, @NonNull ImageView backgroundWeather, @NonNull TextInputLayout colorBox, @NonNull TextInputEditText colorValue, @NonNull TextInputEditText layoutValue, @NonNull SwitchMaterial longClickSw) {
    this.rootView = rootView;
    this.backgroundAlbum = backgroundAlbum;
    this.backgroundColor = backgroundColor;
    this.backgroundGradient = backgroundGradient;
    this.backgroundPicture = backgroundPicture;
    this.backgroundText = backgroundText;
    this.backgroundWeather = backgroundWeather;
    this.colorBox = colorBox;
    this.colorValue = colorValue;
    this.layoutValue = layoutValue;
    this.longClickSw = longClickSw;
  }

  /**
   * Narrows the ViewBinding return type to NestedScrollView, so scroll methods are reachable
   * without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditSkinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditSkinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, shapes the root's layout parameters. A true attachToParent with a null
    // parent throws NullPointerException at addView, before bind runs.
    View root = inflater.inflate(R.layout.edit_skin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditSkinBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declared order and stop at the first miss. For example, with background_text
    // missing, id stays R.id.background_text and the five lookups after it never run.
    missingId: {
      id = R.id.background_album;
      ImageView backgroundAlbum = rootView.findViewById(id);
      if (backgroundAlbum == null) {
        break missingId;
      }

      id = R.id.background_color;
      ImageView backgroundColor = rootView.findViewById(id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = R.id.background_gradient;
      ImageView backgroundGradient = rootView.findViewById(id);
      if (backgroundGradient == null) {
        break missingId;
      }

      id = R.id.background_picture;
      ImageView backgroundPicture = rootView.findViewById(id);
      if (backgroundPicture == null) {
        break missingId;
      }

      id = R.id.background_text;
      TextView backgroundText = rootView.findViewById(id);
      if (backgroundText == null) {
        break missingId;
      }

      id = R.id.background_weather;
      ImageView backgroundWeather = rootView.findViewById(id);
      if (backgroundWeather == null) {
        break missingId;
      }

      id = R.id.color_box;
      TextInputLayout colorBox = rootView.findViewById(id);
      if (colorBox == null) {
        break missingId;
      }

      id = R.id.color_value;
      TextInputEditText colorValue = rootView.findViewById(id);
      if (colorValue == null) {
        break missingId;
      }

      id = R.id.layout_value;
      TextInputEditText layoutValue = rootView.findViewById(id);
      if (layoutValue == null) {
        break missingId;
      }

      id = R.id.long_click_sw;
      SwitchMaterial longClickSw = rootView.findViewById(id);
      if (longClickSw == null) {
        break missingId;
      }

      // Reached only when all ten views were found, and throws ClassCastException if rootView is
      // not a NestedScrollView.
      return new EditSkinBinding((NestedScrollView) rootView, backgroundAlbum, backgroundColor, backgroundGradient, backgroundPicture, backgroundText, backgroundWeather, colorBox, colorValue, layoutValue, longClickSw);
    }
    // Reports the missing ID by its package:type/entry resource name inside a
    // NullPointerException, so bind never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
