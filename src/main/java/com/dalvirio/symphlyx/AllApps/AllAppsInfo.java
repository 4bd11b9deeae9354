/*
 * Holds one launcher entry's display label, icon and package name in final fields set by the
 * constructor; MainActivity builds one per launcher activity and matches recents by getPackage.
 */
package com.dalvirio.symphlyx.AllApps;

import android.graphics.drawable.Drawable;

/**
 * One launchable app: its label, icon and package.
 */
public class AllAppsInfo {
    private final String name;
    private final Drawable icon;
    private final String packageName;

    public AllAppsInfo(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackage() {
        return packageName;
    }
}
