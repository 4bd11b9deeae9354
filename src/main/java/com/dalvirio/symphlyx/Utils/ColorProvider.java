/*
 * Colour helpers: one finds the most frequent visible colour in a bitmap, the other judges whether
 * a colour is dark.
 */
package com.dalvirio.symphlyx.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.HashMap;
import java.util.Map;

public class ColorProvider {

    /**
     * The colour that most visible pixels have; fully transparent pixels are left out, and a
     * bitmap with none visible gives 0.
     */
    public static int getDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1000 by 1000 bitmap takes a 4 MB array.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<Integer, Integer> counts = new HashMap<>();
        int dominantColor = 0;
        int dominantCount = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                continue;
            }
            Integer count = counts.get(pixel);
            count = count == null ? 1 : count + 1;
            counts.put(pixel, count);
            // Only a strictly larger count takes over, so on a tie the colour that reached that
            // count first wins. For pixels A, B, B, A, B reaches 2 first and is returned.
            if (count > dominantCount) {
                dominantColor = pixel;
                dominantCount = count;
            }
        }
        return dominantColor;
    }

    public static boolean isDark(int color) {
        // Luminance runs from 0 to 1, so white (1.0) counts as light and black (0) as dark.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }
}
