/*
 * Tracks active notifications per package. Each package's notification keys are stored as a string
 * set in the private "notifications" preferences file, under the package name. The system calls
 * the two overrides as notifications come and go, and each one reads a copy of the set, edits it
 * and writes it back. The static getNotificationCount lets any Context read the count from the
 * same file.
 */
package com.dalvirio.symphlyx.Notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps, for each package, the keys of its notifications that are posted and not yet removed.
 */
public class NotificationListener extends NotificationListenerService {
    private static final String PREFERENCES = "notifications";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Set<String> keys = getKeys(this, sbn.getPackageName());
        keys.add(sbn.getKey());
        setKeys(sbn.getPackageName(), keys);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Set<String> keys = getKeys(this, sbn.getPackageName());
        keys.remove(sbn.getKey());
        setKeys(sbn.getPackageName(), keys);
    }

    /**
     * The count of the package's active notifications, or -1 when it has none.
     */
    public static int getNotificationCount(Context context, String packageName) {
        Set<String> keys = getKeys(context, packageName);
        // An empty set maps to -1, so callers never get 0. One stored key gives 1.
        return keys.isEmpty() ? -1 : keys.size();
    }

    private static Set<String> getKeys(Context context, String packageName) {
        // Copied into a new HashSet because the set returned by getStringSet must not be modified;
        // edits go to the copy instead.
        return new HashSet<>(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getStringSet(packageName, Collections.<String>emptySet()));
    }

    private void setKeys(String packageName, Set<String> keys) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
        // Dropping the entry when the set is empty keeps the file free of packages with nothing
        // posted. Reads then fall back to the empty default.
        if (keys.isEmpty()) {
            editor.remove(packageName);
        } else {
            editor.putStringSet(packageName, keys);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // getKeys already sees the change.
        editor.apply();
    }
}
