package com.dalvirio.symphlyx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener when the back key is pressed while it has the keyboard.
 */
public class CustomEditText extends EditText {
    private OnKeyboardDownListener onBackKeyListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyListener(OnKeyboardDownListener listener) {
        this.onBackKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyListener != null) {
            onBackKeyListener.onKeyDown();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyboardDownListener {
        void onKeyDown();
    }
}
