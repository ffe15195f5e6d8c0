/*
 * Binds the select_tts_message layout to eighteen typed child views: three buttons, one EditText,
 * ten ImageViews and four TextViews. Either inflate method builds the view tree and delegates to
 * bind. bind looks each child up by id in a fixed order, then either builds the binding through
 * the private constructor or throws on the first missing id. Callers read the public final fields
 * directly, and none of them can be null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * View binding of res/layout/select_tts_message.xml, in the form that the binding compiler gives it.
 */
public final class SelectTtsMessageBinding implements ViewBinding {
  /**
   * Root handed to bind; getRoot returns it as a LinearLayout, since bind casts it to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * tmdBtokBtn, tmdTvCancelBtn and tmdTvPreviewBtn are all Buttons; within the binding they differ
   * only in the id each is found under.
   */
  @NonNull
  public final Button tmdBtokBtn;

  /**
   * The only EditText in the binding, looked up under tmd_edtext_message.
   */
  @NonNull
  public final EditText tmdEdtextMessage;

  @NonNull
  public final Button tmdTvCancelBtn;

  @NonNull
  public final Button tmdTvPreviewBtn;

  /**
   * Views whose names start with ttsMessageVariables come in two types: an ImageView for every
   * entry, plus a TextView only for calendar, next event, temperature and weather.
   */
  @NonNull
  public final ImageView ttsMessageVariablesCalendarIv;

  @NonNull
  public final TextView ttsMessageVariablesCalendarTv;

  @NonNull
  public final ImageView ttsMessageVariablesDateIv;

  @NonNull
  public final ImageView ttsMessageVariablesDaynameIv;

  @NonNull
  public final ImageView ttsMessageVariablesLongDateIv;

  @NonNull
  public final ImageView ttsMessageVariablesMeIv;

  @NonNull
  public final ImageView ttsMessageVariablesNextEventIv;

  @NonNull
  public final TextView ttsMessageVariablesNextEventTv;

  @NonNull
  public final ImageView ttsMessageVariablesPauseIv;

  @NonNull
  public final ImageView ttsMessageVariablesTemperatureIv;

  @NonNull
  public final TextView ttsMessageVariablesTemperatureTv;

  @NonNull
  public final ImageView ttsMessageVariablesTimeIv;

  @NonNull
  public final ImageView ttsMessageVariablesWeatherIv;

  @NonNull
  public final TextView ttsMessageVariablesWeatherTv;

  /**
   * Private and called only from bind, so all eighteen references are checked non-null before they
   * are stored.
   */
  private SelectTtsMessageBinding(@NonNull LinearLayout rootView, @NonNull Button tmdBtokBtn, @NonNull EditText tmdEdtextMessage, @NonNull Button tmdTvCancelBtn, @NonNull Button tmdTvPreviewBtn, @NonNull ImageView ttsMessageVariablesCalendarIv, @NonNull TextView ttsMessageVariablesCalendarTv, @NonNull ImageView ttsMessageVariablesDateIv, @NonNull ImageView ttsMessageVariablesDaynameIv, @NonNull ImageView ttsMessageVariablesLongDateIv, @NonNull ImageView ttsMessageVariablesMeIv, @NonNull ImageView ttsMessageVariablesNextEventIv, @NonNull TextView ttsMessageVariablesNextEventTv, @NonNull ImageView ttsMessageVariablesPauseIv, @NonNull ImageView ttsMessageVariablesTemperatureIv, @NonNull TextView ttsMessageVariablesTemperatureTv, @NonNull ImageView ttsMessageVariablesTimeIv, @NonNull ImageView ttsMessageVariablesWeatherIv, @NonNull TextView ttsMessageVariablesWeatherTv) {
    this.rootView = rootView;
    this.tmdBtokBtn = tmdBtokBtn;
    this.tmdEdtextMessage = tmdEdtextMessage;
    this.tmdTvCancelBtn = tmdTvCancelBtn;
    this.tmdTvPreviewBtn = tmdTvPreviewBtn;
    this.ttsMessageVariablesCalendarIv = ttsMessageVariablesCalendarIv;
    this.ttsMessageVariablesCalendarTv = ttsMessageVariablesCalendarTv;
    this.ttsMessageVariablesDateIv = ttsMessageVariablesDateIv;
    this.ttsMessageVariablesDaynameIv = ttsMessageVariablesDaynameIv;
    this.ttsMessageVariablesLongDateIv = ttsMessageVariablesLongDateIv;
    this.ttsMessageVariablesMeIv = ttsMessageVariablesMeIv;
    this.ttsMessageVariablesNextEventIv = ttsMessageVariablesNextEventIv;
    this.ttsMessageVariablesNextEventTv = ttsMessageVariablesNextEventTv;
    this.ttsMessageVariablesPauseIv = ttsMessageVariablesPauseIv;
    this.ttsMessageVariablesTemperatureIv = ttsMessageVariablesTemperatureIv;
    this.ttsMessageVariablesTemperatureTv = ttsMessageVariablesTemperatureTv;
    this.ttsMessageVariablesTimeIv = ttsMessageVariablesTimeIv;
    this.ttsMessageVariablesWeatherIv = ttsMessageVariablesWeatherIv;
    this.ttsMessageVariablesWeatherTv = ttsMessageVariablesWeatherTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTtsMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot to a hierarchy itself
    // if it is to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTtsMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent here only lends its layout params to the root; the root is attached by the
    // explicit addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.select_tts_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths funnel into bind, so inflating and binding an existing view go through
    // the same checks.
    return bind(root);
  }

