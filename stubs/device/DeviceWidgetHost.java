/*
 * Stand-in for the device's app widget service, which Robolectric leaves out: each allocated id is
 * new and stays in ALLOCATED until deleted. Tests only.
 */
package device;

import android.appwidget.AppWidgetHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.util.HashSet;
import java.util.Set;

@Implements(AppWidgetHost.class)
public class DeviceWidgetHost extends ShadowAppWidgetHost {
    public static final Set<Integer> ALLOCATED = new HashSet<>();
    private static int nextId = 1;

    @Implementation
    protected int allocateAppWidgetId() {
        ALLOCATED.add(nextId);
        return nextId++;
    }

    @Implementation
    protected void deleteAppWidgetId(int appWidgetId) {
        ALLOCATED.remove(appWidgetId);
    }
}
