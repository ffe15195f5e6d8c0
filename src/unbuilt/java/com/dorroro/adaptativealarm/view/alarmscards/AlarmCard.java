/*
 * Card view for one alarm: it shows the alarm's time, label, ringing-mode icon, next instance text
 * and holiday list, and turns clicks, touches, lock toggles and enable-switch changes into calls
 * on the main activity's alarm listener and the alarm store. The Alarm held in the alarm field is
 * the shared state: setAlarm replaces it and syncs the switch and holiday list, refreshViews
 * recolours every view from it, and onCheckedChanged and onLockToggled change it and write it back
 * through Alarm.updateAlarm. onFinishInflate must run before setAlarm or refreshViews, because
 * those use the bound fields and the holiday adapter it creates. setMainActivity must be called
 * before any refresh, click or switch change.
 */
package com.dorroro.adaptativealarm.view.alarmscards;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.bm;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroro.adaptativealarm.AlarmNextGenApp;
import com.dorroro.adaptativealarm.MainActivity;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.utils.AlarmScheduler;
import com.dorroro.adaptativealarm.utils.TimeFormatter;
import com.dorroro.adaptativealarm.managers.InstanceNotifier;
import com.dorroro.adaptativealarm.model.Theme;
import com.dorroro.adaptativealarm.sql.model.Alarm;
import com.dorroro.adaptativealarm.sql.model.AlarmHolidays;
import com.dorroro.adaptativealarm.sql.model.AlarmInstance;
import com.dorroro.adaptativealarm.view.TextTime;
import com.dorroro.adaptativealarm.view.adapters.HolidayAdapter;
import com.dorroro.adaptativealarm.view.dialogs.AlarmLockListener;
import com.dorroro.adaptativealarm.view.dialogs.LockDialog;
import com.dorroro.adaptativealarm.view.util.AlarmSettings;
import com.dorroro.adaptativealarm.view.util.AlarmTimeFormatter;
import com.dorroro.adaptativealarm.view.util.CardAnimations;

import java.util.Calendar;
import java.util.List;

/**
 * The card is its own click, touch, switch and lock-dialog listener, so every handler below reads
 * and writes the same alarm field.
 */
public class AlarmCard extends bm implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, AlarmLockListener {
    private Alarm alarm;
    /**
     * True while the expanded section is open; only toggleExpanded flips it.
     */
    private boolean expanded = false;
    private MainActivity mainActivity;
    private HolidayAdapter holidayAdapter;
    /**
     * Current resting angle of the expand button, kept at 0 or 180 so each toggle animates from
     * here to 180 degrees further.
     */
    private int rotationDegrees = 0;

    private AlarmViewHolder viewHolder;
    private GestureDetector gestureDetector;
    /**
     * Raw and view-relative position of the last touch on the card, recorded by onTouch and handed
     * on when the card is clicked.
     */
    private float rawTouchX, rawTouchY;
    private float touchX, touchY;

    /**
     * Created from the switch's thumb and track on the first refreshViews call and reused on later
     * calls, so each refresh works on the same two drawables.
     */
    private Drawable thumbDrawable = null, trackDrawable = null;

    /**
     * These nine fields are assigned by AlarmCard$$ViewBinder when onFinishInflate calls
     * ButterKnife.bind; they are package-visible so the binder can write them.
     */
    @Bind(R.id.alarm_card_holidays_empty_recyclerview)
    TextView alarmCardHolidaysEmptyRecycleViewTV;
    @Bind(R.id.alarm_card_holidays_recyclerview)
    RecyclerView alarmCardHolidaysRV;
    @Bind(R.id.delete_button)
    ImageButton deleteButton;
    @Bind(R.id.expand_button)
    ImageButton expandButton;
    @Bind(R.id.lock_button)
    ImageButton lockButton;
    @Bind(R.id.notification_button)
    ImageButton notificationButton;
    @Bind(R.id.delay_next_instance_label)
    TextView nextInstanceLabelTV;
    @Bind(R.id.alarm_card_card_header)
    RelativeLayout cardHeader;
    @Bind(R.id.scheduled_alarms_title_tv)
    TextView schedulesAlarmTitleTV;

    /**
     * Every constructor ends in init, so a card built by any path registers itself as its own
     * click listener.
     */
    public AlarmCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AlarmCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlarmCard(Context context) {
        super(context);
        init();
    }

