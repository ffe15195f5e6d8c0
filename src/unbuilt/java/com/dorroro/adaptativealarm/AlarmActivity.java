package com.dorroro.adaptativealarm;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.h.b.c;
import android.support.v7.a.u;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.b.a.a.a.e;
import com.dorroro.adaptativealarm.logging.EventLogger;
import com.dorroro.adaptativealarm.managers.AlarmService;
import com.dorroro.adaptativealarm.managers.AlarmStateManager;
import com.dorroro.adaptativealarm.managers.TestAlarmController;
import com.dorroro.adaptativealarm.model.Theme;
import com.dorroro.adaptativealarm.sql.model.Alarm;
import com.dorroro.adaptativealarm.sql.model.AlarmInstance;
import com.dorroro.adaptativealarm.utils.AnimationHelper;
import com.dorroro.adaptativealarm.utils.FeatureFlags;
import com.dorroro.adaptativealarm.view.CircleView;
import com.dorroro.adaptativealarm.view.util.AlarmSettings;
import com.dorroro.adaptativealarm.view.util.CardAnimations;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.f_2;

import java.util.Calendar;

/**
 * This class is responsible for displaying the alert to the user that the
 * alarm is firing. The alert can be dismissed entirely or temporarily (aka
 * snoozed). Alarms can be swiped to dismiss and snooze in this activity.
 */
public class AlarmActivity extends u implements View.OnClickListener, View.OnTouchListener, e {
    private static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = c.a(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator decelerateInterpolator = c.a(0f, 0f, 0.2f, 1f);
    /**
     * The views that make up the activity
     */
    private ViewGroup rootView;
    ViewGroup alertLayout;
    ViewGroup contentLayout;
    private CircleView pulseView;
    private TextClock digitalClock;
    private ImageView alarmImage;
    private ImageView snoozeImage;
    private ImageView dismissImage;
    TextView alertTitle;
    TextView alertInfo;
    private TextView titleText;
    TextView hintText;
    ImageView backgroundImage;
    /**
     * The alarm being displayed in this activity
     */
    private Alarm alarm;
    private AlarmInstance alarmInstance;
    private AlarmInstance testInstance;
    // Alarm state animations
    private ValueAnimator alarmAnimator;
    private ValueAnimator snoozeTintAnimator;
    private ValueAnimator dismissTintAnimator;
    private ValueAnimator pulseAnimator;
    private AccessibilityManager accessibilityManager;
    /**
     * Whether or not the alarm has been dismissed or snoozed.
     */
    boolean alarmHandled;
    private String volumeButtonSetting;
    private boolean receiverRegistered;
    /**
     * Receiver for the alarm done, snooze and dismiss broadcasts.
     */
    private final BroadcastReceiver alarmReceiver = new AlarmBroadcastReceiver(this);
    private boolean serviceBound;
    /**
     * Connection to the alarm service.
     */
    private final ServiceConnection serviceConnection = new AlarmServiceConnection(this);
    /**
     * Handler bound to the UI thread.
     */
    final Handler handler = new Handler();
    private boolean testMode;
    private AdView adView;
    /**
     * Base64-encoded public key used by the billing helper
     */
    private String licenseKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Tint color of the alarm, used for the screen background and the reveal circles.
     * White until the alarm has been loaded.
     */
    private int tintColor = Color.WHITE;
    /**
     * Helper for Google Play in-app billing.
     */
    private com.b.a.a.a.c billingHelper;
    private boolean premiumPurchased = false;

    /**
     * Helper function for animations which need an elapsed fraction clamped to a range.
     *
     * @param startFraction to be subtracted from both the end value & fraction
     * @param end           threshold beyond which fraction will always be '1'
     * @param fraction      higher values map to a higher clamped value
     * @return a clamped fraction in the range [0,1]
     */
    private float clampedFraction(float startFraction, float end, float fraction) {
        // The start is shifted out of both the end and the fraction, so the result is (fraction -
        // start) / (end - start). For example, start 100, end 300 and x 200 give 100 / 200 = 0.5.
        // When end lies left of start (right-to-left layout), both differences are negative and
        // the ratio still grows toward the target. For example, start 300, end 100 and x 200 give
        // -100 / -200 = 0.5.
        if (startFraction != 0) {
            end -= startFraction;
            fraction -= startFraction;
        }
        // Clamping makes any position at or past the end return exactly 1f. The ACTION_UP handler
        // relies on that exact value to decide that a swipe completed.
        return Math.max(Math.min(fraction / end, 1f), 0f);
    }

    /**
     * Creates a circular reveal animator growing from the given button to fill the screen,
     * followed by a fade out of the reveal circle.
     *
     * @param revealButton      the button to animate
     * @param titleResId        the resource id of the alert title
     * @param infoText          the alert info text
     * @param announcementText  to be announced once the whole animation has ended
     * @param revealColor       the color of the reveal circle
     * @param backgroundColor   the background color of the alarm screen
     */
    private Animator createRevealAnimator(final View revealButton, final int titleResId,
                                          final String infoText, final String announcementText, final int revealColor, final int backgroundColor) {
        final ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);

        // Find the center of the reveal button.
        Rect offset = new Rect(0, 0, revealButton.getWidth(), revealButton.getHeight());
        parent.offsetDescendantRectToMyCoords(revealButton, offset);
        int centerX = offset.centerX();
        int centerY = offset.centerY();

        // Farthest distance from that center to the edges of the content view.
        int xMax = Math.max(centerX, parent.getWidth() - centerX);
        int yMax = Math.max(centerY, parent.getHeight() - centerY);

        // The circle starts at half the button's larger side, so it first appears the size of the
        // button.
        float startRadius = Math.max(offset.width(), offset.height()) / 2f;
        // The end radius is the distance from the button centre to the farthest corner. For
        // example, centre (100, 1500) in a 1080x1920 view gives xMax 980 and yMax 1500, so the
        // radius is sqrt(3210400) ≈ 1792 and the circle covers the whole view.
        float endRadius = (float) Math.sqrt(xMax * xMax + yMax * yMax);

        // Create a reveal circle - similar in appearance to the button itself.
        final CircleView revealView = new CircleView(this)
                .setCenterX(centerX)
                .setCenterY(centerY)
                .setFillColor(revealColor);
        parent.addView(revealView);

        // Create a reveal animator that expands the reveal circle from the button size to fill the activity.
        final Animator revealAnimator = ObjectAnimator.ofFloat(revealView, CircleView.RADIUS, startRadius, endRadius);
        revealAnimator.setDuration(500);
        revealAnimator.setInterpolator(decelerateInterpolator);
        revealAnimator.addListener(new RevealCircleListener(this, titleResId, infoText));

        // Create an unreveal animator that fades the reveal circle out.
        final ValueAnimator unrevealAnimator = ObjectAnimator.ofFloat(revealView, View.ALPHA, 0f);
        unrevealAnimator.setDuration(500);
        unrevealAnimator.addListener(new RevealCleanupListener(this, parent, revealView));

        final AnimatorSet revealSet = new AnimatorSet();
        // The fade-out starts only after the circle has filled the screen. The set's end listener
        // therefore fires after both parts.
        revealSet.play(revealAnimator).before(unrevealAnimator);

        // Set an listener when the complete animation has ended (including the unreveal animator)
        // to make an accessibility announcement.
        revealSet.addListener(new RevealSetListener(this, announcementText));
        return revealSet;
    }

