/*
 * Stand-in for Android 16's class of this name, which SDK 35 lacks: Robolectric 4.18.1's wallpaper
 * shadow names it in its methods, so without it WallpaperManager fails to load under the tests.
 * Only the tests see it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