    /**
     * Truncates the height to int before writing it into the view's existing layout params, e.g.
     * 120.7f becomes 120. It then sets the params again so the new height is taken up; the view
     * must already have layout params.
     */
    static public void setViewHeight(View view, float height) {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.height = (int) height;
        view.setLayoutParams(layout);
    }

    /**
     * Does nothing when the alarm has no picture URI. Otherwise the picture is requested at the
     * card_alarm_picture_height dimension with wrap-content width, with the flag set to true for a
     * disabled alarm. The cast requires the ImageView's context to be a MainActivity.
     */
    public static void loadAlarmPicture(ImageView pictureIV, Alarm alarm) {
        if (alarm.getAlarmCardPictureUri() != null) {
            CardAnimations.loadPicture(alarm,
                    pictureIV,
                    (int) pictureIV.getContext().getResources().getDimension(R.dimen.card_alarm_picture_height),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    !alarm.enabled,
                    null,
                    (MainActivity) pictureIV.getContext());
        }
    }

    /**
     * The four branches cover every pair of "ringtone is NO_RINGTONE_URI" and vibrate, so an icon
     * is always chosen. For example, no ringtone with vibrate on gives the vibration icon. isWhite
     * is passed on to applyTint so that white-themed cards get a black tint.
     */
    private void updateRingingModeIcon(boolean isWhite) {
        ImageView imageView = (ImageView) this.findViewById(R.id.ringing_mode_img);
        Drawable icon = null;

        if (Alarm.NO_RINGTONE_URI.equals(alarm.ringtone) && !alarm.vibrate) {
            icon = getResources().getDrawable(R.drawable.ic_mute);
        } else if (Alarm.NO_RINGTONE_URI.equals(alarm.ringtone) && alarm.vibrate) {
            icon = getResources().getDrawable(R.drawable.ic_vibration_white_24dp);
        } else if (!Alarm.NO_RINGTONE_URI.equals(alarm.ringtone) && alarm.vibrate) {
            icon = getResources().getDrawable(R.drawable.ic_volume_up_vibrate_white_24dp);
        } else if (!Alarm.NO_RINGTONE_URI.equals(alarm.ringtone) && !alarm.vibrate) {
            icon = getResources().getDrawable(R.drawable.ic_speaker);
        }

        imageView.setImageDrawable(icon);
        applyTint(imageView, alarm.getTintColor(), isWhite);
    }

    private void init() {
        setOnClickListener(this);
    }

    /**
     * The flag is flipped before animating so animateExpansion receives the target state. The
     * button rotation and the expansion run together in one 500 ms set.
     */
    private void toggleExpanded() {
        expanded = !expanded;

        ObjectAnimator observerAnimator = ObjectAnimator.ofFloat(findViewById(R.id.expand_button), "rotation", rotationDegrees,
                rotationDegrees + 180);
        observerAnimator.setDuration(500);

        ViewGroup expruh = (ViewGroup) findViewById(R.id.expanded_card_layout);

        AnimatorSet expandAnimatorSet = new AnimatorSet();
        expandAnimatorSet.setDuration(500)
                .playTogether(CardAnimations.animateExpansion(expruh, expanded, 500),
                        observerAnimator);

        expandAnimatorSet.start();

        // Wraps the angle back into 0..359: 0 becomes 180, and 180 becomes 360, stored as 0.
        rotationDegrees += 180;
        rotationDegrees = rotationDegrees % 360;
    }

    /**
     * Builds the label from the first entry in alarm.instances. When the alarm is enabled and
     * today is inside one of its holidays, that text is replaced by a holiday message that wraps
     * it. The label is hidden when the final text is empty.
     */
    private void updateNextInstanceLabel() {
        String nextAlarmText = "";

        // Extract next scheduled instance if any
        List<AlarmInstance> scheduledInstances = alarm.instances;
        if (scheduledInstances != null && !scheduledInstances.isEmpty()) {
            AlarmInstance nextInstance = alarm.instances.get(0);
            nextAlarmText = TimeFormatter.format(mainActivity, nextInstance.getAlarmTime().getTimeInMillis());
        }

        // if alarm is enabled and today falls in one of its holidays, mention the holiday
        if (alarm.enabled) {
            // Checked against the current moment, so the holiday message depends on when the card
            // is refreshed rather than on the next instance's date.
            AlarmHolidays inAlarmHoliday = alarm.isDateInsideAnHoliday(Calendar.getInstance());
            AlarmNextGenApp app = AlarmNextGenApp.getInstance();

            if (inAlarmHoliday != null) {
                // A holiday that starts and ends on the same day uses the "disabled on" string
                // with one date; any longer holiday uses the "disabled from" string with its start
                // and end dates.
                if (AlarmTimeFormatter.isSameDay(inAlarmHoliday.getStartTime(), inAlarmHoliday.getEndTime())) {
                    nextAlarmText = app.getResources().getString(R.string.next_alarm_in_plus_disabled_on, nextAlarmText, inAlarmHoliday.getStartFormattedDate());
                } else {
                    nextAlarmText = app.getResources().getString(R.string.next_alarm_in_plus_disabled_from, nextAlarmText, inAlarmHoliday.getStartFormattedDate(), inAlarmHoliday.getEndFormattedDate());
                }
            }
        }

        nextInstanceLabelTV.setText(nextAlarmText);
        // An enabled alarm with no instances and no current holiday leaves the text empty, so the
        // label is removed from the layout.
        if (nextAlarmText == null || nextAlarmText.length() <= 0) {
            nextInstanceLabelTV.setVisibility(GONE);
        } else {
            nextInstanceLabelTV.setVisibility(VISIBLE);
        }
    }