    /**
     * Creates a slide animator for the alarm button, pushing it sideways and back to its
     * original position.
     *
     * @param slideDistance horizontal distance over which to animate the button
     * @param hintResId     resource identifier of the direction hint
     */
    private ValueAnimator createSlideAnimator(final float slideDistance, final int hintResId) {
        // Keyframes run from the current offset out to slideDistance and back to 0, so the button
        // always ends in its resting place.
        final ValueAnimator pushAnimator = ObjectAnimator.ofFloat(alarmImage, View.TRANSLATION_X,
                alarmImage.getTranslationX(), slideDistance, 0f);
        pushAnimator.setInterpolator(AnimationHelper.slideInterpolator);

        pushAnimator.setDuration(500);

        pushAnimator.addListener(new SlideEndListener(this, hintResId));
        return pushAnimator;
    }

    /**
     * Creates an animator that scales the image and changes its color and, when enabled,
     * the alpha of its background and icon at once.
     *
     * @param image where the animation is applied
     */
    private ValueAnimator createScaleColorAnimator(final ImageView image, int currentColor, int newColor) {
        ValueAnimator animator;
        if (FeatureFlags.isEnabled()) {
            // With the flag on, the animator also fades the background alpha from 0 to 255 and the
            // icon alpha from 165 to 255, along with the scale and color change.
            PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.7f, 1f);
            PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.7f, 1f);
            PropertyValuesHolder backgroundAlphaProperty = PropertyValuesHolder.ofInt(AnimationHelper.alphaProperty, 0, 255);
            PropertyValuesHolder iconAlphaProperty = PropertyValuesHolder.ofInt(AnimationHelper.iconAlphaProperty, 165, 255);
            PropertyValuesHolder colorProperty = PropertyValuesHolder.ofObject(AnimationHelper.colorProperty, AnimationHelper.argbEvaluator, currentColor, newColor);

