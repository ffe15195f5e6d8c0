/*
 * Wraps the fragment_alarms_list layout, a CoordinatorLayout holding a list, an extended floating
 * add button, next-alarm texts, a toolbar, loading and animation views, and the dnd and weather
 * error panels. inflate builds the tree from the layout and passes it to bind. bind resolves
 * nineteen children one by one, in field order, and constructs the binding only once every lookup
 * has succeeded. The resulting fields are final and non-null. A layout that drops any of these ids
 * fails at bind time with a NullPointerException naming that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.dorroro.adaptativealarm.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding of res/layout/fragment_alarms_list.xml, in the form that the binding compiler gives it.
 */
public final class FragmentAlarmsListBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton addAlarmButton;

  @NonNull
  public final RecyclerView alarmCardsRv;

  @NonNull
  public final LinearLayout dndErrorSettingLayout;

  @NonNull
  public final Button dndSettingsButton;

  @NonNull
  public final LinearLayout dndSettingsPanel;

  @NonNull
  public final TextView dndSettingsText;

  @NonNull
  public final LinearLayout emptyRecyclerviewGroup;

  @NonNull
  public final Button getPremiumButton;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * A second CoordinatorLayout found by id. findViewById also tests the view it is called on, so
   * this field can be the root itself if the root carries the main_content id.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TextView nextAlarmDateText;

  @NonNull
  public final TextView nextAlarmTimeText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so any widget class under toolbar_separator is accepted.
   */
  @NonNull
  public final View toolbarSeparator;

  @NonNull
  public final Button weatherErrorAction;

  @NonNull
  public final LinearLayout weatherErrorSettingLayout;

  @NonNull
  public final TextView weatherErrorText;

  @NonNull
  public final TextView weatherErrorTitle;

  /**
   * Private, so instances come only from bind, which passes each view only after checking that it
   * is non-null.
   */
  private FragmentAlarmsListBinding(@NonNull CoordinatorLayout rootView, @NonNull ExtendedFloatingActionButton addAlarmButton, @NonNull RecyclerView alarmCardsRv, @NonNull LinearLayout dndErrorSettingLayout, @NonNull Button dndSettingsButton, @NonNull LinearLayout dndSettingsPanel, @NonNull TextView dndSettingsText, @NonNull LinearLayout emptyRecyclerviewGroup, @NonNull Button getPremiumButton, @NonNull ProgressBar loadingView, @NonNull LottieAnimationView lottieView, @NonNull CoordinatorLayout mainContent, @NonNull TextView nextAlarmDateText, @NonNull TextView nextAlarmTimeText, @NonNull Toolbar toolbar, @NonNull View toolbarSeparator, @NonNull Button weatherErrorAction, @NonNull LinearLayout weatherErrorSettingLayout, @NonNull TextView weatherErrorText, @NonNull TextView weatherErrorTitle) {
    this.rootView = rootView;
    this.addAlarmButton = addAlarmButton;
    this.alarmCardsRv = alarmCardsRv;
    this.dndErrorSettingLayout = dndErrorSettingLayout;
    this.dndSettingsButton = dndSettingsButton;
    this.dndSettingsPanel = dndSettingsPanel;
    this.dndSettingsText = dndSettingsText;
    this.emptyRecyclerviewGroup = emptyRecyclerviewGroup;
    this.getPremiumButton = getPremiumButton;
    this.loadingView = loadingView;
    this.lottieView = lottieView;
    this.mainContent = mainContent;
    this.nextAlarmDateText = nextAlarmDateText;
    this.nextAlarmTimeText = nextAlarmTimeText;
    this.toolbar = toolbar;
    this.toolbarSeparator = toolbarSeparator;
    this.weatherErrorAction = weatherErrorAction;
    this.weatherErrorSettingLayout = weatherErrorSettingLayout;
    this.weatherErrorText = weatherErrorText;
    this.weatherErrorTitle = weatherErrorTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same object that bind cast from its argument, so the inflated root and getRoot
    // are identical.
    return rootView;
  }

  @NonNull
  public static FragmentAlarmsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching; the caller must add getRoot to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams from the root's layout attributes. The
    // false argument keeps the view detached until the addView below.
    View root = inflater.inflate(R.layout.fragment_alarms_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmsListBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is declared outside the labeled block so the code
    // after the block can still read it.
    int id;
    // Breaking out of this block skips the return and jumps straight to the error path. The block
    // itself can only be left by that return or by a break.
    missingId: {
      // Checks run in field order and stop at the first miss, so a layout lacking both
      // add_alarm_button and toolbar reports only add_alarm_button.
      id = R.id.add_alarm_button;
      ExtendedFloatingActionButton addAlarmButton = rootView.findViewById(id);
      if (addAlarmButton == null) {
        break missingId;
      }

      id = R.id.alarm_cards_rv;
      // Like every lookup here, the generic findViewById result is cast to the declared type on
      // assignment. A view of the wrong class under this id therefore throws ClassCastException
      // rather than taking the null break.
      RecyclerView alarmCardsRv = rootView.findViewById(id);
      if (alarmCardsRv == null) {
        break missingId;
      }

      id = R.id.dnd_error_setting_layout;
      LinearLayout dndErrorSettingLayout = rootView.findViewById(id);
      if (dndErrorSettingLayout == null) {
        break missingId;
      }

      id = R.id.dnd_settings_button;
      Button dndSettingsButton = rootView.findViewById(id);
      if (dndSettingsButton == null) {
        break missingId;
      }

      id = R.id.dnd_settings_panel;
      LinearLayout dndSettingsPanel = rootView.findViewById(id);
      if (dndSettingsPanel == null) {
        break missingId;
      }

      id = R.id.dnd_settings_text;
      TextView dndSettingsText = rootView.findViewById(id);
      if (dndSettingsText == null) {
        break missingId;
      }

      id = R.id.empty_recyclerview_group;
      LinearLayout emptyRecyclerviewGroup = rootView.findViewById(id);
      if (emptyRecyclerviewGroup == null) {
        break missingId;
      }

      id = R.id.get_premium_button;
      Button getPremiumButton = rootView.findViewById(id);
      if (getPremiumButton == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.next_alarm_date_text;
      TextView nextAlarmDateText = rootView.findViewById(id);
      if (nextAlarmDateText == null) {
        break missingId;
      }

      id = R.id.next_alarm_time_text;
      TextView nextAlarmTimeText = rootView.findViewById(id);
      if (nextAlarmTimeText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_separator;
      View toolbarSeparator = rootView.findViewById(id);
      if (toolbarSeparator == null) {
        break missingId;
      }

      id = R.id.weather_error_action;
      Button weatherErrorAction = rootView.findViewById(id);
      if (weatherErrorAction == null) {
        break missingId;
      }

      id = R.id.weather_error_setting_layout;
      LinearLayout weatherErrorSettingLayout = rootView.findViewById(id);
      if (weatherErrorSettingLayout == null) {
        break missingId;
      }

      id = R.id.weather_error_text;
      TextView weatherErrorText = rootView.findViewById(id);
      if (weatherErrorText == null) {
        break missingId;
      }

      id = R.id.weather_error_title;
      TextView weatherErrorTitle = rootView.findViewById(id);
      if (weatherErrorTitle == null) {
        break missingId;
      }

      // bind accepts any View, but this cast requires the root to be a CoordinatorLayout, else
      // ClassCastException.
      return new FragmentAlarmsListBinding((CoordinatorLayout) rootView, addAlarmButton, alarmCardsRv, dndErrorSettingLayout, dndSettingsButton, dndSettingsPanel, dndSettingsText, emptyRecyclerviewGroup, getPremiumButton, loadingView, lottieView, mainContent, nextAlarmDateText, nextAlarmTimeText, toolbar, toolbarSeparator, weatherErrorAction, weatherErrorSettingLayout, weatherErrorText, weatherErrorTitle);
    }
    // Reached only through a break, with id naming the first missing view. getResourceName renders
    // it as package:id/name, so a missing weather_error_title yields a message ending in
    // id/weather_error_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
