/*
 * Replaces an EditText's focus listener. On each change it stores the view's visible screen
 * rectangle and focus state on the field. Then it tells the FocusMonitor, if there is one, and
 * passes the event on to the listener it replaced. getOriginalListener returns that listener.
 */
package com.landalio.android;

import android.graphics.Rect;
import android.view.View;

import com.landalio.FocusMonitor;
import com.landalio.MonitoredField;

/**
 * Set on a monitored EditText: tells the field and the FocusMonitor of focus changes, then the
 * listener that was there before.
 */
public class BehavioFocusChangeListener implements View.OnFocusChangeListener {
    private final FocusMonitor focusMonitor;
    private final MonitoredField field;
    private final View.OnFocusChangeListener originalListener;

    public BehavioFocusChangeListener(FocusMonitor focusMonitor, MonitoredField field,
                                      View.OnFocusChangeListener originalListener) {
        this.focusMonitor = focusMonitor;
        this.field = field;
        this.originalListener = originalListener;
    }

    public View.OnFocusChangeListener getOriginalListener() {
        return originalListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // The focus direction is passed as -1 because OnFocusChangeListener does not report one.
        field.updateFocus(hasFocus, -1, rect);
        if (focusMonitor != null) {
            focusMonitor.onFocusChanged(field, hasFocus);
        }
        // The app's own listener still runs, and it runs after the field and monitor have been
        // updated.
        if (originalListener != null) {
            originalListener.onFocusChange(v, hasFocus);
        }
    }
}
