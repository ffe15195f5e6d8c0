/*
 * Works as an invisible trampoline for shortcut and timer actions. onCreate reads the incoming
 * intent's action, either starts the matching screen or sends the timer pending intent, and then
 * finishes in its finally block, so this activity never shows its own UI. A missing intent, a
 * missing action or an unrecognised action just closes it. The night mode intent builder lives in
 * the companion, so other code can launch night mode the same way.
 */
package com.dorroro.adaptativealarm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.AlarmClock
import androidx.appcompat.app.AppCompatActivity
import com.dorroro.adaptativealarm.model.entity.createIntentFromAlarmId
import com.dorroro.adaptativealarm.services.TimerService

class HandleShortcutsCalls : AppCompatActivity() {

    private fun createNewAlarm() {
        val context: Context = applicationContext

        // Alarm id -1 together with the "dorroro.create.new" extra asks MainActivity to create an
        // alarm.
        val newAlarmIntent: Intent = createIntentFromAlarmId(context, MainActivity::class.java, -1)
        newAlarmIntent.putExtra("dorroro.create.new", true)
        // FLAG_ACTIVITY_NEW_TASK lets MainActivity start in its own task while this activity
        // finishes.
        newAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(newAlarmIntent)
    }

    private fun showNightMode() {
        this.startActivity(createNightModeIntent(applicationContext))
    }

    private fun startQuicknap() {
        val int: Intent = Intent(applicationContext, ShortcutQuicknapActivity::class.java)
        int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        this.startActivity(int)
    }

    private fun showTimers() {
        // send() throws PendingIntent.CanceledException if the intent was cancelled; the finally
        // block still finishes the activity before that exception propagates.
        TimerService.createTimerPendingIntent(
            applicationContext, null).send()
    }

    override fun onCreate(icicle: Bundle?) {
        try {
            super.onCreate(icicle)
            // An early return still runs the finally block, so the activity closes even with no
            // intent or action.
            val intent = intent ?: return
            val action = intent.action ?: return

            when (action) {
                AlarmClock.ACTION_SHOW_TIMERS -> {
                    // Handle showing timers
                    showTimers()
                }
                "com.dorroro.adaptativealarm.action.SHOW_NIGHT" -> {
                    showNightMode()
                }
                "com.dorroro.adaptativealarm.action.NEW_ALARM" -> {
                    // Handle creating a new alarm
                    createNewAlarm()
                }
                "com.dorroro.adaptativealarm.action.NEW_QUICKNAP" -> {
                    startQuicknap()
                }

            }
        } finally {
            finish()
        }
    }

    companion object {
        /**
         * Builds the NightModeActivity intent with a fixed action, a from_main_activity extra set
         * to true and NEW_TASK, which also allows a non-activity context to start it.
         */
        fun createNightModeIntent(context: Context) : Intent {
            val intent: Intent = Intent(context, NightModeActivity::class.java)
            intent.action = "dorroro.launch.nightmode"
            intent.putExtra("from_main_activity", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

    }

}
