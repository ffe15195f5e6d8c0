/*
 * Listens for Wear OS messages and capability changes from paired nodes that advertise
 * "wake_me_up". On creation it registers itself with the message client and the capability client,
 * and onDestroy removes both listeners. When a capability changes, it clears its node list, awaits
 * a lookup of reachable nodes on a coroutine, refills the list and starts WearSync.sync. Each
 * incoming message is handled on a coroutine according to its path: a snooze or dismiss payload
 * goes to SnoozeDismissAction, and a refresh request starts a sync.
 */
package com.dorroro.adaptativealarm.wear.service

import actions.SnoozeDismissAction
import android.net.Uri
import com.dorroro.adaptativealarm.wear.WearSync
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Node
import wearlink.Wearable
import com.google.android.gms.wearable.WearableListenerService
import java.nio.charset.Charset
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

class ManageAlarmsWithWearDevicesService: WearableListenerService(), CapabilityClient.OnCapabilityChangedListener, MessageClient.OnMessageReceivedListener{

    companion object

    private val messageClient by lazy { Wearable.getMessageClient(this) }
    private val nodes : MutableList<Node> = ArrayList()


    /**
     * The capabilityInfo argument is never read; the reachable set is queried afresh instead.
     * Tasks.await blocks, so the lookup runs inside a coroutine.
     */
    override fun onCapabilityChanged(capabilityInfo: CapabilityInfo) {
        // The list is cleared at once, so it stays empty until the lookup finishes.
        nodes.clear()
        GlobalScope.launch {
            val nodesResults =
                Wearable.getCapabilityClient(this@ManageAlarmsWithWearDevicesService)
                    .getCapability("wake_me_up", CapabilityClient.FILTER_REACHABLE)
            var res: CapabilityInfo? = null
            // A failed or interrupted lookup leaves the node list empty
            try{
                res = Tasks.await(nodesResults)
            }catch(e: ExecutionException){
            }catch (e: InterruptedException){
            }
            // A null result skips both the refill and the sync.
            res?.run{
                // The qualified receiver is needed because a bare nodes inside run would mean
                // CapabilityInfo's nodes.
                this@ManageAlarmsWithWearDevicesService.nodes.addAll(this.nodes)
                WearSync.sync(applicationContext)
            }
        }
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        GlobalScope.launch {
            // Messages on any other path are ignored.
            when (messageEvent.path) {
                "/wakemeup_alarm_snooze_dismiss" -> {
                    // The payload is decoded with the platform default charset, so the sender must
                    // encode it the same way.
                    val payload = String(messageEvent.data, Charset.defaultCharset())
                    Logger.log("cc:mngweardevalr","onChannelOpened: onResult: Received the following message: $payload")
                    SnoozeDismissAction(
                        this@ManageAlarmsWithWearDevicesService,
                        payload
                    ).execute()
                }
                "/wakemeup_refresh_alarms_path" -> {
                    Logger.log("cc:mngweardevalr", "received a refresh request")
                    WearSync.sync(applicationContext)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        messageClient.addListener(this)
        // The wildcard host with FILTER_PREFIX matches the capability on any node.
        Wearable.getCapabilityClient(this).addListener(this, Uri.parse("wear://*/wake_me_up"), CapabilityClient.FILTER_PREFIX)
    }

    override fun onDestroy(){
        messageClient.removeListener(this)
        Wearable.getCapabilityClient(this).removeListener(this)
        super.onDestroy()
    }
}
