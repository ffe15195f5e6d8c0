package wearlink;

import androidx.annotation.NonNull;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the wearlink stand-in (see Wearable.kt): the data items read from the shared folder,
 * as the served buffer's iteration, count and status give them.
 */
final class ItemBuffer extends DataItemBuffer {
    private List<DataItem> items;

    /**
     * The served buffer's constructor needs a DataHolder, a class that the JVM's verifier refuses
     * here (its bytecode's stack map); the buffer is made without running that constructor, and
     * every member read here is answered from the list.
     */
    static ItemBuffer of(List<? extends DataItem> items) {
        try {
            ItemBuffer buffer = (ItemBuffer) ItemBuffer.unsafe().allocateInstance(ItemBuffer.class);
            buffer.items = new ArrayList<>(items);
            return buffer;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ItemBuffer() {
        super(null);
    }

    static sun.misc.Unsafe unsafe() throws ReflectiveOperationException {
        java.lang.reflect.Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (sun.misc.Unsafe) field.get(null);
    }

    @NonNull @Override public Iterator<DataItem> iterator() { return items.iterator(); }
    @Override public int getCount() { return items.size(); }
    @NonNull @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
    @Override public void release() { }
}