            animator = ObjectAnimator.ofPropertyValuesHolder(image, propertyX, propertyY,
                    backgroundAlphaProperty, iconAlphaProperty, colorProperty);
        } else {
            PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.7f, 1f);
            PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.7f, 1f);
            PropertyValuesHolder colorProperty = PropertyValuesHolder.ofObject(AnimationHelper.colorProperty, AnimationHelper.argbEvaluator, currentColor, newColor);

            animator = ObjectAnimator.ofPropertyValuesHolder(image, propertyX, propertyY,
                    colorProperty);
        }

        return animator;
    }

    /**
     * Helper function to help assign tint to a drawable
     */
    private Drawable tintDrawable(final Drawable drawable, final int newColor) {
        Drawable newDrawable = android.support.v4.c.a.a_2.c(drawable);
        android.support.v4.c.a.a_2.a(newDrawable, newColor);
        return newDrawable;
    }

    /**
     * Apply progress to all alarm state animations (snooze/dismiss tint, button position).
     *
     * @param snoozeProgress  progress of the snooze button
     * @param dismissProgress progress of the dismiss button
     */
    private void updateAnimatorProgress(float snoozeProgress, float dismissProgress) {
        // Show multiple states at once but give extra prominence to the dominant action.
        final float progress = Math.max(snoozeProgress, dismissProgress);
        AnimationHelper.setProgress(alarmAnimator, progress);
        AnimationHelper.setProgress(snoozeTintAnimator, snoozeProgress);
        AnimationHelper.setProgress(dismissTintAnimator, dismissProgress);
    }

    /**
     * Apply the the given color to all primary text in the activity.
     *
     * @param color to which the text should be set
     */
    private void setPrimaryTextColor(int color) {
        titleText.setTextColor(color);
        digitalClock.setTextColor(color);
        hintText.setTextColor(color);
    }

    /**
     * Apply the the given color to the alert texts.
     *
     * @param color to which the text should be set
     */
    private void setAlertTextColor(int color) {
        alertTitle.setTextColor(color);
        alertInfo.setTextColor(color);
    }

    /**
     * Unbind the alarm service.
     */
    private void unbindAlarmService() {
        // The guard allows this method to be called from the snooze path, the dismiss path and
        // onPause without a second unbind.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUi() {
        // Hide the navigation bar in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Show the user the swipe gesture towards the snooze button.
     */
    private void showSnoozeHint() {
        // Calculate how the button needs to move.
        int alarmLeft = alarmImage.getLeft() + alarmImage.getPaddingLeft();
        int alarmRight = alarmImage.getRight() - alarmImage.getPaddingRight();

        // The first term is positive only when the target lies fully right of the alarm, and the
        // second is negative only when it lies fully left. For example, alarm padding edges
        // 400..680 and snooze 100..300 give 0 + (300 - 400) = -100, a left slide. Overlap gives 0
        // and the "right" hint.
        float slideDistance = Math.max(snoozeImage.getLeft() - alarmRight, 0) +
                Math.min(snoozeImage.getRight() - alarmLeft, 0);

        int resId = slideDistance < 0
                ? R.string.description_direction_left
                : R.string.description_direction_right;

        createSlideAnimator(slideDistance, resId).start();
    }

    /**
     * Show the user the swipe gesture towards the dismiss button.
     */
    private void showDismissHint() {
        // Calculate how the button needs to move.
        int alarmLeft = alarmImage.getLeft() + alarmImage.getPaddingLeft();
        int alarmRight = alarmImage.getRight() - alarmImage.getPaddingRight();

        float slideDistance = Math.max(dismissImage.getLeft() - alarmRight, 0) +
                Math.min(dismissImage.getRight() - alarmLeft, 0);

        int hintStringId = slideDistance < 0
                ? R.string.description_direction_left
                : R.string.description_direction_right;
        createSlideAnimator(slideDistance, hintStringId).start();
    }

    /**
     * Start the pulsing "circle" animation behind the alarm button.
     */
    private void startPulseAnimation() {
        updateAnimatorProgress(0f, 0f);
        // The repeat count is restored in case a touch set it to 0. A pulse that is already
        // running is not restarted mid-cycle.
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);

        if (!pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }


    /**
     * Snooze the alarm.
     */
    final void snoozeAlarm() {
        // This is set before anything else so that touches, clicks and key events arriving during
        // the animation are ignored.
        alarmHandled = true;

        Log.v("DorroRoAlarmActivity", "Snoozed: " + alarmInstance);

        boolean whiteTheme = Theme.isWhiteTheme(alarm.getTheme());

        // In test mode there is no alarm instance, so the alarm's own snooze time is used instead.
        int snoozeMinutes = alarmInstance != null ? alarmInstance.snoozeLength : alarm.getSnoozeTime();

        // The minute count is passed twice: once to choose the plural form and once as the format
        // argument.
        final String infoText = getResources()
                .getQuantityString(R.plurals.alarm_alert_snooze_duration, snoozeMinutes, snoozeMinutes);
        final String descriptionText = getResources()
                .getQuantityString(R.plurals.alarm_alert_snooze_set, snoozeMinutes, snoozeMinutes);
        // This local shadows the field. With a card picture, the reveal uses the alarm's tint
        // instead of the theme color.
        int tintColor = whiteTheme ? getResources().getColor(R.color.green_200) : Color.WHITE;
        if (alarm.getAlarmCardPictureUri() != null) {
            tintColor = this.tintColor;
        }
        // The button states are jumped to fully snoozed before the reveal so the screen matches
        // the chosen action.
        updateAnimatorProgress(1f, 0f);

        // Trigger the snooze alarm animation
        Animator revealAnimator = createRevealAnimator(snoozeImage,
                R.string.alarm_alert_snoozed_text, infoText,
                descriptionText, tintColor, this.tintColor);
        revealAnimator.start();
        // Test alarms have no stored instance, so only the test controller is stopped and the
        // service binding is left alone.
        if (!testMode) {
            // Tell the service to snooze the instance
            AlarmStateManager.setSnoozeState(this, alarmInstance, false);
            EventLogger.logEvent(R.string.action_dismiss, R.string.label_deskclock);
            unbindAlarmService();
        } else {
            TestAlarmController.stopTestAlarm(this, testInstance);

        }
    }

    /**
     * Dismiss the alarm.
     */
    final void dismissAlarm() {
        alarmHandled = true;
        Log.v("DorroRoAlarmActivity", "Dismissed: " + alarmInstance);

        boolean whiteTheme = Theme.isWhiteTheme(alarm.getTheme());

        // Trigger the dismiss alarm animation
        final String infoText = null;
        String descriptionText = getString(R.string.alarm_alert_off_text);
        int tintColor = whiteTheme ? getResources().getColor(R.color.grey_200) : Color.WHITE;
        if (alarm.getAlarmCardPictureUri() != null) {
            tintColor = this.tintColor;
        }
        // The button states are jumped to fully dismissed before the reveal so the screen matches
        // the chosen action.
        updateAnimatorProgress(0f, 1f);

        Animator revealAnimator = createRevealAnimator(dismissImage, R.string.alarm_alert_off_text, infoText,
                descriptionText, tintColor, this.tintColor);
        revealAnimator.start();
        if (!testMode) {
            AlarmStateManager.setDismissState(this, alarmInstance);
            EventLogger.logEvent(R.string.action_dismiss, R.string.label_deskclock);
            unbindAlarmService();
        } else {
            TestAlarmController.stopTestAlarm(this, testInstance);

        }
    }

    /**
     * Loads and, if needed, displays an ad
     */
    private void loadAdIfNeeded() {
        if (!premiumPurchased) {
            Calendar today = Calendar.getInstance();
            long lastAdTime = AlarmSettings.getLastAdTime(this);
            long adTimeWindow = 0;
            // With a zero window, an ad is requested whenever the current time is after the last
            // recorded ad time.
            if (today.getTimeInMillis() > lastAdTime + adTimeWindow) {
                f_2 adRequest = new f_2();
                adView.a(adRequest.a());
            }
        }
    }

    public void setIconTint(int color){
        // Backgrounds are removed and icons are colored with a MULTIPLY filter, so white parts of
        // an icon take the given color.
        dismissImage.setBackground(null);
        snoozeImage.setBackground(null);
        alarmImage.setBackground(null);
        dismissImage.getDrawable().setColorFilter( new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        snoozeImage.getDrawable().setColorFilter( new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        alarmImage.getDrawable().setColorFilter( new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    public void setTintColors(int mainTintColor, int backgroundTintColor){

        Drawable background = dismissImage.getBackground();
        Drawable newBackground = tintDrawable(background, backgroundTintColor);
        // The view is only updated when the wrapped drawable differs, which avoids needless resets
        // of the same drawable.
        if (newBackground != background) {
            dismissImage.setBackground(newBackground);
        }

        Drawable drawable = dismissImage.getDrawable();
        Drawable newDrawable = tintDrawable(drawable, mainTintColor);
        if (newDrawable != drawable) {
            dismissImage.setImageDrawable(newDrawable);
        }

        background = snoozeImage.getBackground();
        newBackground = tintDrawable(background, backgroundTintColor);
        if (newBackground != background) {
            snoozeImage.setBackground(newBackground);
        }

        drawable = snoozeImage.getDrawable();
        newDrawable = tintDrawable(drawable, mainTintColor);
        if (newDrawable != drawable) {
            snoozeImage.setImageDrawable(newDrawable);
        }

        background = alarmImage.getBackground();
        newBackground = tintDrawable(background, backgroundTintColor);
        if (newBackground != background) {
            alarmImage.setBackground(newBackground);
        }

        drawable = alarmImage.getDrawable();
        newDrawable = tintDrawable(drawable, mainTintColor);
        if (newDrawable != drawable) {
            alarmImage.setImageDrawable(newDrawable);
        }

    }


    @Override
    public void a(int errorCode, Throwable error) {
        // Any reported error clears premium status, so ads are shown again.
        premiumPurchased = false;
    }

    public void showMessage(int message, String... data) {
        Snackbar.a(findViewById(R.id.alarm_frame), getResources().getString(message, data),
                Snackbar.LENGTH_LONG).b();
    }

    /**
     * Applies the alarm tint to the snooze/dismiss/alarm images once the background picture
     * has been loaded, and rebuilds the tint animators accordingly.
     */
    public void applyPaletteTint(BitmapDrawable bitmap) {
        if (bitmap != null) {
            int initialColor = alarm.getTintColor();

            // Running tint animators are ended before being replaced, so the old ones stop driving
            // the images. A null bitmap leaves everything as it was.
            if (snoozeTintAnimator.isRunning())
                snoozeTintAnimator.end();
            if (dismissTintAnimator.isRunning())
                dismissTintAnimator.end();

            if (alarm.isTintFromPalette()) {
                snoozeTintAnimator = createScaleColorAnimator(snoozeImage, initialColor, alarm.getPaletteTextSwatch());
                dismissTintAnimator = createScaleColorAnimator(dismissImage, initialColor, alarm.getPaletteTextSwatch());
            } else {
                if (Theme.isWhiteTheme(alarm.getTheme())) {
                    int newColor = getResources().getColor(R.color.black_87);

                    snoozeTintAnimator = createScaleColorAnimator(snoozeImage, initialColor, newColor);
                    dismissTintAnimator = createScaleColorAnimator(dismissImage, initialColor, newColor);
                } else {
                    snoozeTintAnimator = createScaleColorAnimator(snoozeImage, initialColor, alarm.getTheme().getPrimaryColorDark());
                    dismissTintAnimator = createScaleColorAnimator(dismissImage, initialColor, alarm.getTheme().getPrimaryColorDark());
                }
            }

            // The same flag choice as in onCreate is used: a full tint of background and icon, or
            // a multiply filter on the icon only.
            if (FeatureFlags.isEnabled()) {
                setTintColors(initialColor, initialColor);
            } else {
                setIconTint(initialColor);
            }

            pulseView.setFillColor(initialColor);
            startPulseAnimation();
        }
    }

    @Override
    public void a(String productId, com.b.a.a.a.h purchaseDetails) {
        premiumPurchased = true;
    }

    @Override
    public void b() {
        // After setup, premium status is refreshed from the helper and only then is the ad
        // decision made.
        premiumPurchased = billingHelper.a("wakemeup_premium_pack");
        this.loadAdIfNeeded();
    }

    @Override
    public void b_() {
        // This refreshes premium status without loading an ad.
        premiumPurchased = billingHelper.a("wakemeup_premium_pack");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v("DorroRoAlarmActivity", "dispatchKeyEvent: " + event);
        boolean retval = true;
        switch (event.getKeyCode()) {
            // Hardware keys snooze or dismiss the alarm depending on the volume button setting
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                // Only key release acts, so one press triggers at most one action. Down events of
                // these keys are still consumed because retval stays true. A setting of "1"
                // snoozes, "2" dismisses, and any other value, including the default "0", swallows
                // the key with no action.
                if (!alarmHandled && event.getAction() == KeyEvent.ACTION_UP) {
                    switch (volumeButtonSetting) {
                        case "1":
                            snoozeAlarm();
                            break;
                        case "2":
                            dismissAlarm();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                // All other keys keep their normal handling.
                retval = super.dispatchKeyEvent(event);
                break;
        }
        return retval;
    }

    @Override
    public void finish() {
        // The alarm shown in test mode is only temporary
        if (alarm != null && testMode)
            Alarm.deleteAlarm(AlarmNextGenApp.getInstance().getContentResolver(), alarm.id);
        super.finish();
    }

    /**
     * Initialise tint Animators for snooze and dismiss images
     *
     */
    public void initTintAnimators() {
        boolean whiteTheme = Theme.isWhiteTheme(alarm.getTheme());

        // The initial and final colors are equal, so these animators only scale (and, with the
        // flag, fade) without changing color.
        int initialColor = whiteTheme ? getResources().getColor(R.color.black_87) : Color.WHITE;
        int finalColor = whiteTheme ? getResources().getColor(R.color.black_87) : Color.WHITE;

        snoozeTintAnimator = createScaleColorAnimator(snoozeImage, initialColor, finalColor);
        dismissTintAnimator = createScaleColorAnimator(dismissImage, initialColor, finalColor);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Don't allow back to dismiss.
    }

    @Override
    public void onClick(View v) {
        if (alarmHandled) {
            Log.v("DorroRoAlarmActivity", "onClick ignored: " + v);
            return;
        }

        Log.v("DorroRoAlarmActivity", "onClick: " + v);
        // With touch exploration the buttons act directly, otherwise they only show a hint.
        if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
            if (v == snoozeImage) {
                snoozeAlarm();
            } else if (v == dismissImage) {
                dismissAlarm();
            }
            return;
        }

        if (v == snoozeImage) {
            showSnoozeHint();
        } else if (v == dismissImage) {
            showDismissHint();
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        Theme.initialiseColors(this);
        super.onCreate(savedState);

        testMode = getIntent().getBooleanExtra("test", false);

        if (!testMode) {
            // Get the alarm instance
            long instanceId = AlarmInstance.getId(getIntent().getData());
            alarmInstance = AlarmInstance.getInstance(getContentResolver(), instanceId);

            // Verify that the instance exists and is firing
            if (alarmInstance == null) {
                Log.e("DorroRoAlarmActivity", "Error displaying alarm for intent: " + getIntent());
                finish();
                return;
            } else if (alarmInstance.mAlarmState != 6) {
                Log.i("DorroRoAlarmActivity", "Skip displaying alarm for instance: " + alarmInstance);
                finish();
                return;
            }

            alarm = Alarm.getAlarm(getContentResolver(), alarmInstance.mAlarmId);

            Log.i("DorroRoAlarmActivity", "Displaying alarm for instance: " + alarmInstance);

        } else {
            // Get the test instance
            long alarmId = Alarm.getId(getIntent().getData());
            alarm = Alarm.getAlarm(getContentResolver(), alarmId);
            // The test instance copies ringtone, volume and vibrate from the alarm so the test
            // sounds like the real alarm.
            testInstance = new AlarmInstance(Calendar.getInstance());
            testInstance.mRingtone = alarm.ringtone;
            testInstance.progressiveRingtone = alarm.isProgressiveRingtone();
            testInstance.ringtoneVolume = alarm.getRingtoneVolume();
            testInstance.mVibrate = alarm.vibrate;
            Log.d("DorroRoAlarmActivity", "INSTANCEFORTEST=" + testInstance.toString());
            TestAlarmController.startTestAlarm(this, testInstance);

        }
        // Get the volume/camera button behavior setting
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "0" maps to no key action in dispatchKeyEvent.
        volumeButtonSetting = preferences.getString("volume_button_setting", "0");

        final Window win = getWindow();

        // Show the window over the lock screen, dismiss the keyguard,
        // turn the screen on and keep it on while the alarm is displayed.
        win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUi();

        // Any open notification shade or system dialog is closed so it does not cover the alarm.
        this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Don't rotate the alarm screen to allow the transition animations to play.
        if (!getResources().getBoolean(R.bool.config_rotateAlarmAlert)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

        setContentView(R.layout.activity_alarm);

        // Bind fields to their views
        rootView = (ViewGroup) findViewById(android.R.id.content);
        alertLayout = (ViewGroup) rootView.findViewById(R.id.alert);
        alertTitle = (TextView) alertLayout.findViewById(R.id.alert_title);
        alertInfo = (TextView) alertLayout.findViewById(R.id.alert_info);
        backgroundImage = (ImageView) this.findViewById(R.id.background_img);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.content);
        alarmImage = (ImageView) contentLayout.findViewById(R.id.alarm);
        snoozeImage = (ImageView) contentLayout.findViewById(R.id.snooze);
        dismissImage = (ImageView) contentLayout.findViewById(R.id.dismiss);
        hintText = (TextView) contentLayout.findViewById(R.id.hint);
        titleText = (TextView) contentLayout.findViewById(R.id.title);
        digitalClock = (TextClock) contentLayout.findViewById(R.id.digital_clock);
        pulseView = (CircleView) contentLayout.findViewById(R.id.pulse);

        // Bind views to actions
        titleText.setText(alarm.label);

        FeatureFlags.applyClockTextSize(digitalClock, getResources().getDimensionPixelSize(R.dimen.main_ampm_font_size));

        alarmImage.setOnTouchListener(this);
        snoozeImage.setOnClickListener(this);
        dismissImage.setOnClickListener(this);

        tintColor = alarm.getTintColor();
        findViewById(R.id.alarm_frame).setBackgroundColor(tintColor);

        // A palette tint overrides the white and black theme handling.
        final boolean whiteTheme = Theme.isWhiteTheme(alarm.getTheme()) && !alarm.isTintFromPalette();
        final boolean blackTheme = Theme.isBlackTheme(alarm.getTheme()) && !alarm.isTintFromPalette();

        boolean hasBackground = alarm.getAlarmCardPictureUri() != null;

        int textTintColor = alarm.getAlarmScreenSnoozeDismissTextTintColor(this);

        // With a background picture, icon tinting is left to applyPaletteTint once the picture has
        // loaded.
        if (hasBackground) {
            backgroundImage.setVisibility(View.VISIBLE);
        } else if (FeatureFlags.isEnabled()) {
            setTintColors(textTintColor, textTintColor);
        } else {
            setIconTint(textTintColor);
        }

        setPrimaryTextColor(textTintColor);
        if (alarm.isTintFromPalette()) {
            setAlertTextColor(alarm.getPaletteTextSwatch());
        } else if (whiteTheme) {
            setAlertTextColor(getResources().getColor(R.color.black_87));
        } else {
            setAlertTextColor(getResources().getColor(R.color.white_87));
        }

        if (whiteTheme) {
            pulseView.setFillColor(getResources().getColor(R.color.black_87));
        }

        int snoozeInitialColor = whiteTheme ? getResources().getColor(R.color.black_87) : Color.WHITE;
        int snoozeFinalColor = whiteTheme ? Color.WHITE : alarm.getTheme().getPrimaryColor();

        int dismissInitialColor = whiteTheme ? getResources().getColor(R.color.black_87) : Color.WHITE;
        int dismissFinalColor = whiteTheme ? Color.WHITE : alarm.getTheme().getPrimaryColor();

        snoozeTintAnimator = createScaleColorAnimator(snoozeImage, snoozeInitialColor, snoozeFinalColor);
        dismissTintAnimator = createScaleColorAnimator(dismissImage, dismissInitialColor, dismissFinalColor);

        // create alarm animations
        alarmAnimator = AnimationHelper.createFadeAnimator(alarmImage, 1f, 0f);

        // Each pulse grows from radius 0 to the layout radius while its fill color is animated to
        // a second value. The repeat count is infinite until a touch starts.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
                pulseView,
                PropertyValuesHolder.ofFloat(CircleView.RADIUS, 0, pulseView.getRadius()),
                PropertyValuesHolder.ofObject(CircleView.FILL_COLOR, AnimationHelper.argbEvaluator, android.support.v4.c.a_2.c(pulseView.getFillColor(), 0))
        );
        pulseAnimator.setDuration(1000);
        pulseAnimator.setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();

        // The billing helper is created last, after the views it may report to exist.
        billingHelper = new com.b.a.a.a.c(this, licenseKey, this);
        adView = (AdView) findViewById(R.id.ad_view);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.c();
        }
        if (billingHelper != null) {
            billingHelper.c();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unbinding here pairs with the bind in onStart and onResume. Receiver registration pairs
        // with onResume.
        unbindAlarmService();  // In case we still have activity bound to the service
        if (adView != null) {
            adView.b();
        }
        if (receiverRegistered) {
            unregisterReceiver(alarmReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Verify that the instance is still valid and active. If not, dismiss activity.
        testMode = getIntent().getBooleanExtra("test", false);
        if (adView != null) {
            adView.a();
        }

        if (!serviceBound) {
            bindService(new Intent(this, AlarmService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }

        if (!testMode) {

            // Get the alarm instance
            long instanceId = AlarmInstance.getId(getIntent().getData());
            alarmInstance = AlarmInstance.getInstance(getContentResolver(), instanceId);

            // Verify that the instance exists and is firing
            if (alarmInstance == null) {
                Log.i("DorroRoAlarmActivity", "No alarm instance for instanceId: " + instanceId);
                finish();
                return;
            } else if (alarmInstance.mAlarmState != 6 && !testMode) {
                Log.i("DorroRoAlarmActivity", "Skip displaying alarm for instance: " + alarmInstance);
                finish();
                return;
            } else if (!receiverRegistered) {
                // The receiver is only registered outside of test mode
                IntentFilter filter = new IntentFilter("com.dorroro.adaptativealarm.managers.ALARM_DONE");
                filter.addAction("com.dorroro.adaptativealarm.managers.ALARM_SNOOZE");
                filter.addAction("com.dorroro.adaptativealarm.managers.ALARM_DISMISS");
                registerReceiver(alarmReceiver, filter);
                receiverRegistered = true;
            }
        }

        // Tinting of the buttons happens later through applyPaletteTint, once the picture is
        // available.
        if (alarm.getAlarmCardPictureUri() != null) {
            CardAnimations.animatePicture(alarm, backgroundImage, this);
        }

        startPulseAnimation();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Bind to the alarm service.
        bindService(new Intent(this, AlarmService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // The flag lets unbindAlarmService skip unbinding when nothing is bound, because unbinding
        // an unbound connection throws.
        serviceBound = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Unhandled events can still leak through after handled == true
        // but verify that the event is valid as soon as possible.
        if (alarmHandled) {
            Log.v("DorroRoAlarmActivity", "onTouch ignored: " + motionEvent);
            return false;
        }

        int[] coords = new int[]{0, 0};
        contentLayout.getLocationOnScreen(coords);
        // Raw screen coordinates are rebased onto contentLayout so they can be compared with the
        // children's getLeft/getRight/getTop values.
        float x = motionEvent.getRawX() - coords[0];
        float y = motionEvent.getRawY() - coords[1];

        int alarmLeft = alarmImage.getLeft() + alarmImage.getPaddingLeft();
        int alarmRight = alarmImage.getRight() - alarmImage.getPaddingRight();

        float snoozeProgress = 0f;
        float dismissProgress = 0f;

        if (contentLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts snooze lies to the left, so its progress is measured from
            // the alarm's right edge toward the snooze button's left edge. Dismiss is the mirror
            // image.
            snoozeProgress = clampedFraction(alarmRight, snoozeImage.getLeft(), x);
            dismissProgress = clampedFraction(alarmLeft, dismissImage.getRight(), x);
        } else {
            snoozeProgress = clampedFraction(alarmLeft, snoozeImage.getRight(), x);
            dismissProgress = clampedFraction(alarmRight, dismissImage.getLeft(), x);
        }
        updateAnimatorProgress(snoozeProgress, dismissProgress);

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.v("DorroRoAlarmActivity", "onTouch started: " + motionEvent);
                // A repeat count of 0 lets the current pulse cycle finish and then stop while the
                // finger is down.
                pulseAnimator.setRepeatCount(0);
                break;

            case MotionEvent.ACTION_CANCEL:
                startPulseAnimation();
                break;

            case MotionEvent.ACTION_UP:
                Log.v("DorroRoAlarmActivity", "onTouch ended: " + motionEvent);
                // A complete swipe snoozes or dismisses, a partial one springs back.
                if (snoozeProgress == 1f) {
                    snoozeAlarm();
                    break;
                }
                if (dismissProgress == 1f) {
                    dismissAlarm();
                    break;
                }
                // A partial swipe springs back. A tap with no horizontal progress only shows the
                // dismiss hint when it lands within the alarm image's vertical band.
                if (snoozeProgress > 0 || dismissProgress > 0) {
                    AnimationHelper.resetAnimators(alarmAnimator, snoozeTintAnimator, dismissTintAnimator);
                } else if (alarmImage.getTop() <= y && y <= alarmImage.getBottom()) {
                    showDismissHint();
                }

                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                if (!pulseAnimator.isStarted()) {
                    pulseAnimator.start();
                }

                break;
        }
        // Returning true keeps this listener receiving the move and up events of the gesture.
        return true;
    }

}
