/*
 * Wraps the font_color_dialog layout: a LinearLayout root containing a color picker view and two
 * Buttons. inflate creates the tree, and bind resolves the three children in a fixed order before
 * the private constructor stores them. A missing child ends the lookups and raises a
 * NullPointerException carrying its resource name.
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
import com.rarepebble.colorpicker.ColorPickerView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/font_color_dialog.xml, in the form that the binding compiler gives it.
 */
public final class FontColorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Color picker from the colorpicker library. The lookup's assignment to this type throws
   * ClassCastException if the view under that id is of another class.
   */
  @NonNull
  public final ColorPickerView wallpaperColorPicker;

  @NonNull
  public final Button wallpaperColorNegative;

  @NonNull
  public final Button wallpaperColorPositive;

  private FontColorDialogBinding(@NonNull LinearLayout rootView, @NonNull ColorPickerView wallpaperColorPicker, @NonNull Button wallpaperColorNegative, @NonNull Button wallpaperColorPositive) {
    this.rootView = rootView;
    this.wallpaperColorPicker = wallpaperColorPicker;
    this.wallpaperColorNegative = wallpaperColorNegative;
    this.wallpaperColorPositive = wallpaperColorPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontColorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes have no parent LayoutParams to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontColorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_color_dialog, parent, false);
    // Inflation always runs with attach set to false and the view is added afterwards, so the same
    // root object is bound whether or not it gets attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontColorDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wallpaper_color_picker;
      ColorPickerView wallpaperColorPicker = rootView.findViewById(id);
      if (wallpaperColorPicker == null) {
        break missingId;
      }

      id = R.id.wallpaper_color_negative;
      Button wallpaperColorNegative = rootView.findViewById(id);
      if (wallpaperColorNegative == null) {
        break missingId;
      }

      id = R.id.wallpaper_color_positive;
      Button wallpaperColorPositive = rootView.findViewById(id);
      if (wallpaperColorPositive == null) {
        break missingId;
      }

      return new FontColorDialogBinding((LinearLayout) rootView, wallpaperColorPicker, wallpaperColorNegative, wallpaperColorPositive);
    }
    // getResourceName turns the failing id into its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
