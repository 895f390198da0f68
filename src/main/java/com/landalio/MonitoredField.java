package com.landalio;

import android.content.Context;
import android.graphics.Rect;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * One monitored EditText: its name, its type (masked or normal), its focus and the recorder of its
 * typing.
 */
public class MonitoredField {
    private final WeakReference<EditText> editText;
    private final FieldRecorder recorder = new FieldRecorder();
    private String fieldName = "";
    private String fieldType;
    private boolean registered;
    private boolean focused;
    private boolean windowFocus = true;
    private final Rect focusRect = new Rect();

    private MonitoredField(EditText editText, String fieldType) {
        this.editText = new WeakReference<EditText>(editText);
        this.fieldType = fieldType;
    }

    /** Starts recording the field's typing; null when there is no field. */
    public static MonitoredField create(Context context, EditText editText, String fieldType) {
        if (context == null || editText == null) {
            return null;
        }
        MonitoredField field = new MonitoredField(editText, fieldType);
        editText.addTextChangedListener(field.recorder);
        return field;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setRegistered() {
        registered = true;
    }

    /** The focus moved; direction is the View focus direction, or -1 when it is not known. */
    public void updateFocus(boolean hasFocus, int direction, Rect rect) {
        focused = hasFocus;
        focusRect.set(rect);
    }

    public boolean hasFocus() {
        return focused && windowFocus;
    }

    public void setWindowFocus(boolean windowFocus) {
        this.windowFocus = windowFocus;
    }

    public FieldRecorder getRecorder() {
        return recorder;
    }

    public EditText getEditText() {
        return editText.get();
    }

    /** Stops recording the field's typing. */
    public void remove() {
        EditText et = editText.get();
        if (et != null) {
            et.removeTextChangedListener(recorder);
        }
        registered = false;
    }
}