    private boolean isLockEnabled() {
        return AlarmSettings.isLockEnabled(mainActivity);
    }

    /**
     * Called back by LockDialog. It flips the lock flag, stores the alarm, and refreshes so the
     * switch and delete button hide or reappear.
     */
    @Override
    public void onLockToggled() {
        alarm.setLocked(!alarm.isLocked());
        ContentResolver cr = mainActivity.getApplicationContext().getContentResolver();
        Alarm.updateAlarm(cr, alarm);
        refreshViews();
    }

    /**
     * Uses MULTIPLY blending with either black_87 or the given colour; the callers in this class
     * pass isWhite as forceBlack.
     */
    public void applyTint(ImageView imageView, int color, boolean forceBlack) {
        ColorFilter colorFilter = new PorterDuffColorFilter(
                (forceBlack ? getResources().getColor(R.color.black_87) : color), PorterDuff.Mode.MULTIPLY);
        imageView.setColorFilter(colorFilter);
    }

    /**
     * Recolours the whole card from the alarm's state. It reads views with findViewById each time,
     * so it must run after inflation and after setAlarm has set the alarm.
     */
    public void refreshViews() {
        Switch enableSwitch = (Switch) findViewById(R.id.switch_enable);

        if (thumbDrawable == null) {
            thumbDrawable = DrawableCompat.c(enableSwitch.getThumbDrawable());
        }
        if (trackDrawable == null) {
            trackDrawable = DrawableCompat.c(enableSwitch.getTrackDrawable());
        }

        TextTime textTime = (TextTime) findViewById(R.id.alarm_card_time);
        textTime.applyStyle(mainActivity, mainActivity.getResources().getDimensionPixelSize(R.dimen.alarm_label_size));
        textTime.setTime(alarm.hour, alarm.minutes);

        // A locked alarm cannot be switched off or deleted from the card, so both controls are
        // hidden.
        enableSwitch.setVisibility(alarm.isLocked() ? GONE : VISIBLE);
        deleteButton.setVisibility(alarm.isLocked() ? GONE : VISIBLE);

        TextView alarmLabel = (TextView) findViewById(R.id.alarm_card_label);

        // get color variations
        boolean isBlack, isWhite;
        int middleColor, lightColor;
        // A palette tint uses the tint colour for both shades and sets neither theme flag;
        // otherwise the shades come from the alarm's Theme, and BLACK and WHITE get special text
        // and switch colours below.
        if (alarm.isTintFromPalette()) {
            isBlack = false;
            isWhite = false;
            middleColor = alarm.getTintColor();
            lightColor = alarm.getTintColor();
        } else {
            isBlack = Theme.BLACK.equals(alarm.getTheme());
            isWhite = Theme.WHITE.equals(alarm.getTheme());
            middleColor = alarm.getTheme().getColor700();
            lightColor = alarm.getTheme().getPrimaryColorDark();
        }

        // enable : switch colors
        // enable : background color
        // enable : texts colors
        if (alarm.enabled) {

            DrawableCompat.a(thumbDrawable, isBlack ? mainActivity.getResources().getColor(R.color.white_87) :
                    isWhite ? mainActivity.getResources().getColor(R.color.black_87) : middleColor);

            DrawableCompat.a(trackDrawable, isBlack ? mainActivity.getResources().getColor(R.color.white_54) :
                    isWhite ? mainActivity.getResources().getColor(R.color.black_87) : lightColor);

            int textColor = mainActivity.getResources().getColor(R.color.white_87);
            cardHeader.setBackgroundColor(alarm.getTintColor());

            // Header text on an enabled card is white over a picture, black_87 on the WHITE theme,
            // and white_87 otherwise.
            if (alarm.displayPicture) {
                textColor = mainActivity.getResources().getColor(R.color.white);
            } else if (isWhite) {
                textColor = mainActivity.getResources().getColor(R.color.black_87);
            }

            alarmLabel.setTextColor(textColor);
            textTime.setTextColor(textColor);

            // disable
        } else {

            // switch colors and header background
            if (isWhite) {
                DrawableCompat.a(thumbDrawable, mainActivity.getResources().getColor(R.color.black_54));
                DrawableCompat.a(trackDrawable, mainActivity.getResources().getColor(R.color.black_26));
                cardHeader.setBackgroundColor(getResources().getColor(R.color.grey_300));
            } else {
                DrawableCompat.a(thumbDrawable, mainActivity.getResources().getColor(R.color.white_54));
                DrawableCompat.a(trackDrawable, mainActivity.getResources().getColor(R.color.white_26));
                cardHeader.setBackgroundColor(alarm.getTintColor());
            }

            // texts color
            int labelColor = mainActivity.getResources().getColor(R.color.black_54);
            if (isBlack) {
                labelColor = mainActivity.getResources().getColor(R.color.white_87);
            } else if (isWhite) {
                labelColor = mainActivity.getResources().getColor(R.color.black_87);
            } else if (alarm.displayPicture) {
                labelColor = mainActivity.getResources().getColor(R.color.white);
            }
            alarmLabel.setTextColor(labelColor);

            int timetextColor = mainActivity.getResources().getColor(R.color.black_87);
            if (isBlack) {
                timetextColor = mainActivity.getResources().getColor(R.color.white_87);
            } else if (isWhite) {
                timetextColor = mainActivity.getResources().getColor(R.color.black_87);
            } else if (alarm.displayPicture) {
                timetextColor = mainActivity.getResources().getColor(R.color.white);
            }
            textTime.setTextColor(timetextColor);
        }

        // These run in both branches, so the label, ringing icon and action icons follow the same
        // isWhite choice as the switch.
        updateNextInstanceLabel();
        updateRingingModeIcon(isWhite);
        applyTint(deleteButton,alarm.getTintColor(), isWhite);
        applyTint(lockButton,alarm.getTintColor(),isWhite);
        applyTint(notificationButton,alarm.getTintColor(),isWhite);

        // The lock button is shown only when the lock setting is on, and its icon shows the
        // current lock state.
        findViewById(R.id.lock_button).setVisibility(isLockEnabled() ? VISIBLE : GONE);
        ImageButton lockButton = (ImageButton) findViewById(R.id.lock_button);
        lockButton.setImageDrawable(alarm.isLocked() ? getResources().getDrawable(R.drawable.ic_lock_outline_white_24dp) :
                getResources().getDrawable(R.drawable.ic_lock_open_white_24dp));
    }

    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * Works on a clone, so the displayed alarm changes only once the new state has been stored.
     * The enabled flag is inverted rather than read from the switch. Enabling schedules an
     * instance; when scheduling returns null, a snackbar is shown, the switch is put back to off,
     * and nothing is stored. Disabling deletes every instance of the clone before it is stored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        Alarm newAlarm = null;

