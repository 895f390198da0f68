/*
 * Gathers the touch samples of one gesture, from ACTION_DOWN to ACTION_UP, and asks the
 * MotionCollector for a JSON summary when it ends; summaries pile up in a list the caller reads. A
 * cancelled gesture is dropped without a summary. A static helper also finds the innermost visible
 * view under a screen point.
 */
package com.landalio;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a window's touch events and turns each finished gesture into a summary.
 */
public class EventSink {
    private final MotionCollector collector;
    private final List<JSONObject> summaries = new ArrayList<JSONObject>();
    /**
     * Null between gestures; events arriving before any ACTION_DOWN are ignored.
     */
    private List<Sample> gesture = null;

    public EventSink(MotionCollector collector) {
        this.collector = collector;
    }

    public List<JSONObject> getSummaries() {
        // The live list, which keeps growing as later gestures end.
        return summaries;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            gesture = new ArrayList<Sample>();
        }
        if (gesture == null) {
            return;
        }
        // Batched history samples come first, oldest to newest, then the current position, so
        // samples stay in time order; only the first pointer is read.
        for (int h = 0; h < event.getHistorySize(); h++) {
            gesture.add(new Sample(event.getHistoricalX(h), event.getHistoricalY(h),
                    event.getHistoricalPressure(h), event.getHistoricalTouchMajor(h),
                    event.getHistoricalTouchMinor(h), event.getHistoricalSize(h), event.getHistoricalEventTime(h)));
        }
        gesture.add(new Sample(event.getX(), event.getY(), event.getPressure(), event.getTouchMajor(),
                event.getTouchMinor(), event.getSize(), event.getEventTime()));
        // The up event's own sample is added before summarising, e.g. down, two moves without
        // history, then up give four samples.
        if (action == MotionEvent.ACTION_UP) {
            summaries.add(collector.buildSummary(gesture));
            gesture = null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            gesture = null;
        }
    }

    /**
     * The deepest visible view whose place on the screen holds the point, or null.
     */
    public static View findViewAt(ViewGroup root, int x, int y) {
        if (!contains(root, x, y)) {
            return null;
        }
        // Children are tried last to first, the ones drawn on top, and the first visible hit is
        // searched further; when no child holds the point the group itself is returned.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || !contains(child, x, y)) {
                continue;
            }
            return child instanceof ViewGroup ? findViewAt((ViewGroup) child, x, y) : child;
        }
        return root;
    }

    private static boolean contains(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates with right and bottom edges left out, e.g. a view at x 100 with width
        // 50 covers x 100 to 149.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
