/*
 * Points every caller at one private preferences file named "settings"; getString returns defValue
 * when the key is absent.
 */
package com.dalvirio.symphlyx.Setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's settings, kept in one preferences file.
 */
public class SettingsProvider {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }
}