        try {
            newAlarm = (Alarm) alarm.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        newAlarm.enabled = !newAlarm.enabled;

        boolean alarmScheduled = true;
        AlarmInstance scheduledInstance = null;

        AlarmNextGenApp app = AlarmNextGenApp.getInstance();
        ContentResolver cr = app.getContentResolver();
        if (newAlarm.enabled) {
            scheduledInstance = AlarmScheduler.scheduleAlarm(mainActivity, newAlarm);

            if (scheduledInstance == null) {
                newAlarm.enabled = false;
                alarmScheduled = false;

                Snackbar snackbar = Snackbar.make(
                        mainActivity.getRootView(), getResources().getString(R.string.wont_ring_disabling, newAlarm.label),
                        Snackbar.LENGTH_LONG);
                snackbar.b();

                // if a problem occurs, reset the check status
                compoundButton.setOnCheckedChangeListener(null);
                compoundButton.setChecked(false);
                compoundButton.setOnCheckedChangeListener(this);
            }
        } else {
            // disable the alarm
            newAlarm.deleteAllInstances(AlarmNextGenApp.getInstance());
        }

        // On success the store, the view holder and the activity's listener all get the same new
        // object before it replaces the card's alarm.
        if (alarmScheduled) {
            // update the alarm object
            Alarm.updateAlarm(cr, newAlarm);
            // update the alarm view holder
            viewHolder.onAlarmUpdated(newAlarm);

            // update the parent alarm list
            mainActivity.getAlarmListener().onAlarmChanged(newAlarm,
                    scheduledInstance, true);

            alarm = newAlarm;
        }
    }

