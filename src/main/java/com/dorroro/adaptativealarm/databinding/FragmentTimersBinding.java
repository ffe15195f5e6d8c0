/*
 * Holds typed references to the views of the timers layout, found once by id so callers need no
 * further lookups. Both inflate overloads end in bind, which looks up each required child and
 * builds the binding from them. A missing view stops bind with a NullPointerException naming the
 * resource of the first id not found. The root LinearLayout is stored twice, as rootView and as
 * mainContent.
 */
package com.dorroro.adaptativealarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_timers.xml, in the form that the binding compiler gives it.
 */
public final class FragmentTimersBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as mainContent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final LinearLayout addTimerGroup;

  @NonNull
  public final NumberPicker hoursPicker;

  @NonNull
  public final NumberPicker minutesPicker;

  @NonNull
  public final NumberPicker secondsPicker;

  @NonNull
  public final EditText labelInput;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ProgressBar progressHorizontal;

  @NonNull
  public final FrameLayout emptyRecyclerviewGroup;

  @NonNull
  public final TextView noTimerDefined;

  @NonNull
  public final RecyclerView timersRv;

  private FragmentTimersBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainContent, @NonNull LinearLayout addTimerGroup, @NonNull NumberPicker hoursPicker, @NonNull NumberPicker minutesPicker, @NonNull NumberPicker secondsPicker, @NonNull EditText labelInput, @NonNull Button actionButton, @NonNull ProgressBar progressHorizontal, @NonNull FrameLayout emptyRecyclerviewGroup, @NonNull TextView noTimerDefined, @NonNull RecyclerView timersRv) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.addTimerGroup = addTimerGroup;
    this.hoursPicker = hoursPicker;
    this.minutesPicker = minutesPicker;
    this.secondsPicker = secondsPicker;
    this.labelInput = labelInput;
    this.actionButton = actionButton;
    this.progressHorizontal = progressHorizontal;
    this.emptyRecyclerviewGroup = emptyRecyclerviewGroup;
    this.noTimerDefined = noTimerDefined;
    this.timersRv = timersRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated view gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view below, because
    // inflating with true would return the parent instead of the layout's own root, and bind needs
    // that root.
    View root = inflater.inflate(R.layout.fragment_timers, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimersBinding bind(@NonNull View rootView) {
    // Keeps the id of the last lookup, so the error after the labelled block can name the view
    // that was missing.
    int id;
    // Lookups run in layout order; the first one returning null breaks out of this block, skipping
    // the constructor and falling through to the error below.
    missingId: {
      id = R.id.add_timer_group;
      LinearLayout addTimerGroup = rootView.findViewById(id);
      if (addTimerGroup == null) {
        break missingId;
      }

      id = R.id.hours_picker;
      NumberPicker hoursPicker = rootView.findViewById(id);
      if (hoursPicker == null) {
        break missingId;
      }

      id = R.id.minutes_picker;
      NumberPicker minutesPicker = rootView.findViewById(id);
      if (minutesPicker == null) {
        break missingId;
      }

      id = R.id.seconds_picker;
      NumberPicker secondsPicker = rootView.findViewById(id);
      if (secondsPicker == null) {
        break missingId;
      }

      id = R.id.label_input;
      EditText labelInput = rootView.findViewById(id);
      if (labelInput == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      ProgressBar progressHorizontal = rootView.findViewById(id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.empty_recyclerview_group;
      FrameLayout emptyRecyclerviewGroup = rootView.findViewById(id);
      if (emptyRecyclerviewGroup == null) {
        break missingId;
      }

      id = R.id.no_timer_defined;
      TextView noTimerDefined = rootView.findViewById(id);
      if (noTimerDefined == null) {
        break missingId;
      }

      id = R.id.timers_rv;
      RecyclerView timersRv = rootView.findViewById(id);
      if (timersRv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException; it
      // is passed twice, for rootView and mainContent, since mainContent has no lookup of its own.
      return new FragmentTimersBinding((LinearLayout) rootView, (LinearLayout) rootView, addTimerGroup, hoursPicker, minutesPicker, secondsPicker, labelInput, actionButton, progressHorizontal, emptyRecyclerviewGroup, noTimerDefined, timersRv);
    }
    // getResourceName gives the full "package:type/name" form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
