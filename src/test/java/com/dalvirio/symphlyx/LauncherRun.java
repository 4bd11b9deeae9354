package com.dalvirio.symphlyx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the launcher as a device would, with a few apps installed: prints the names the
 * all-apps list shows and saves the screen to target/launcher.png. Run with
 * `mvn -q test -Dtest=LauncherRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

    @Test
    public void run() throws IOException {
        TestApps.install("org.example.camera", "Camera", Color.rgb(230, 81, 0));
        TestApps.install("org.example.clock", "Clock", Color.rgb(21, 101, 192));
        TestApps.install("org.example.maps", "maps", Color.rgb(46, 125, 50));
        TestApps.install("org.example.notes", "Notes", Color.rgb(249, 168, 37));
        MainActivity activity = TestApps.start().get();

        RecyclerView allApps = activity.findViewById(R.id.all_apps_list);
        for (int i = 0; i < allApps.getChildCount(); i++) {
            System.out.println(((TextView) allApps.getChildAt(i).findViewById(R.id.app_title)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The window shows the wallpaper through; a dark one stands in for it.
        bitmap.eraseColor(Color.rgb(38, 50, 56));
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/launcher.png");
    }
}