    /**
     * Clicks are routed by view id; R.id.card here relies on the card's own id being card, since
     * init registers the card itself.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.card:
                mainActivity.getAlarmListener()
                        .onAlarmCardClicked(this, alarm,
                                rawTouchX,
                                rawTouchY,
                                touchX,
                                touchY);
                break;
            case R.id.expand_button:
                toggleExpanded();
                break;
            case R.id.delete_button:
                mainActivity.getAlarmListener().onAlarmDeleteRequested(alarm, this);
                break;
            case R.id.lock_button:
                // Without premium the lock dialog is not opened; the activity's premium dialog is
                // shown instead.
                if(!mainActivity.isPremium()) {
                    mainActivity.showPremiumDialog();
                }
                else {
                    LockDialog lockDialog = new LockDialog();
                    lockDialog.setListener(this);
                    lockDialog.show(mainActivity, alarm, mainActivity.getRootView());
                }
                break;
            case R.id.notification_button:
                ContentResolver cr = mainActivity.getApplicationContext().getContentResolver();
                // Instances are read from the content resolver by alarm id, not from
                // alarm.instances, and only the first returned one is notified.
                List<AlarmInstance> instances = AlarmInstance.getInstancesByAlarmId(cr, alarm.id);

                if (instances != null && !instances.isEmpty()) {
                    InstanceNotifier.notifyInstance(mainActivity, instances.get(0));
                }
                break;
        }
    }

    /**
     * Binds the fields first, because every following line uses them. The notification button
     * starts hidden, and the holiday list gets its adapter here, which setAlarm relies on.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        deleteButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);

        gestureDetector = new GestureDetector(mainActivity, new GestureListener(this));
        setOnTouchListener(this);
        nextInstanceLabelTV.addTextChangedListener(new LabelWatcher(this));

        notificationButton.setVisibility(GONE);

        // alarm holidays list section
        alarmCardHolidaysRV.setLayoutManager(new b.a.a.a.a.a_2(getContext()));
        alarmCardHolidaysRV.setItemAnimator(null);
        holidayAdapter = new HolidayAdapter(getContext(), false);
        alarmCardHolidaysRV.setAdapter(holidayAdapter);
    }

    /**
     * Records where the card was touched and returns false, so the same touch still reaches the
     * click handling that passes these coordinates to onAlarmCardClicked.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.card) {
            rawTouchX = event.getRawX();
            rawTouchY = event.getRawY();
            if (view.getId() == R.id.card) {
                touchX = event.getX();
                touchY = event.getY();

            } else {
                touchX = event.getX() + view.getLeft();
                touchY = event.getY() + view.getTop();
            }
        }
        return false;
    }

    /**
     * Replaces the shown alarm and syncs the switch and holiday list; refreshViews is not called
     * here.
     */
    public void setAlarm(Alarm newAlarm) {
        alarm = newAlarm;

        Switch enableSwitch = (Switch) findViewById(R.id.switch_enable);
        // Detaching the listener keeps setChecked from running onCheckedChanged, which would
        // schedule or delete instances just for displaying the alarm.
        enableSwitch.setOnCheckedChangeListener(null);
        enableSwitch.setChecked(alarm.enabled);
        enableSwitch.setOnCheckedChangeListener(this);

        holidayAdapter.clear();
        // Holidays marked as stop dates are left out of the list; the loop assumes alarm.holidays
        // is non-null.
        for (AlarmHolidays holiday : alarm.holidays) {
            if (!holiday.isStopDate()) {
                holidayAdapter.addHoliday(holiday);
            }
        }

        // Exactly one of the list and its empty-state text is visible, chosen by hasHolidays.
        alarmCardHolidaysRV.setVisibility(alarm.hasHolidays() ? VISIBLE : GONE);
        alarmCardHolidaysEmptyRecycleViewTV.setVisibility(alarm.hasHolidays() ? GONE : VISIBLE);
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setViewHolder(AlarmViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
