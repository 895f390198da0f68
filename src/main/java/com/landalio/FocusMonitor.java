/*
 * Tracks the monitored field that currently has the focus.
 */
package com.landalio;

/**
 * Knows which monitored field has the focus.
 */
public class FocusMonitor {
    private MonitoredField focusedField;

    public void onFocusChanged(MonitoredField field, boolean hasFocus) {
        if (hasFocus) {
            focusedField = field;
        } else if (focusedField == field) {
            focusedField = null;
        }
    }

    public MonitoredField getFocusedField() {
        return focusedField;
    }
}
