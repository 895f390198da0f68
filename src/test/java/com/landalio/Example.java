/*
 * Runs the library once under Robolectric. It lays out an activity with one EditText whose id
 * name, text1, is in the FieldPolicy's third set, and an EditTextHandler takes that field up. It
 * then feeds MotionCollector one linear acceleration event. Finally it plays a swipe through a
 * CallbackWrapper around the window's callback and prints the first gesture summary from the
 * EventSink.
 */
package com.landalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landalio.android.EditTextHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

/** The library in short: an activity's fields monitored, sensor events and a swipe summarised. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        EditText email = new EditText(activity);
        email.setId(android.R.id.text1);
        root.addView(email);
        activity.setContentView(root);
        // Runs the main-thread work queued by setContentView before the handler looks at the
        // views.
        shadowOf(Looper.getMainLooper()).idle();

        MotionCollector collector = new MotionCollector(activity, root, null);
        EventSink sink = new EventSink(collector);
        FieldPolicy policy = new FieldPolicy(null, Collections.<String>emptySet(), Collections.<String>emptySet(),
                Collections.singleton("text1"), true, true, false);
        EditTextHandler handler = new EditTextHandler(activity, sink, root, new FocusMonitor(), policy);
        email.setText("me@mail.example");
        // Prints the number of EditTexts that are in the handler's field map.
        System.out.println("monitored fields: " + EditTextHandler.getFieldMap(handler).keySet().size());

        // The timestamp is in nanoseconds: 1,000,000 ns is 1 ms.
        collector.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION))
                .setTimestamp(1_000_000L).setValues(new float[]{0.3f, -0.2f, 0.1f}).build());

        // The key names root by the activity class, the view class and the view's identity hash.
        CallbackWrapper window = new CallbackWrapper(activity.getWindow().getCallback(), handler, sink,
                ViewKeys.createKey(root, activity), root.toString());
        long t = SystemClock.uptimeMillis();
        // Down at (20,300), then ten moves 16 ms apart, each 30 px right and 4 px up, reaching
        // (320,260) at t+160. Up follows at t+176 at (340,256), one more step of the same size.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 300f, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 20f + 30 * i, 300f - 4 * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 340f, 256f, 0));
        // get(0) expects the swipe to have produced a summary. toString(2) prints it indented by
        // two spaces.
        System.out.println("gesture summary: " + sink.getSummaries().get(0).toString(2));
    }
}
