/*
 * Binds the select_alarm_list_layout layout: a LinearLayout root, six label and FrameLayout pairs
 * (card horizontal, colorful, compact, default, list, ultra compact) and the confirm and dismiss
 * buttons, fourteen views in all. inflate produces the tree and bind fills the fields by id, label
 * before layout within each pair and the two buttons last. bind either returns a binding with all
 * fourteen views or throws, naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
 * View binding of res/layout/select_alarm_list_layout.xml, in the form that the binding compiler gives it.
 */
public final class SelectAlarmListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The label and layout of a pair are distinct fields with distinct ids; nothing in this class
   * ties a label to its FrameLayout beyond the shared name prefix.
   */
  @NonNull
  public final TextView cardHorizontalLabel;

  @NonNull
  public final FrameLayout cardHorizontalLayout;

  @NonNull
  public final TextView colorfulLabel;

  @NonNull
  public final FrameLayout colorfulLayout;

  @NonNull
  public final TextView compactLabel;

  @NonNull
  public final FrameLayout compactLayout;

  @NonNull
  public final TextView defaultLabel;

  @NonNull
  public final FrameLayout defaultLayout;

  @NonNull
  public final TextView listLabel;

  @NonNull
  public final FrameLayout listLayout;

  @NonNull
  public final TextView ultraCompactLabel;

  @NonNull
  public final FrameLayout ultraCompactLayout;

  /**
   * confirm_button is the same id the alarm screen and calendar bindings use; lookups are scoped
   * to the root passed to bind, so each binding finds the button inside its own tree.
   */
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button dismissButton;

  /**
   * Private and unchecked; bind calls it only once all fourteen views have been found.
   */
  private SelectAlarmListLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView cardHorizontalLabel, @NonNull FrameLayout cardHorizontalLayout, @NonNull TextView colorfulLabel, @NonNull FrameLayout colorfulLayout, @NonNull TextView compactLabel, @NonNull FrameLayout compactLayout, @NonNull TextView defaultLabel, @NonNull FrameLayout defaultLayout, @NonNull TextView listLabel, @NonNull FrameLayout listLayout, @NonNull TextView ultraCompactLabel, @NonNull FrameLayout ultraCompactLayout, @NonNull Button confirmButton, @NonNull Button dismissButton) {
    this.rootView = rootView;
    this.cardHorizontalLabel = cardHorizontalLabel;
    this.cardHorizontalLayout = cardHorizontalLayout;
    this.colorfulLabel = colorfulLabel;
    this.colorfulLayout = colorfulLayout;
    this.compactLabel = compactLabel;
    this.compactLayout = compactLayout;
    this.defaultLabel = defaultLabel;
    this.defaultLayout = defaultLayout;
    this.listLabel = listLabel;
    this.listLayout = listLayout;
    this.ultraCompactLabel = ultraCompactLabel;
    this.ultraCompactLayout = ultraCompactLayout;
    this.confirmButton = confirmButton;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAlarmListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAlarmListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind needs to
    // cast and search; the parent is used only for building layout params.
    View root = inflater.inflate(R.layout.select_alarm_list_layout, parent, false);
    // With attachToParent true, parent must not be null, and the root is appended after the
    // parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAlarmListLayoutBinding bind(@NonNull View rootView) {
    // Its value when the block is left by a break is the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.card_horizontal_label;
      // Example: if colorful_layout is missing, cardHorizontalLabel, cardHorizontalLayout and
      // colorfulLabel are found, id stays at R.id.colorful_layout, and the remaining ten lookups
      // are skipped.
      TextView cardHorizontalLabel = rootView.findViewById(id);
      if (cardHorizontalLabel == null) {
        break missingId;
      }

      id = R.id.card_horizontal_layout;
      FrameLayout cardHorizontalLayout = rootView.findViewById(id);
      if (cardHorizontalLayout == null) {
        break missingId;
      }

      id = R.id.colorful_label;
      TextView colorfulLabel = rootView.findViewById(id);
      if (colorfulLabel == null) {
        break missingId;
      }

      id = R.id.colorful_layout;
      FrameLayout colorfulLayout = rootView.findViewById(id);
      if (colorfulLayout == null) {
        break missingId;
      }

      id = R.id.compact_label;
      TextView compactLabel = rootView.findViewById(id);
      if (compactLabel == null) {
        break missingId;
      }

      id = R.id.compact_layout;
      FrameLayout compactLayout = rootView.findViewById(id);
      if (compactLayout == null) {
        break missingId;
      }

      id = R.id.default_label;
      TextView defaultLabel = rootView.findViewById(id);
      if (defaultLabel == null) {
        break missingId;
      }

      id = R.id.default_layout;
      FrameLayout defaultLayout = rootView.findViewById(id);
      if (defaultLayout == null) {
        break missingId;
      }

      id = R.id.list_label;
      TextView listLabel = rootView.findViewById(id);
      if (listLabel == null) {
        break missingId;
      }

      id = R.id.list_layout;
      FrameLayout listLayout = rootView.findViewById(id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.ultra_compact_label;
      TextView ultraCompactLabel = rootView.findViewById(id);
      if (ultraCompactLabel == null) {
        break missingId;
      }

      id = R.id.ultra_compact_layout;
      FrameLayout ultraCompactLayout = rootView.findViewById(id);
      if (ultraCompactLayout == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      Button dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      // Casting after the lookups means a non-LinearLayout root fails with a ClassCastException,
      // not with the missing-view message.
      return new SelectAlarmListLayoutBinding((LinearLayout) rootView, cardHorizontalLabel, cardHorizontalLayout, colorfulLabel, colorfulLayout, compactLabel, compactLayout, defaultLabel, defaultLayout, listLabel, listLayout, ultraCompactLabel, ultraCompactLayout, confirmButton, dismissButton);
    }
    // Converts the failing numeric id into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
