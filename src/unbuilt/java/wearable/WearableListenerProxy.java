/*
 * Wraps an IBinder as a WearableListener, passing it and the listener's interface descriptor
 * string to a_2; only this package can construct one.
 */
package wearable;

import android.os.IBinder;

import com.google.android.gms.internal.wearable.a_2;

public final class WearableListenerProxy extends a_2 implements WearableListener {
    WearableListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableListener");
    }
}
