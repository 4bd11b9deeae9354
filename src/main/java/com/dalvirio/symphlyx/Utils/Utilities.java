/*
 * Static helpers: one renders any Drawable into a Bitmap so its pixels can be read, the other
 * reports whether READ_EXTERNAL_STORAGE is granted.
 */
package com.dalvirio.symphlyx.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class Utilities {

    /**
     * A BitmapDrawable's own bitmap, else the drawable drawn at its intrinsic size (1 by 1 where
     * it has none).
     */
    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no fixed size, such as a ColorDrawable, report -1. Math.max turns that
        // into 1 because createBitmap rejects a side of zero or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints within the current bounds, so they must be set to the bitmap's size before
        // drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean checkPermissionForReadExtertalStorage(Context context) {
        // This only checks the permission; it never asks the user for it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
