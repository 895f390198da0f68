package com.landalio;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Records when a field's text changes and by how many characters; the text itself is never kept.
 * Each event is {time, characters removed, characters added}.
 */
public class FieldRecorder implements TextWatcher {
    private final List<long[]> events = new ArrayList<long[]>();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        events.add(new long[]{SystemClock.uptimeMillis(), before, count});
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public List<long[]> getEvents() {
        return events;
    }

    public void clear() {
        events.clear();
    }
}
