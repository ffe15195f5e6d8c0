/*
 * Finds thirteen views of fragment_edit_schedule_calendar by id, stores them in the final fields b
 * through n, and keeps the LinearLayout root for getRoot. inflate builds the tree from the layout
 * and passes it to bind, which looks the ids up in order, stops at the first one missing and
 * throws with its name. When every id is present, bind casts the root to LinearLayout and builds
 * the object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.view.AdvancedExpanderView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;
import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * View binding of res/layout/fragment_edit_schedule_calendar.xml, in the form that the binding compiler gives it.
 */
public final class FragmentEditScheduleCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields b through n each get the view found under one id in bind, and the field name says
   * nothing of it; for example, b comes from calendar_add_button and n from
   * calendar_beginning_date_tv.
   */
  @NonNull
  public final Button b;

  @NonNull
  public final AdvancedExpanderView c;

  @NonNull
  public final ExpandableLayout d;

  @NonNull
  public final SwitchMaterial e;

  @NonNull
  public final TextInputLayout f;

  @NonNull
  public final TextInputEditText g;

  @NonNull
  public final TextInputLayout h;

  @NonNull
  public final TextInputEditText i;

  @NonNull
  public final SwitchMaterial j;

  @NonNull
  public final SwitchMaterial k;

  @NonNull
  public final TextInputEditText l;

  @NonNull
  public final RecyclerView m;

  @NonNull
  public final TextInputEditText n;

  /**
   * Arguments are matched by position to the fields, so reordering them without changing the call
   * in bind would attach views to the wrong fields.
   */
  private FragmentEditScheduleCalendarBinding(@NonNull LinearLayout rootView, @NonNull Button b, @NonNull AdvancedExpanderView c, @NonNull ExpandableLayout d, @NonNull SwitchMaterial e, @NonNull TextInputLayout f, @NonNull TextInputEditText g, @NonNull TextInputLayout h, @NonNull TextInputEditText i, @NonNull SwitchMaterial j, @NonNull SwitchMaterial k, @NonNull TextInputEditText l, @NonNull RecyclerView m, @NonNull TextInputEditText n) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditScheduleCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentEditScheduleCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_schedule_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditScheduleCalendarBinding bind(@NonNull View rootView) {
    int id;
    // The stored id survives the break, so the throw below reports exactly the lookup that
    // returned null.
    missingId: {
      id = R.id.calendar_add_button;
      Button b = rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.calendar_expander;
      AdvancedExpanderView c = rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.calendar_advanced_section;
      ExpandableLayout d = rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      id = R.id.calendar_filter_on_time_sw;
      SwitchMaterial e = rootView.findViewById(id);
      if (e == null) {
        break missingId;
      }

      id = R.id.calendar_block_end_box;
      TextInputLayout f = rootView.findViewById(id);
      if (f == null) {
        break missingId;
      }

      id = R.id.calendar_block_end_tv;
      TextInputEditText g = rootView.findViewById(id);
      if (g == null) {
        break missingId;
      }

      id = R.id.calendar_block_start_box;
      TextInputLayout h = rootView.findViewById(id);
      if (h == null) {
        break missingId;
      }

      id = R.id.calendar_block_start_tv;
      TextInputEditText i = rootView.findViewById(id);
      if (i == null) {
        break missingId;
      }

      id = R.id.calendar_only_first_event_sw;
      SwitchMaterial j = rootView.findViewById(id);
      if (j == null) {
        break missingId;
      }

      id = R.id.calendar_ignore_events_sw;
      SwitchMaterial k = rootView.findViewById(id);
      if (k == null) {
        break missingId;
      }

      id = R.id.calendar_delay_tv;
      TextInputEditText l = rootView.findViewById(id);
      if (l == null) {
        break missingId;
      }

      id = R.id.calendar_list_rv;
      RecyclerView m = rootView.findViewById(id);
      if (m == null) {
        break missingId;
      }

      id = R.id.calendar_beginning_date_tv;
      TextInputEditText n = rootView.findViewById(id);
      if (n == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new FragmentEditScheduleCalendarBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i, j, k, l, m, n);
    }
    // getResourceName gives the id's name, so a missing calendar_delay_tv, for example, shows up
    // by that name in the message rather than as an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
