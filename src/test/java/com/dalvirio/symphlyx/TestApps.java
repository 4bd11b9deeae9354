package com.dalvirio.symphlyx;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's part: launchable apps in Robolectric's package manager, and the launcher started
 * as Android starts it.
 */
public class TestApps {

    /** Registers a launchable app whose icon is a square of the given colour. */
    public static void install(String packageName, String label, int color) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
        Bitmap icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        packageManager.setUnbadgedApplicationIcon(packageName, new BitmapDrawable(context.getResources(), icon));
    }

    /** Starts MainActivity on a phone-sized screen and lets it lay out. */
    public static ActivityController<MainActivity> start() {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
