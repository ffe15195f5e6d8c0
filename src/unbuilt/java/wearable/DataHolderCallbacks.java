/*
 * Wraps the DataHolder that reaches onDataChanged (transaction code 5 in WearableCallbacksStub) in
 * a DataHolderResult and passes it to the sink once.
 */
package wearable;

import api.DataHolderResult;
import com.google.android.gms.common.data.DataHolder;
import result.ResultSink;

final class DataHolderCallbacks extends CallbackHolder {
    public DataHolderCallbacks(ResultSink callback) {
        super(callback);
    }

    @Override // wearable.WearableCallbacks
    public final void onDataChanged(DataHolder dataHolder) {
        deliver(new DataHolderResult(dataHolder));
    }
}
