/*
 * Builds IntentFilters for an action: one matches any host under the wear scheme, the other copies
 * whichever scheme, authority and path parts a given Uri has.
 */
package wearable;

import android.content.IntentFilter;
import android.net.Uri;

public abstract class IntentFilters {
    public static IntentFilter wearIntentFilter(String action) {
        IntentFilter intentFilter = new IntentFilter(action);
        intentFilter.addDataScheme("wear");
        // Host "*" with a null port lets the filter match wear URIs from any host on any port.
        intentFilter.addDataAuthority("*", null);
        return intentFilter;
    }

    public static IntentFilter uriIntentFilter(String str, Uri uri, int i) {
        IntentFilter intentFilter = new IntentFilter(str);
        if (uri.getScheme() != null) {
            intentFilter.addDataScheme(uri.getScheme());
        }
        if (uri.getAuthority() != null) {
            // A Uri without a port gives getPort() of -1, so the port string is "-1", which
            // IntentFilter treats the same as no port.
            intentFilter.addDataAuthority(uri.getAuthority(), Integer.toString(uri.getPort()));
        }
        // Parts the Uri lacks add no constraint, and i goes straight to addDataPath as the
        // PatternMatcher type for the path.
        if (uri.getPath() != null) {
            intentFilter.addDataPath(uri.getPath(), i);
        }
        return intentFilter;
    }
}
