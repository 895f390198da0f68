package com.landalio;

import android.widget.EditText;

import com.landalio.android.BehavioFocusChangeListener;

/**
 * Takes the monitoring off a field that has left the screen: its original focus listener is put
 * back.
 */
public final class FieldCleaner {
    private FieldCleaner() {
    }

    public static void clean(EditText editText) {
        if (editText.getOnFocusChangeListener() instanceof BehavioFocusChangeListener) {
            BehavioFocusChangeListener listener = (BehavioFocusChangeListener) editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener(listener.getOriginalListener());
        }
    }
}
