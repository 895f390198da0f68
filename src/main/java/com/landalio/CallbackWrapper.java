/*
 * Stands between a window and its original Window.Callback: every callback is passed on, and when
 * nothing is wrapped, methods return false or null and void ones do nothing. Two calls do more
 * first: each touch goes to the EventSink, which builds gesture summaries, and each focus change
 * is logged under the window's key and name and handed to the EditTextHandler. Touches reach the
 * sink even with no wrapped callback, so recording does not depend on the window handling them.
 */
package com.landalio;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.landalio.android.EditTextHandler;
import com.landalio.android.LogBridge;

import java.util.List;

/**
 * Wraps a window's callback: every call goes on to the wrapped one, touch events also go to the
 * EventSink and window focus changes to the EditTextHandler.
 */
public class CallbackWrapper implements Window.Callback {
    /**
     * May be null; each forwarding method checks it.
     */
    private final Window.Callback wrapped;
    /**
     * Must not be null, since onWindowFocusChanged calls it on every focus change.
     */
    private final EditTextHandler handler;
    /**
     * May be null, in which case touches are only forwarded.
     */
    private final EventSink eventSink;
    private final String windowKey;
    /**
     * Used only in the focus log line, e.g. a name of Main logs "Main focus true" under windowKey.
     */
    private final String windowName;

    public CallbackWrapper(Window.Callback wrapped, EditTextHandler handler, EventSink eventSink,
                           String windowKey, String windowName) {
        this.wrapped = wrapped;
        this.handler = handler;
        this.eventSink = eventSink;
        this.windowKey = windowKey;
        this.windowName = windowName;
    }

    /**
     * The sink sees the event before the window, so the touch is recorded whether or not the
     * window consumes it; the answer is false, not handled, when nothing is wrapped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (eventSink != null) {
            eventSink.onTouchEvent(event);
        }
        return wrapped != null && wrapped.dispatchTouchEvent(event);
    }

    /**
     * The handler hears of the change before the wrapped callback and also when nothing is
     * wrapped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogBridge.v(windowKey, windowName + " focus " + hasFocus);
        handler.onWindowFocusChanged(hasFocus);
        if (wrapped != null) {
            wrapped.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Key events are passed on but never recorded.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return wrapped != null && wrapped.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrapped != null && wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrapped != null && wrapped.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return wrapped != null && wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrapped != null && wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Null tells the window to use its default panel view.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        return wrapped == null ? null : wrapped.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrapped != null && wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrapped != null && wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrapped != null && wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrapped != null && wrapped.onMenuItemSelected(featureId, item);
    }

    /**
     * The void callbacks from here on only forward and are dropped when nothing is wrapped.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        if (wrapped != null) {
            wrapped.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if (wrapped != null) {
            wrapped.onContentChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (wrapped != null) {
            wrapped.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (wrapped != null) {
            wrapped.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (wrapped != null) {
            wrapped.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // False when nothing is wrapped, so no search starts.
        return wrapped != null && wrapped.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return wrapped != null && wrapped.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Null lets the system create its own action mode.
        return wrapped == null ? null : wrapped.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrapped == null ? null : wrapped.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (wrapped != null) {
            wrapped.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (wrapped != null) {
            wrapped.onActionModeFinished(mode);
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        if (wrapped != null) {
            wrapped.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        if (wrapped != null) {
            wrapped.onPointerCaptureChanged(hasCapture);
        }
    }
}
