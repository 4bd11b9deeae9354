/*
 * Robolectric tests for the launcher's notification badges and its icon-colour helpers. The first
 * test installs two apps with solid-colour icons through TestApps and starts MainActivity. It then
 * posts and removes one notification through NotificationListener and reads each row's badge
 * colour after an activity pause and resume. The second test calls ColorProvider and Utilities
 * directly on small bitmaps and drawables.
 */
package com.dalvirio.symphlyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.symphlyx.Notifications.NotificationListener;
import com.dalvirio.symphlyx.Utils.ColorProvider;
import com.dalvirio.symphlyx.Utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationBadgeTest {

    @Test
    public void aPostedNotificationBadgesItsRowInTheIconsColourUntilRemoved() {
        TestApps.install("org.example.clock", "Clock", Color.RED);
        TestApps.install("org.example.maps", "Maps", Color.GREEN);
        ActivityController<MainActivity> controller = TestApps.start();
        RecyclerView allApps = controller.get().findViewById(R.id.all_apps_list);
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        StatusBarNotification notification = new StatusBarNotification("org.example.clock", "org.example.clock",
                1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);

        listener.onNotificationPosted(notification);
        // The rows are only read after this pause and resume cycle, so the checks expect the
        // resumed activity to show the listener's change.
        controller.pause().resume();
        // Row 0 is expected to hold Clock, whose icon is solid red, so its badge takes the icon's
        // colour; Maps has no notification and reads 0.
        assertEquals(Color.RED, badgeColor(allApps, 0));
        assertEquals(0, badgeColor(allApps, 1));

        listener.onNotificationRemoved(notification);
        controller.pause().resume();
        assertEquals(0, badgeColor(allApps, 0));
    }

    @Test
    public void dominantColourAndDrawableConversion() {
        Bitmap bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent, and its dominant colour comes back as 0.
        assertEquals(0, ColorProvider.getDominantColor(bitmap));
        bitmap.setPixel(0, 0, Color.BLUE);
        bitmap.setPixel(1, 0, Color.YELLOW);
        bitmap.setPixel(2, 0, Color.YELLOW);
        // Yellow covers two of the three pixels and blue covers one, so yellow wins.
        assertEquals(Color.YELLOW, ColorProvider.getDominantColor(bitmap));

        // A BitmapDrawable gives back its own bitmap instance.
        assertSame(bitmap, Utilities.convertDrawableToBitmap(new BitmapDrawable(null, bitmap)));
        Bitmap drawn = Utilities.convertDrawableToBitmap(new ColorDrawable(Color.MAGENTA));
        // A ColorDrawable has no intrinsic size, yet the conversion still yields a bitmap one
        // pixel wide in its colour.
        assertEquals(1, drawn.getWidth());
        assertEquals(Color.MAGENTA, drawn.getPixel(0, 0));
    }

    /**
     * Reads the colour of the badge view's background in the row at this position; the cast
     * expects that background to be a ColorDrawable.
     */
    private static int badgeColor(RecyclerView list, int position) {
        View badge = MainActivityTest.row(list, position).findViewById(R.id.badge_color);
        return ((ColorDrawable) badge.getBackground()).getColor();
    }
}
