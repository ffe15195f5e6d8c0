package wearable;

import result.ResultSink;

/**
 * Base for single-result callbacks. A subclass overrides the one callback it expects and passes
 * its result to deliver.
 */
abstract class CallbackHolder extends BaseWearableCallbacks {
    private ResultSink callback;

    public CallbackHolder(ResultSink callback) {
        this.callback = callback;
    }

    // Hands the result to the callback once; later calls are ignored.
    public final void deliver(Object obj) {
        ResultSink callback = this.callback;
        if (callback != null) {
            callback.accept(obj);
            this.callback = null;
        }
    }
}
