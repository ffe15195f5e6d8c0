/*
 * Receives incoming binder transactions for the wearable callbacks interface and turns each into a
 * call on one WearableCallbacks method. The constructor hands s_2 the interface descriptor string.
 * The method a switches on the transaction code, reads the argument from the parcel with the
 * CREATOR of the expected type through M_2.a, calls M_2.b on the parcel and then invokes the
 * callback. The stub implements none of the callbacks itself, so concrete subclasses decide what
 * each transaction does.
 */
package wearable;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.M_2;
import com.google.android.gms.internal.wearable.s_2;

/**
 * Abstract because none of the 39 WearableCallbacks methods is defined here; a subclass has to
 * provide or inherit every one before it can be instantiated.
 */
public abstract class WearableCallbacksStub extends s_2 implements WearableCallbacks {
    public WearableCallbacksStub() {
        super("com.google.android.gms.wearable.internal.IWearableCallbacks");
    }

    @Override // com.google.android.gms.internal.wearable.s_2
    protected final boolean a(int code, Parcel parcel, Parcel reply, int flags) {
        // Every handled case runs the same steps in this order: read via M_2.a with a CREATOR,
        // call M_2.b on parcel, then invoke the callback. Only after the callback returns does
        // control reach the reply handling below.
        switch (code) {
            // Numbering starts at 2, so codes 0 and 1 have no case and end up in default.
            case 2:
                // If the object M_2.a returns is not of the cast type, the cast throws
                // ClassCastException before the callback runs, so each CREATOR must match its
                // cast.
                ChannelMessageResponse channelMessageResponse = (ChannelMessageResponse) M_2.a(parcel, ChannelMessageResponse.CREATOR);
                M_2.b(parcel);
                onChannelMessage(channelMessageResponse);
                break;
            case 3:
                DataEventResponse dataEventResponse = (DataEventResponse) M_2.a(parcel, DataEventResponse.CREATOR);
                M_2.b(parcel);
                onDataEvent(dataEventResponse);
                break;
            case 4:
                ConnectionEventResponse connectionEventResponse = (ConnectionEventResponse) M_2.a(parcel, ConnectionEventResponse.CREATOR);
                M_2.b(parcel);
                onConnectionEvent(connectionEventResponse);
                break;
            // The argument is a plain DataHolder read with DataHolder.CREATOR; DataHolderCallbacks
            // overrides onDataChanged to deliver it wrapped as a DataHolderResult.
            case 5:
                DataHolder dataHolder = (DataHolder) M_2.a(parcel, DataHolder.CREATOR);
                M_2.b(parcel);
                onDataChanged(dataHolder);
                break;
            case 6:
                MessageEventResponse messageEventResponse = (MessageEventResponse) M_2.a(parcel, MessageEventResponse.CREATOR);
                M_2.b(parcel);
                onMessageEvent(messageEventResponse);
                break;
            case 7:
                MessageStatusResponse messageStatusResponse = (MessageStatusResponse) M_2.a(parcel, MessageStatusResponse.CREATOR);
                M_2.b(parcel);
                onMessageStatus(messageStatusResponse);
                break;
            case 8:
                SettingsEventResponse settingsEventResponse = (SettingsEventResponse) M_2.a(parcel, SettingsEventResponse.CREATOR);
                M_2.b(parcel);
                onSettingsEvent(settingsEventResponse);
                break;
            case 9:
                DataItemEventResponse dataItemEventResponse = (DataItemEventResponse) M_2.a(parcel, DataItemEventResponse.CREATOR);
                M_2.b(parcel);
                onDataItemEvent(dataItemEventResponse);
                break;
            case 10:
                RequestEventResponse requestEventResponse = (RequestEventResponse) M_2.a(parcel, RequestEventResponse.CREATOR);
                M_2.b(parcel);
                onRequestEvent(requestEventResponse);
                break;
            // Status comes from the common API rather than this package, but it is read the same
            // way through its own CREATOR.
            case 11:
                Status status = (Status) M_2.a(parcel, Status.CREATOR);
                M_2.b(parcel);
                onStatusResult(status);
                break;
            case 12:
                CapabilityResultResponse capabilityResultResponse = (CapabilityResultResponse) M_2.a(parcel, CapabilityResultResponse.CREATOR);
                M_2.b(parcel);
                onCapabilityResult(capabilityResultResponse);
                break;
            case 13:
                PeerEventResponse peerEventResponse = (PeerEventResponse) M_2.a(parcel, PeerEventResponse.CREATOR);
                M_2.b(parcel);
                onPeerEvent(peerEventResponse);
                break;
            case 14:
                HeartbeatResponse heartbeatResponse = (HeartbeatResponse) M_2.a(parcel, HeartbeatResponse.CREATOR);
                M_2.b(parcel);
                onHeartbeat(heartbeatResponse);
                break;
            // Codes 15 and 16 both carry an AssetResponse: 15 goes to onAssetEvent and 16 to
            // onAssetChanged, so swapping the numbers would swap the callbacks silently.
            case 15:
                AssetResponse assetEventResponse = (AssetResponse) M_2.a(parcel, AssetResponse.CREATOR);
                M_2.b(parcel);
                onAssetEvent(assetEventResponse);
                break;
            case 16:
                AssetResponse assetChangedResponse = (AssetResponse) M_2.a(parcel, AssetResponse.CREATOR);
                M_2.b(parcel);
                onAssetChanged(assetChangedResponse);
                break;
            case 17:
                ChannelEventResponse channelEventResponse = (ChannelEventResponse) M_2.a(parcel, ChannelEventResponse.CREATOR);
                M_2.b(parcel);
                onChannelEvent(channelEventResponse);
                break;
            case 18:
                NodeEventResponse nodeEventResponse = (NodeEventResponse) M_2.a(parcel, NodeEventResponse.CREATOR);
                M_2.b(parcel);
                onNodeEvent(nodeEventResponse);
                break;
            case 19:
                PayloadEventResponse payloadEventResponse = (PayloadEventResponse) M_2.a(parcel, PayloadEventResponse.CREATOR);
                M_2.b(parcel);
                onPayloadEvent(payloadEventResponse);
                break;
            case 20:
                LocalNodeEventResponse localNodeEventResponse = (LocalNodeEventResponse) M_2.a(parcel, LocalNodeEventResponse.CREATOR);
                M_2.b(parcel);
                onLocalNodeEvent(localNodeEventResponse);
                break;
            // Codes 21, 24, 25 and 31 to 33 are listed but act exactly like default, as do 44, 45
            // and anything above 48. For all of them nothing is read from parcel, reply is left
            // untouched, and false is returned instead of true.
            case 21:
            case 24:
            case 25:
            case 31:
            case 32:
            case 33:
            default:
                return false;
            // ChannelOpenedCallbacks overrides onChannelOpened to turn this response into a
            // ChannelOpenResult, with a null handle when the response carries no channel.
            case 22:
                ChannelOpenedResponse channelOpenedResponse = (ChannelOpenedResponse) M_2.a(parcel, ChannelOpenedResponse.CREATOR);
                M_2.b(parcel);
                onChannelOpened(channelOpenedResponse);
                break;
            case 23:
                PermissionEventResponse permissionEventResponse = (PermissionEventResponse) M_2.a(parcel, PermissionEventResponse.CREATOR);
                M_2.b(parcel);
                onPermissionEvent(permissionEventResponse);
                break;
            // The numbering resumes here after the gap at 24 and 25, and runs without a break up
            // to 30.
            case 26:
                TransferStatusResponse transferStatusResponse = (TransferStatusResponse) M_2.a(parcel, TransferStatusResponse.CREATOR);
                M_2.b(parcel);
                onTransferStatus(transferStatusResponse);
                break;
            case 27:
                StreamEventResponse streamEventResponse = (StreamEventResponse) M_2.a(parcel, StreamEventResponse.CREATOR);
                M_2.b(parcel);
                onStreamEvent(streamEventResponse);
                break;
            case 28:
                NodeChangedResponse nodeChangedResponse = (NodeChangedResponse) M_2.a(parcel, NodeChangedResponse.CREATOR);
                M_2.b(parcel);
                onNodeChanged(nodeChangedResponse);
                break;
            case 29:
                SessionEventResponse sessionEventResponse = (SessionEventResponse) M_2.a(parcel, SessionEventResponse.CREATOR);
                M_2.b(parcel);
                onSessionEvent(sessionEventResponse);
                break;
            case 30:
                PeerCapabilitiesResponse peerCapabilitiesResponse = (PeerCapabilitiesResponse) M_2.a(parcel, PeerCapabilitiesResponse.CREATOR);
                M_2.b(parcel);
                onPeerCapabilities(peerCapabilitiesResponse);
                break;
            // The numbering resumes here after the gap at 31 to 33, and runs without a break up to
            // 43.
            case 34:
                TaskEventResponse taskEventResponse = (TaskEventResponse) M_2.a(parcel, TaskEventResponse.CREATOR);
                M_2.b(parcel);
                onTaskEvent(taskEventResponse);
                break;
            case 35:
                MetadataEventResponse metadataEventResponse = (MetadataEventResponse) M_2.a(parcel, MetadataEventResponse.CREATOR);
                M_2.b(parcel);
                onMetadataEvent(metadataEventResponse);
                break;
            case 36:
                ConnectionInfoResponse connectionInfoResponse = (ConnectionInfoResponse) M_2.a(parcel, ConnectionInfoResponse.CREATOR);
                M_2.b(parcel);
                onConnectionInfo(connectionInfoResponse);
                break;
            case 37:
                SubscriptionEventResponse subscriptionEventResponse = (SubscriptionEventResponse) M_2.a(parcel, SubscriptionEventResponse.CREATOR);
                M_2.b(parcel);
                onSubscriptionEvent(subscriptionEventResponse);
                break;
            case 38:
                AppEventResponse appEventResponse = (AppEventResponse) M_2.a(parcel, AppEventResponse.CREATOR);
                M_2.b(parcel);
                onAppEvent(appEventResponse);
                break;
            case 39:
                BindingEventResponse bindingEventResponse = (BindingEventResponse) M_2.a(parcel, BindingEventResponse.CREATOR);
                M_2.b(parcel);
                onBindingEvent(bindingEventResponse);
                break;
            case 40:
                AgentEventResponse agentEventResponse = (AgentEventResponse) M_2.a(parcel, AgentEventResponse.CREATOR);
                M_2.b(parcel);
                onAgentEvent(agentEventResponse);
                break;
            case 41:
                CapabilityEventResponse capabilityEventResponse = (CapabilityEventResponse) M_2.a(parcel, CapabilityEventResponse.CREATOR);
                M_2.b(parcel);
                onCapabilityEvent(capabilityEventResponse);
                break;
            case 42:
                NotificationResponse notificationResponse = (NotificationResponse) M_2.a(parcel, NotificationResponse.CREATOR);
                M_2.b(parcel);
                onNotification(notificationResponse);
                break;
            case 43:
                ExtraResultResponse extraResultResponse = (ExtraResultResponse) M_2.a(parcel, ExtraResultResponse.CREATOR);
                M_2.b(parcel);
                onExtraResult(extraResultResponse);
                break;
            // The numbering resumes here after the gap at 44 and 45; 46 to 48 are the last handled
            // codes.
            case 46:
                ServiceEventResponse serviceEventResponse = (ServiceEventResponse) M_2.a(parcel, ServiceEventResponse.CREATOR);
                M_2.b(parcel);
                onServiceEvent(serviceEventResponse);
                break;
            case 47:
                SyncEventResponse syncEventResponse = (SyncEventResponse) M_2.a(parcel, SyncEventResponse.CREATOR);
                M_2.b(parcel);
                onSyncEvent(syncEventResponse);
                break;
            // 48 is the highest handled code, so any larger value falls into default and returns
            // false.
            case 48:
                DataItemResultResponse dataItemResultResponse = (DataItemResultResponse) M_2.a(parcel, DataItemResultResponse.CREATOR);
                M_2.b(parcel);
                onDataItemResult(dataItemResultResponse);
                break;
        }
        // Reached only through break from a handled case, so unhandled codes never get a
        // no-exception header. If a callback throws, the exception leaves a before this line and
        // reply stays empty.
        reply.writeNoException();
        return true;
    }
}
