/*
 * Builds the Tasker/Locale plug-in edit screen for deleting an alarm. It follows the same flow as
 * the create screen, but returns the delete bundle and a blurb with only the alarm name variable.
 * onCreate validates the incoming intent and bundle. It then waits for the view model's loaded
 * state before drawing the themed dialog. Each dialog action calls finish, and the cancelled flag
 * set by the cancel action decides which result is returned.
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
 * This is the "Edit" activity of the Locale/Tasker plug-in that deletes an alarm.
 *
 * On [finish] the result [Intent][android.content.Intent] carries the plug-in Bundle and its
 * blurb with `RESULT_OK`, or only `RESULT_CANCELED` when the user cancelled the dialog.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WakeMeUpDeleteAlarmTaskerEditActivity : Hilt_WakeMeUpDeleteAlarmTaskerEditActivity() {

    companion object {

        /**
         * Method to return the main name to represent the Locale Plug-in setting.
         *
         * @param context Application context.
         * @return main name to represent the Locale Plug-in setting.
         */
        fun getBlurb(context: Context): String =
                context.resources
                        .getString(R.string.wmu_delete_specific_alarm_title,
                                "%wmualarmname")

    }



    /**
     * Flag boolean that is true if the Activity is cancelled.
     */
    private var cancelled: Boolean = false


    /**
     * Runs for both dialog actions; only the cancel path has set cancelled, so every other exit
     * builds an OK result.
     */
    override fun finish() {
        if (cancelled) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val returnIntent = Intent()


            // BundleCodec's delete variant builds the bundle from the application context, not
            // from this activity.
            val bundle = BundleCodec.deleteBundle(applicationContext)
            returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
            returnIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", getBlurb(applicationContext))
            // Only the label key is registered here, since the blurb for deletion names just
            // %wmualarmname; nothing is added if the timeout helper is unavailable.
            if (TaskerBundleHelper.TaskerTimeoutHelper.isAvailable(this)) {
                TaskerBundleHelper.TaskerTimeoutHelper.addExtraKeys(bundle,
                        arrayOf("com.dorroro.adaptativealarm.extra.STRING_LABEL"))
            }

            setResult(Activity.RESULT_OK, returnIntent)
        }

        // super.finish comes last so the chosen result is already in place when the activity
        // closes.
        super.finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // InjectionHelper.inject runs before super.onCreate, matching the order used by the create
        // screen.
        InjectionHelper.inject(this)
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        KeyguardHelper.showOver(this)
        val intent = AlarmIntents
        // The plug-in bundle extra may be absent, in which case getBundleExtra returns null and
        // that null goes to verifyBundle.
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
                            // cancelled must be true before finish runs, or the cancel button
                            // would report RESULT_OK with a delete bundle.
                            cancelled = true
                            finish()
                        }
                    )
                }
            }
        }

        // The title is computed from the launching intent plus the app's Tasker name string.
        title = TitleProvider.title(applicationContext, getIntent(),
                getString(R.string.appTaskerName))
    }


}
