// Stand-in for the JPush (极光推送) Android SDK's cn.jpush.android.api.JPushInterface, an outside
// SDK that no package registry serves. It only keeps the tags the app sets; a pushed message
// reaches the app as the ACTION_MESSAGE_RECEIVED broadcast, which a run sends itself.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final Set<String> TAGS = new LinkedHashSet<>();

    /** No push service to start here. */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Replaces the device's tags; null or an empty set clears them. The callback is not called.
     */
    public static void setTags(Context context, Set<String> tags, Object callback) {
        synchronized (TAGS) {
            TAGS.clear();
            if (tags != null) {
                TAGS.addAll(tags);
            }
        }
    }

    /** The tags last set */
    public static Set<String> getTags() {
        synchronized (TAGS) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(TAGS));
        }
    }
}
