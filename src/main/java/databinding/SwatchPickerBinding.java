/*
 * Binds the swatch picker layout, whose only required child is a ColorPickerPalette; inflate
 * creates the layout, and bind checks for that one view and wraps it together with the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerPalette;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/swatch_picker.xml, in the form that the binding compiler gives it.
 */
public final class SwatchPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorPickerPalette swatchesTextPicker;

  private SwatchPickerBinding(@NonNull LinearLayout rootView, @NonNull ColorPickerPalette swatchesTextPicker) {
    this.rootView = rootView;
    this.swatchesTextPicker = swatchesTextPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwatchPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwatchPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true the parent must not be null, because addView below is called on
    // it directly.
    View root = inflater.inflate(R.layout.swatch_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwatchPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.swatches_text_picker;
      // With a single lookup, a failure can only report the swatches_text_picker id, and a view of
      // another type under that id fails the assignment with ClassCastException.
      ColorPickerPalette swatchesTextPicker = rootView.findViewById(id);
      if (swatchesTextPicker == null) {
        break missingId;
      }

      // Because the root is cast, a root of another type fails here even when the palette was
      // found.
      return new SwatchPickerBinding((LinearLayout) rootView, swatchesTextPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
