/*
 * Provides an abstract base activity for an alarm screen on the watch. It reads the alarm id from
 * the launching intent's URI, stores it in a shared view model, and sends snooze or dismiss
 * messages built from that id to other nodes. While the activity is resumed, the view model
 * listens to the data, message and capability clients and is filled from the current data items.
 * onPause removes these listeners and stops the view model. A local broadcast closes the screen,
 * and ambient events update an AmbientModeCallback that subclasses can read. Subclasses supply the
 * ScreenType that the view model factory is built from.
 */
package app.wear.ambient

import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.wear.ambient.AmbientModeSupport
import app.wear.Logger
import app.wear.MessageSender
import app.wear.ui.ScreenType
import app.wear.ui.ScreenViewModel
import app.wear.ui.ScreenViewModelFactory
import com.dorroro.adaptativealarm.WakeMeUpWearApplication
import com.dorroro.adaptativealarm.services.WakefulListenerService
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageClient
import wearlink.Wearable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

abstract class AlarmWearActivity: FragmentActivity(),
        AmbientModeSupport.AmbientCallbackProvider {

    /**
     * Each client is built on first access and then reused for the rest of the activity's life.
     */
    private val dataClient : DataClient by lazy { Wearable.getDataClient(this) }
    protected val messageClient : MessageClient by lazy { Wearable.getMessageClient(this) }
    protected val sendClient : CapabilityClient by lazy { Wearable.getCapabilityClient(this) }

    /** The view model to remember the state of the UI (e.g. the alarm ID). */
    protected val viewModel: ScreenViewModel by viewModels {
        // The factory runs only when viewModel is first accessed, so createAlarmRepository is
        // called once per view model instance, and viewModels keeps that instance across
        // configuration changes.
        ScreenViewModelFactory(createAlarmRepository())
    }
    abstract fun createAlarmRepository(): ScreenType

    /** Resets the state of [viewModel]. */
    private fun resetViewModel() {
        viewModel.reset()
    }

    /** Handles the ambient mode operations. */
    protected val ambientCallbackImpl = AmbientModeCallback()

    /** Finishes the activity after the snooze or dismiss request is sent. */
    protected open fun afterSnoozeOrDismissAction() {
        this.viewModel.stop()
        this.finish()
    }

    /** Send a dismiss message to the phone app. */
    protected open fun sendDismissMessage() {
        // The send is launched in the application's scope rather than lifecycleScope, so finishing
        // the activity does not cancel it.
        val application = this.applicationContext as WakeMeUpWearApplication

        application.applicationScope.launch(Dispatchers.IO) {
            Logger.debug("cc:wearutils", " on va send un msg snooze")
            // The payload is the alarm id plus a suffix, for example alarm 42 gives "42;D", sent
            // on the same path as snooze so that only the letter tells the two apart.
            val mess = "${viewModel.alarmId().value};D"
            // MessageSender receives two callbacks, the finishing action and a view model reset,
            // and it decides when each one runs.
            MessageSender.sendMessageToNodes(
                    sendClient,
                    messageClient,
                    mess.toByteArray(),
                    "/wakemeup_alarm_snooze_dismiss",
                    ::afterSnoozeOrDismissAction,
                    {
                        viewModel.reset()
                        resetViewModel()
                    },
            )
        }
    }

    /** Send a snooze message to the phone app. */
    protected open fun sendSnoozeMessage() {
        val application = this.applicationContext as WakeMeUpWearApplication

        application.applicationScope.launch(Dispatchers.IO) {
            Logger.debug("cc:wearutils", " on va send un msg snooze")
            // Same as the dismiss message but with an S suffix, for example "42;S".
            val mess = "${viewModel.alarmId().value};S"
            MessageSender.sendMessageToNodes(
                    sendClient,
                    messageClient,
                    mess.toByteArray(),
                    "/wakemeup_alarm_snooze_dismiss",
                    ::afterSnoozeOrDismissAction,
                    {
                        viewModel.reset()
                        resetViewModel()
                    },
            )
        }
    }

    // Loads the data items and passes their data maps to the view model.
    private fun syncDataItems() {
        // Runs on IO and awaits the Play services task for all data items currently stored.
        lifecycleScope.launch(Dispatchers.IO) {
            val dataItemsTask = this@AlarmWearActivity.dataClient.dataItems
            val dataItems = dataItemsTask.await()
            val dataMaps = ArrayList<DataMap>()

            dataItems.forEach {
                dataMaps += DataMapItem.fromDataItem(it).dataMap
            }
            // The buffer is released only after every item has been converted, because items read
            // from it are not valid afterwards; the DataMaps were copied out first.
            dataItems.release()

            viewModel.updateFromDataMaps(dataMaps)
        }
    }

    /** Returns the callback for ambient mode operations. */
    override fun getAmbientCallback(): AmbientModeSupport.AmbientCallback {
        return ambientCallbackImpl
    }

    /** Attaches the ambient mode support object to the activity. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ambientController = AmbientModeSupport.attach(this)
        // Takes the numeric last path segment of the intent's data URI as the id, for example a
        // URI ending in /7 gives 7; if there is no URI, -20 is used.
        val alarmID = intent.data?.let {
            ContentUris.parseId(it)
        } ?: -20L

        viewModel.setAlarmId(alarmID)

        val filter = IntentFilter("com.dorroro.adaptativealarm.WEAR_SNOOZE_OR_DISMISSED_FILTER")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration is
        // undone in onDestroy.
        ContextCompat.registerReceiver(this, snoozeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // The screen is kept on only when the activity starts outside ambient mode.
        if (!ambientController.isAmbient) {
            window.addFlags(DEFAULT_FLAGS)
        }

        // Releases the wake lock passed in the launching intent once setup is done.
        WakefulListenerService.releaseWakeLockFromIntent(intent)
    }

    /**
     * This receiver is responsible to finish this activity.
     */
    private val snoozeReceiver = object : BroadcastReceiver() {
        // Any broadcast that matches the filter closes the screen, whatever extras it carries.
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onDestroy() {
        unregisterReceiver(snoozeReceiver)
        super.onDestroy()
    }

    /**
     * Unregisters the view model from the clients.
     */
    override fun onPause() {
        // Removing the listeners mirrors onResume, so the view model gets no events while the
        // activity is paused.
        this.dataClient.removeListener(viewModel)
        this.messageClient.removeListener(viewModel)
        this.sendClient.removeListener(viewModel)

        viewModel.stop()

        super.onPause()
    }

    /**
     * Registers the view model with the clients for
     * data items, messages and capabilities.
     */

    override fun onResume() {
        super.onResume()
        this.dataClient.addListener(viewModel)
        this.messageClient.addListener(viewModel)
        this.sendClient.addListener(
            viewModel,
            Uri.parse("wear://*/wake_me_up_phone_app"),
            1)
        // The data items are synced after the listeners are added, so changes made while paused
        // are picked up.
        this.syncDataItems()
    }

    companion object {
        const val DEFAULT_FLAGS =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    }
}