  @NonNull
  public static SelectTtsMessageBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, which is what the failure path reports.
    int id;
    // Each failed null check breaks out of this labelled block, skipping the constructor call and
    // falling through to the single throw after it.
    missingId: {
      // The buttons and text field are checked first, so if several views are absent, the one
      // reported is the earliest in this lookup order, not the earliest in the view tree.
      id = R.id.tmd_btok_btn;
      Button tmdBtokBtn = rootView.findViewById(id);
      if (tmdBtokBtn == null) {
        break missingId;
      }

      id = R.id.tmd_edtext_message;
      EditText tmdEdtextMessage = rootView.findViewById(id);
      if (tmdEdtextMessage == null) {
        break missingId;
      }

      id = R.id.tmd_tv_cancel_btn;
      Button tmdTvCancelBtn = rootView.findViewById(id);
      if (tmdTvCancelBtn == null) {
        break missingId;
      }

      id = R.id.tmd_tv_preview_btn;
      Button tmdTvPreviewBtn = rootView.findViewById(id);
      if (tmdTvPreviewBtn == null) {
        break missingId;
      }

      // From here the ttsMessageVariables lookups mix ImageView and TextView as declared;
      // findViewById takes its type from the variable, so a view of another class under the same
      // id raises a ClassCastException instead of breaking out.
      id = R.id.tts_message_variables_calendar_iv;
      ImageView ttsMessageVariablesCalendarIv = rootView.findViewById(id);
      if (ttsMessageVariablesCalendarIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_calendar_tv;
      TextView ttsMessageVariablesCalendarTv = rootView.findViewById(id);
      if (ttsMessageVariablesCalendarTv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_date_iv;
      ImageView ttsMessageVariablesDateIv = rootView.findViewById(id);
      if (ttsMessageVariablesDateIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_dayname_iv;
      ImageView ttsMessageVariablesDaynameIv = rootView.findViewById(id);
      if (ttsMessageVariablesDaynameIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_long_date_iv;
      ImageView ttsMessageVariablesLongDateIv = rootView.findViewById(id);
      if (ttsMessageVariablesLongDateIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_me_iv;
      ImageView ttsMessageVariablesMeIv = rootView.findViewById(id);
      if (ttsMessageVariablesMeIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_next_event_iv;
      ImageView ttsMessageVariablesNextEventIv = rootView.findViewById(id);
      if (ttsMessageVariablesNextEventIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_next_event_tv;
      TextView ttsMessageVariablesNextEventTv = rootView.findViewById(id);
      if (ttsMessageVariablesNextEventTv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_pause_iv;
      ImageView ttsMessageVariablesPauseIv = rootView.findViewById(id);
      if (ttsMessageVariablesPauseIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_temperature_iv;
      ImageView ttsMessageVariablesTemperatureIv = rootView.findViewById(id);
      if (ttsMessageVariablesTemperatureIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_temperature_tv;
      TextView ttsMessageVariablesTemperatureTv = rootView.findViewById(id);
      if (ttsMessageVariablesTemperatureTv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_time_iv;
      ImageView ttsMessageVariablesTimeIv = rootView.findViewById(id);
      if (ttsMessageVariablesTimeIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_weather_iv;
      ImageView ttsMessageVariablesWeatherIv = rootView.findViewById(id);
      if (ttsMessageVariablesWeatherIv == null) {
        break missingId;
      }

      id = R.id.tts_message_variables_weather_tv;
      TextView ttsMessageVariablesWeatherTv = rootView.findViewById(id);
      if (ttsMessageVariablesWeatherTv == null) {
        break missingId;
      }

      // Only reached after all eighteen lookups succeed; the root must itself be a LinearLayout or
      // this cast fails.
      return new SelectTtsMessageBinding((LinearLayout) rootView, tmdBtokBtn, tmdEdtextMessage, tmdTvCancelBtn, tmdTvPreviewBtn, ttsMessageVariablesCalendarIv, ttsMessageVariablesCalendarTv, ttsMessageVariablesDateIv, ttsMessageVariablesDaynameIv, ttsMessageVariablesLongDateIv, ttsMessageVariablesMeIv, ttsMessageVariablesNextEventIv, ttsMessageVariablesNextEventTv, ttsMessageVariablesPauseIv, ttsMessageVariablesTemperatureIv, ttsMessageVariablesTemperatureTv, ttsMessageVariablesTimeIv, ttsMessageVariablesWeatherIv, ttsMessageVariablesWeatherTv);
    }
    // Example: if everything through tts_message_variables_me_iv is found but
    // tts_message_variables_next_event_iv is not, id holds that next-event id, and its resource
    // name, of the form package:id/tts_message_variables_next_event_iv, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
