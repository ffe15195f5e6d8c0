/*
 * Builds the Tasker/Locale plug-in edit screen for creating an alarm. onCreate checks the
 * launching intent and its plug-in bundle, then shows an alarm dialog once the view model reports
 * a loaded state. Both dialog callbacks end in finish, which picks the result. The cancel callback
 * sets cancelled first, so finish reports RESULT_CANCELED. The other callback leads finish to
 * build the create bundle and blurb and return RESULT_OK. The cancelled flag is the only state
 * that the dialog and finish share.
 */
package com.dorroro.adaptativealarm.tasker

import titles.TitleProvider
import premium.PremiumProviderLocal
import premium.ThemeProvider
import plugin.AlarmIntents
import plugin.BundleCodec
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ui.WMUAppViewModel
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import injection.InjectionHelper
import keyguard.KeyguardHelper
import dialogs.AlarmErrorDialog
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import widgets.LoadedState

/**
 * This is the "Edit" activity of the Locale/Tasker plug-in that creates an alarm.
 * <p>
 * On {@link #finish()} the result Intent carries the plug-in Bundle and its blurb with
 * {@code RESULT_OK}, or only {@code RESULT_CANCELED} when the Activity was cancelled.
 * </p>
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpCreateAlarmTaskerEditActivity : Hilt_WakeMeUpCreateAlarmTaskerEditActivity() {

    companion object {

        // The blurb shows the Tasker variables filled in for the created alarm
        fun getBlurb(context: Context): String =
            context.resources.getString(R.string.wmu_specific_alarm_title,
                "%wmualarmname",
                "%wmualarmhour",
                "%wmualarmminute",
                "%wmualarmampm")
    }


    /**
     * Stays false unless the dialog's cancel callback runs; finish reads it to choose between a
     * bare cancelled result and the full OK result.
     */
    private var cancelled: Boolean = false


    override fun finish() {

        if (cancelled) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val returnIntent = Intent()


            // The bundle comes from BundleCodec's create variant, and the blurb names the
            // %wmualarm variables for label, hour, minute and AM/PM.
            val bundle = BundleCodec.createBundle(applicationContext)
            returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
            returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", getBlurb(applicationContext))

            // The label, hour, minute and AM/PM keys are added to the bundle only when the timeout
            // helper reports it is available for this activity; otherwise the bundle stays as
            // BundleCodec built it.
            if (TaskerBundleHelper.TaskerTimeoutHelper.isAvailable(this)) {
                TaskerBundleHelper.TaskerTimeoutHelper.addExtraKeys(bundle, arrayOf(
                    "com.dorroro.adaptativealarm.extra.STRING_LABEL",
                    "com.dorroro.adaptativealarm.extra.INT_TIME_HOUR",
                    "com.dorroro.adaptativealarm.extra.INT_TIME_MINUTES",
                    "com.dorroro.adaptativealarm.extra.INT_TIME_AMPM"))
            }


            setResult(Activity.RESULT_OK, returnIntent)
        }

        // The result is set in both branches before super.finish, so the caller always receives
        // either RESULT_CANCELED or RESULT_OK with extras.
        super.finish()
    }

    override fun onCreate(icicle: Bundle?) {

        InjectionHelper.inject(this)
        super.onCreate(icicle)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)


        val intent = AlarmIntents
        // The intent and its bundle extra are checked before any content is set; getBundleExtra
        // yields null when the extra is missing, and that null is passed on as is.
        intent.verify(getIntent())
        intent.verifyBundle(getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"))


        setContent() {
            val vm: BaseViewModel = hiltViewModel<WMUAppViewModel>()
            val sharingPolicy = vm.states().collectAsStateWithLifecycle()

            (sharingPolicy.value as? LoadedState)?.let {
                CompositionLocalProvider(ThemeProvider.local()
                    .provides(PremiumProviderLocal(it.premium))) {
                    AlarmErrorDialog(
                        it.settings.theme,
                        { finish() },
                        {
                            // Setting cancelled before finish is what turns the result into
                            // RESULT_CANCELED.
                            cancelled = true
                            finish()
                        }
                    )
                }
            }
        }


        // The title is set after setContent, from the launching intent and the app's Tasker name
        // string.
        title = TitleProvider.title(applicationContext, getIntent(),
            getString(R.string.appTaskerName))
    }


}
