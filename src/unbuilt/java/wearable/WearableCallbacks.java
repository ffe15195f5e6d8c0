/*
 * Declares the 39 callbacks a remote wearable service can invoke, each taking one unmarshalled
 * argument and returning nothing. WearableCallbacksStub maps exactly one transaction code to each
 * method and leaves them all abstract. ChannelOpenedCallbacks and DataHolderCallbacks each
 * override a single one to pass a result to their sink.
 */
package wearable;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

/**
 * Extends IInterface, so every implementer must also supply asBinder.
 */
public interface WearableCallbacks extends IInterface {

    void onExtraResult(ExtraResultResponse response);

    void onAgentEvent(AgentEventResponse response);

    void onAppEvent(AppEventResponse response);

    /**
     * onAssetChanged (code 16) and onAssetEvent (code 15) take the same AssetResponse type, so
     * only the transaction code decides which one runs.
     */
    void onAssetChanged(AssetResponse response);

    void onAssetEvent(AssetResponse response);

    void onBindingEvent(BindingEventResponse response);

    void onCapabilityEvent(CapabilityEventResponse response);

    void onCapabilityResult(CapabilityResultResponse response);

    void onChannelEvent(ChannelEventResponse response);

    void onChannelMessage(ChannelMessageResponse response);

    void onChannelOpened(ChannelOpenedResponse response);

    void onConnectionEvent(ConnectionEventResponse response);

    void onConnectionInfo(ConnectionInfoResponse response);

    /**
     * The only callback that takes a raw DataHolder instead of a response wrapper; it arrives as
     * code 5.
     */
    void onDataChanged(DataHolder dataHolder);

    void onDataEvent(DataEventResponse response);

    void onDataItemEvent(DataItemEventResponse response);

    void onDataItemResult(DataItemResultResponse response);

    void onHeartbeat(HeartbeatResponse response);

    void onLocalNodeEvent(LocalNodeEventResponse response);

    void onMessageEvent(MessageEventResponse response);

    void onMessageStatus(MessageStatusResponse response);

    void onMetadataEvent(MetadataEventResponse response);

    void onNodeChanged(NodeChangedResponse response);

    void onNodeEvent(NodeEventResponse response);

    void onNotification(NotificationResponse response);

    void onPayloadEvent(PayloadEventResponse response);

    void onPeerCapabilities(PeerCapabilitiesResponse response);

    void onPeerEvent(PeerEventResponse response);

    void onPermissionEvent(PermissionEventResponse response);

    void onRequestEvent(RequestEventResponse response);

    void onServiceEvent(ServiceEventResponse response);

    void onSessionEvent(SessionEventResponse response);

    void onSettingsEvent(SettingsEventResponse response);

    /**
     * Takes the common Status type directly rather than a wearable response, and is reached by
     * code 11.
     */
    void onStatusResult(Status status);

    void onStreamEvent(StreamEventResponse response);

    void onSubscriptionEvent(SubscriptionEventResponse response);

    void onSyncEvent(SyncEventResponse response);

    void onTaskEvent(TaskEventResponse response);

    void onTransferStatus(TransferStatusResponse response);
}
