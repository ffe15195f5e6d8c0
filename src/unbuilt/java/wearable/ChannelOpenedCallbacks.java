/*
 * Turns a channel-opened reply into a ChannelOpenResult and hands it to the sink once through
 * CallbackHolder.deliver.
 */
package wearable;

import result.ResultSink;

final class ChannelOpenedCallbacks extends CallbackHolder {
    public ChannelOpenedCallbacks(ResultSink callback) {
        super(callback);
    }

    @Override // wearable.WearableCallbacks
    public final void onChannelOpened(ChannelOpenedResponse response) {
        ChannelInfo channel;
        // A null response.channel gives a null handle rather than an exception, and the status
        // code is still mapped by StatusMapper.
        deliver(new ChannelOpenResult(StatusMapper.toStatus(response.statusCode), (channel = response.channel) == null ? null : new ChannelHandle(channel)));
    }
}
