package wearlink;

import androidx.annotation.NonNull;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the wearlink stand-in (see Wearable.kt): the data changes handed to a listener, as the
 * served buffer's iteration, count and status give them.
 */
final class EventBuffer extends DataEventBuffer {
    private List<DataEvent> events;

    /**
     * The served buffer's constructor needs a DataHolder, a class that the JVM's verifier refuses
     * here (its bytecode's stack map); the buffer is made without running that constructor, and
     * every member read here is answered from the list.
     */
    static EventBuffer of(List<? extends DataEvent> events) {
        try {
            EventBuffer buffer = (EventBuffer) ItemBuffer.unsafe().allocateInstance(EventBuffer.class);
            buffer.events = new ArrayList<>(events);
            return buffer;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private EventBuffer() {
        super(null);
    }

    @NonNull @Override public Iterator<DataEvent> iterator() { return events.iterator(); }
    @Override public int getCount() { return events.size(); }
    @NonNull @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
    @Override public void release() { }
}
