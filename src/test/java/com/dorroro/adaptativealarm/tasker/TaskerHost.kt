package com.dorroro.adaptativealarm.tasker

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.waitFor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import plugin.AlarmIntents

/**
 * The example that plays Tasker, the plug-ins' host program, which can't run here: it opens a
 * plug-in's edit screen as Tasker does, keeps the bundle and blurb that the screen returns, fills
 * in its variables, and sends the fire and query broadcasts with that bundle.
 */
class TaskerHost(private val app: WakeMeUpApplication) {
    class Configured(val resultCode: Int, val bundle: Bundle?, val blurb: String?)

    /** Tasker opens a plug-in's edit screen, with the bundle saved before if there is one. */
    fun <T : Activity> edit(screen: Class<T>, action: String = AlarmIntents.ACTION_EDIT_SETTING, saved: Bundle? = null): ActivityController<T> =
        Robolectric.buildActivity(screen, Intent(action).setClass(app, screen)
            .putExtra(TaskerBundleHelper.EXTRA_HOST_CAPABILITIES, TaskerBundleHelper.CAPABILITY_SETTING_FIRE_VARIABLE_REPLACEMENT)
            .apply { if (saved != null) putExtra(EXTRA_BUNDLE, saved) }).setup()

    /** What the closed edit screen handed back to Tasker. */
    fun result(screen: Activity) = shadowOf(screen).let {
        Configured(it.resultCode, it.resultIntent?.getBundleExtra(EXTRA_BUNDLE), it.resultIntent?.getStringExtra(EXTRA_BLURB))
    }

    /**
     * Tasker runs the action: it fills in its [variables] in the values of the keys the plug-in
     * named, then sends FIRE_SETTING.
     */
    fun fire(bundle: Bundle, variables: Map<String, String> = emptyMap()) {
        val filled = Bundle(bundle)
        filled.getString(TaskerBundleHelper.VARIABLE_REPLACE_KEYS)?.split(" ")?.forEach { key ->
            filled.getString(key)?.let { filled.putString(key, variables[it] ?: it) }
        }
        send(Intent(AlarmIntents.ACTION_FIRE_SETTING).setClass(app, WakeMeUpTaskerFireReceiver::class.java).putExtra(EXTRA_BUNDLE, filled))
    }

    /**
     * Tasker asks the query receiver about an event it saved, handing back the data of the last
     * REQUEST_QUERY the app sent; the answer is the receiver's result code.
     */
    fun query(bundle: Bundle): Int {
        val request = shadowOf(app).broadcastIntents.lastOrNull { it.action == TaskerEventSender.REQUEST_QUERY }
        return send(Intent(AlarmIntents.ACTION_QUERY_CONDITION).setClass(app, WakeMeUpTaskerQueryReceiver::class.java)
            .putExtra(EXTRA_BUNDLE, bundle)
            .putExtra(TaskerBundleHelper.EXTRA_PASS_THROUGH_DATA, request?.getBundleExtra(TaskerBundleHelper.EXTRA_PASS_THROUGH_DATA)))
    }

    /** The variables that the last action handed back to Tasker. */
    var variables: Bundle? = null

    private fun send(intent: Intent): Int {
        var answer: Int? = null
        app.sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                variables = getResultExtras(false)?.getBundle(TaskerBundleHelper.EXTRA_VARIABLES)
                answer = resultCode
            }
        }, null, 0, null, null)
        waitFor { answer != null }
        return answer!!
    }

    companion object {
        const val EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE"
        const val EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB"
    }
}
