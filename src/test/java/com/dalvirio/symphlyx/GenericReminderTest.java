/*
 * Robolectric tests for the reminder widget. They cover the placeholder text, the edit dialog
 * updating the widget as text is typed, saving with OK, restoring the kept text on cancel, the
 * back key clearing focus, and the text colour chosen against the wallpaper. Each call of
 * reminder() starts a new activity, so a value read through it shows the text was stored, not just
 * displayed. The wallpaper test runs with DeviceWallpaper as a shadow.
 */
package com.dalvirio.symphlyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvirio.symphlyx.Setting.SettingsProvider;
import com.dalvirio.symphlyx.Views.CustomEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import device.DeviceWallpaper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaper.class)
public class GenericReminderTest {

    @Test
    public void typedTextIsShownSavedAndKeptAfterARestart() {
        TextView reminder = reminder();
        // With nothing stored, the widget shows this placeholder.
        assertEquals("Tap to write a reminder", reminder.getText().toString());
        Dialog dialog = open(reminder);
        assertEquals("Reminder", ((TextView) dialog.findViewById(R.id.text_title_dialog)).getText().toString());
        CustomEditText input = dialog.findViewById(R.id.reminder_input);
        input.setText("Milk");
        // Each edit reaches the widget before any button is pressed, so the text shows as it is
        // typed.
        assertEquals("Milk", reminder.getText().toString());
        input.setText("Bread");
        assertEquals("Bread", reminder.getText().toString());
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertFalse(dialog.isShowing());
        // Read from a newly started activity, so "Bread" must have been stored when OK was
        // pressed.
        assertEquals("Bread", reminder().getText().toString());
    }

    @Test
    public void cancelRestoresTheKeptTextOnScreenAndInStorage() {
        // commit writes synchronously, so the stored text exists before the activity reads it.
        SettingsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("widget_reminder", "Call Ann").commit();
        TextView reminder = reminder();
        Dialog dialog = open(reminder);
        ((TextView) dialog.findViewById(R.id.reminder_input)).setText("Milk");
        // Cancel must put back the text kept when the dialog opened, both on the visible widget
        // and in storage.
        dialog.findViewById(R.id.btn_dialog_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Call Ann", reminder.getText().toString());
        assertEquals("Call Ann", reminder().getText().toString());

        dialog = open(reminder);
        ((TextView) dialog.findViewById(R.id.reminder_input)).setText("Bread");
        dialog.findViewById(R.id.btn_dialog).performClick();
        // After OK stores "Bread", a later cancel restores "Bread" rather than the earlier value,
        // so the kept text follows each save.
        dialog = open(reminder);
        ((TextView) dialog.findViewById(R.id.reminder_input)).setText("Eggs");
        dialog.findViewById(R.id.btn_dialog_cancle).performClick();
        assertEquals("Bread", reminder.getText().toString());
        assertEquals("Bread", reminder().getText().toString());
    }

    @Test
    public void theBackKeyWhileTypingOnlyClearsFocus() {
        Dialog dialog = open(reminder());
        CustomEditText input = dialog.findViewById(R.id.reminder_input);
        // Focus comes first, so the back key is pressed while the field holds input.
        input.requestFocus();
        // Sent before the input method sees it, as with the keyboard up. Only focus may go; the
        // dialog must stay open.
        input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(input.isFocused());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void textIsWhiteWithoutPermissionAndContrastsWithTheWallpaperWithIt() throws IOException {
        // Without the storage permission the text is white.
        assertEquals(Color.WHITE, reminder().getCurrentTextColor());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // rgb(20, 20, 60) has a luminance near 0.01 and gets white text. rgb(240, 230, 200) is
        // near 0.79 and gets black.
        assertEquals(Color.WHITE, withWallpaper(Color.rgb(20, 20, 60)).getCurrentTextColor());
        assertEquals(Color.BLACK, withWallpaper(Color.rgb(240, 230, 200)).getCurrentTextColor());
    }

    private static TextView withWallpaper(int color) throws IOException {
        // A 4 by 4 bitmap filled with one colour, so every pixel has that colour.
        Bitmap wallpaper = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(color);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);
        return reminder();
    }

    private static TextView reminder() {
        // Starts a new activity each time and returns its reminder view.
        return TestApps.start().get().findViewById(R.id.widget_reminder);
    }

    private static Dialog open(TextView reminder) {
        reminder.performClick();
        // The click opens a dialog, and the latest dialog shown is the one returned.
        return ShadowDialog.getLatestDialog();
    }
}
