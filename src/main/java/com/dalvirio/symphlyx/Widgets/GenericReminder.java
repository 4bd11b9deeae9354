/*
 * Shows a reminder text and lets the user edit it in a dialog. The text is read from the
 * "widget_reminder" setting, with a string resource as its default, and every edit is written back
 * to that setting at once. widgetString holds the last confirmed value: confirm updates it from
 * the shown text, and cancel writes it back. The text color follows the wallpaper's dominant color
 * when storage can be read.
 */
package com.dalvirio.symphlyx.Widgets;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalvirio.symphlyx.R;
import com.dalvirio.symphlyx.Setting.SettingsProvider;
import com.dalvirio.symphlyx.Utils.ColorProvider;
import com.dalvirio.symphlyx.Utils.Utilities;
import com.dalvirio.symphlyx.Views.CustomEditText;

import java.util.Objects;

public class GenericReminder extends Fragment {
    /**
     * Keeps the text as loaded at creation or last confirmed, so that cancel can restore it.
     */
    String widgetString;

    public GenericReminder() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.widget_layout_reminder, container, false);
        TextView widgetReminder = v.findViewById(R.id.widget_reminder);
        widgetString = SettingsProvider
                .get(getContext())
                .getString("widget_reminder", getResources().getString(R.string.reminder_default));
        widgetReminder.setText(widgetString);

        // The wallpaper is read only with storage permission. When ColorProvider.isDark reports
        // the dominant color as dark, the on-primary color is used, otherwise on-secondary;
        // without permission, on-primary is used.
        if (Utilities.checkPermissionForReadExtertalStorage(getContext())){
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            Drawable wd = wallpaperManager.getDrawable();
            Bitmap bitmap = Utilities.convertDrawableToBitmap(wd);
            int dominantColor = ColorProvider.getDominantColor(bitmap);
            if (ColorProvider.isDark(dominantColor)){
                widgetReminder.setTextColor(ContextCompat.getColor(getContext(), R.color.design_default_color_on_primary));
            } else {
                widgetReminder.setTextColor(ContextCompat.getColor(getContext(), R.color.design_default_color_on_secondary));
            }
        } else {
            widgetReminder.setTextColor(ContextCompat.getColor(getContext(), R.color.design_default_color_on_primary));
        }



        widgetReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog. It can't be dismissed with back or an outside
                // touch, so only its two buttons close it. The transparent window background
                // leaves only the layout's own background visible.
                final Dialog dialog_reminder = new Dialog(getContext());
                dialog_reminder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(dialog_reminder.getWindow())
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog_reminder.setCancelable(false);
                dialog_reminder.setContentView(R.layout.dialog_widget_reminder);
                String titleDialog = getResources().getString(R.string.enable_reminder_widget);
                TextView textTitle = dialog_reminder.findViewById(R.id.text_title_dialog);
                textTitle.setText(titleDialog);

                CustomEditText reminderEdit = dialog_reminder.findViewById(R.id.reminder_input);
                reminderEdit.setOnBackKeyListener(new CustomEditText.OnKeyboardDownListener() {
                    @Override
                    public void onKeyDown() {
                        // The back-key callback only clears focus; the dialog stays open.
                        reminderEdit.clearFocus();
                    }
                });

                reminderEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Every keystroke updates the shown text and saves it right away, so the
                        // confirm button only keeps it for a later cancel and dismisses.
                        widgetReminder.setText(editable.toString());
                        SharedPreferences.Editor editor = SettingsProvider.get(getContext()).edit();
                        editor.putString("widget_reminder", editable.toString());
                        editor.apply();
                    }
                });

                Button dialog_btn = dialog_reminder.findViewById(R.id.btn_dialog);
                dialog_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The setting already holds this text, so confirm only moves the restore
                        // point. For example, with "A" stored, typing "B" saves "B" at once;
                        // confirming makes widgetString "B", while cancelling would write "A"
                        // back.
                        widgetString = widgetReminder.getText().toString();
                        dialog_reminder.dismiss();
                    }
                });

                Button dialog_btn_cancel = dialog_reminder.findViewById(R.id.btn_dialog_cancle);
                dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restores the text kept before this dialog, on screen and in storage.
                        widgetReminder.setText(widgetString);
                        SharedPreferences.Editor editor = SettingsProvider.get(getContext()).edit();
                        editor.putString("widget_reminder", widgetString);
                        editor.apply();
                        // The dialog closes only after the old text has been written back.
                        dialog_reminder.dismiss();
                    }
                });
                dialog_reminder.show();
            }
        });
        return v;

    }

}
