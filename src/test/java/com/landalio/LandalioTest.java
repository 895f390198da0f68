/*
 * Robolectric tests of the library. They cover sensor handling in MotionCollector, gesture
 * summaries through CallbackWrapper, and which EditTexts EditTextHandler monitors under
 * FieldPolicy and the field callback. They also check how fields follow view and window changes,
 * and test Histogram, BoundedQueue, MatrixMath and AngleBins. setUp builds four EditTexts: text1,
 * text2, a password field with no id, and a password field with id input. Only text1 gets an app
 * focus listener, so tests can check that it is kept and restored. MotionCollector.recording is
 * static, so tearDown turns it off after each test.
 */
package com.landalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landalio.android.BehavioFocusChangeListener;
import com.landalio.android.EditTextHandler;
import com.landalio.android.ILandaLioFieldCallback;
import com.landalio.android.SyncedWeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LandalioTest {
    private Activity activity;
    private LinearLayout root;
    private EditText masked;
    private EditText ignored;
    private EditText password;
    private EditText normal;
    /**
     * Each handler reports focus here, and the tests read the focused field back from it.
     */
    private final FocusMonitor focusMonitor = new FocusMonitor();
    /**
     * A no-op listener. The tests check only its identity.
     */
    private final View.OnFocusChangeListener original = (v, hasFocus) -> { };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        root = new LinearLayout(activity);
        masked = field(android.R.id.text1, InputType.TYPE_CLASS_TEXT);
        ignored = field(android.R.id.text2, InputType.TYPE_CLASS_TEXT);
        password = field(View.NO_ID, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        normal = field(android.R.id.input, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        masked.setOnFocusChangeListener(original);
        activity.setContentView(root);
        // Lets the content view attach before any handler is built.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        MotionCollector.recording = false;
    }

    private EditText field(int id, int inputType) {
        EditText editText = new EditText(activity);
        editText.setId(id);
        editText.setInputType(inputType);
        root.addView(editText);
        return editText;
    }

    private EditTextHandler handler(boolean listenHierarchy, ILandaLioFieldCallback callback) {
        // The tests show the effect of the three sets. text2 is not monitored. text1 gets the same
        // type as the password field. input gets a different type even though it is a password
        // field.
        FieldPolicy policy = new FieldPolicy(callback, set("text2"), set("text1"), set("input"),
                listenHierarchy, true, false);
        return new EditTextHandler(activity, new EventSink(collector()), root, focusMonitor, policy);
    }

    private static HashSet<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private MotionCollector collector() {
        return new MotionCollector(activity, root, null);
    }

    @SuppressWarnings("unchecked")
    private static MonitoredField fieldOf(EditTextHandler handler, EditText editText) {
        // Returns null for an EditText that is not monitored.
        return EditTextHandler.getFieldMap(handler).get(editText);
    }

    /**
     * The timestamp is in nanoseconds.
     */
    private static SensorEvent event(int type, long nanos, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setTimestamp(nanos).setValues(values).build();
    }

    @Test
    public void sensorEventsFillStatsHistogramsAndLogs() throws Exception {
        MotionCollector collector = collector();
        MotionCollector.recording = true;
        // With recording on, the linear sample goes to motionLog and the gyroscope sample to
        // sensorLog, and the light value sets lightLux. 3,000,000 ns is logged as 3 at index 3.
        collector.onSensorChanged(event(Sensor.TYPE_LINEAR_ACCELERATION, 3_000_000L, 1f, -1f, 0.5f));
        collector.onSensorChanged(event(Sensor.TYPE_GYROSCOPE, 4_000_000L, 2f, 0f, 0f));
        collector.onSensorChanged(event(Sensor.TYPE_LIGHT, 5_000_000L, 120f));
        assertEquals(1, collector.linearSamples.size());
        assertEquals(3L, collector.motionLog.getJSONArray(0).getLong(3));
        assertEquals(1.0, collector.motionLog.getJSONArray(0).getDouble(0), 0.0);
        assertEquals(2.0, collector.sensorLog.getJSONArray(0).getDouble(0), 0.0);
        assertEquals(1.0, collector.linearXStats.toJson(5).getDouble("mean"), 0.0);
        // The single value 1.0 puts the whole share, 1.0, in bin 15.
        assertEquals(1.0, collector.linearXHist.toJson(2).getDouble(15), 0.0);
        assertEquals(120f, collector.lightLux, 0f);

        // With recording off, the sample is still queued (2 in linearSamples) but motionLog stays
        // at one entry.
        MotionCollector.recording = false;
        collector.onSensorChanged(event(Sensor.TYPE_LINEAR_ACCELERATION, 6_000_000L, 1f, 1f, 1f));
        assertEquals(1, collector.motionLog.length());
        assertEquals(2, collector.linearSamples.size());
    }

    @Test
    public void flushReplaysQueuedSamplesAndResetEmptiesTheStats() throws Exception {
        MotionCollector collector = collector();
        // Both samples arrive while recording is off, so they are only queued. flushSamples
        // replays them into the logs once recording is on, and the gyroscope time of 2,000,000 ns
        // is logged as 2.
        collector.onSensorChanged(event(Sensor.TYPE_LINEAR_ACCELERATION, 1_000_000L, 1f, 1f, 1f));
        collector.onSensorChanged(event(Sensor.TYPE_GYROSCOPE, 2_000_000L, 3f, 3f, 3f));
        MotionCollector.recording = true;
        collector.flushSamples();
        assertEquals(1, collector.motionLog.length());
        assertEquals(1, collector.sensorLog.length());
        assertEquals(2L, collector.sensorLog.getJSONArray(0).getLong(3));

        // After resetStats the count is 0 and the histogram bins are 0.
        collector.resetStats();
        assertEquals(0, collector.linearXStats.toJson(5).getLong("count"));
        assertEquals(0.0, collector.accelXHist.toJson(2).getDouble(11), 0.0);
    }

    @Test
    public void aGestureThroughTheWindowCallbackIsSummarised() throws Exception {
        Button button = new Button(activity);
        // The 400 by 200 button is placed first, at the top left, so the gesture starting at
        // (10,10) lands on it. Its toString then shows up in the summary.
        root.addView(button, 0, new LinearLayout.LayoutParams(400, 200));
        shadowOf(Looper.getMainLooper()).idle();
        EventSink sink = new EventSink(collector());
        EditTextHandler handler = handler(true, null);
        CallbackWrapper wrapper = new CallbackWrapper(activity.getWindow().getCallback(), handler, sink,
                ViewKeys.createKey(root, activity), root.toString());
        long t = SystemClock.uptimeMillis();
        // Down at (10,10), eleven moves 10 ms apart, each 20 px right and 5 px down, then up at
        // t+130 at (250,70). That is 13 events over 130 ms.
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        for (int i = 1; i < 12; i++) {
            wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10f + i * 20, 10f + i * 5, 0));
        }
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, 250f, 70f, 0));

        assertEquals(1, sink.getSummaries().size());
        JSONObject summary = sink.getSummaries().get(0);
        // The summary has 59 keys.
        assertEquals(59, summary.length());
        int found = 0;
        for (Iterator<String> keys = summary.keys(); keys.hasNext(); ) {
            Object value = summary.get(keys.next());
            if (value.equals(13) || value.equals(130L) || value.equals(button.toString())) {
                found++;
            }
        }
        // Four values equal 13, 130L or the button's string, so one of those values appears under
        // two keys.
        assertEquals(4, found);
        // Each step spans four samples in both distance and time: about 2 px/ms, the second bin.
        String speedKey = StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fce12),
                (char) (KeySeedC376.seed() ^ 0xc37697ed), (char) (KeySeedCBAF.seed() ^ 0xcbaf29a2));
        assertEquals(0.67, summary.getJSONArray(speedKey).getDouble(1), 0.0);
        // A closed square of nine points 50 px apart, 10 ms apart, that ends where it starts. It
        // still gets the full 59 keys, while a single sample gets no keys at all.
        float[][] loop = {{0, 0}, {50, 0}, {100, 0}, {100, 50}, {100, 100}, {50, 100}, {0, 100}, {0, 50}, {0, 0}};
        List<Sample> closed = new ArrayList<>();
        for (int i = 0; i < loop.length; i++) {
            closed.add(new Sample(loop[i][0], loop[i][1], 1f, 1f, 1f, 1f, i * 10L));
        }
        assertEquals(59, collector().buildSummary(closed).length());
        assertEquals(new JSONObject().length(), collector().buildSummary(Collections.singletonList(
                new Sample(1f, 1f, 1f, 1f, 1f, 1f, 1L))).length());
    }

    @Test
    public void fieldsAreMonitoredMaskedOrIgnoredByPolicy() {
        EditTextHandler handler = handler(true, null);
        MonitoredField maskedField = fieldOf(handler, masked);
        // text2 is not monitored and its focus listener is left alone.
        assertNull(fieldOf(handler, ignored));
        assertFalse(ignored.getOnFocusChangeListener() instanceof BehavioFocusChangeListener);
        assertEquals(maskedField.getFieldType(), fieldOf(handler, password).getFieldType());
        assertNotEquals(maskedField.getFieldType(), fieldOf(handler, normal).getFieldType());

        // One text change gives one event. Its elements 1 and 2 are 0 and 6, matching six
        // characters typed into an empty field.
        masked.setText("secret");
        assertEquals(1, maskedField.getRecorder().getEvents().size());
        assertArrayEquals(new long[]{0, 6}, Arrays.copyOfRange(maskedField.getRecorder().getEvents().get(0), 1, 3));
        // Focus goes through the wrapping listener to focusMonitor.
        masked.requestFocus();
        assertSame(maskedField, focusMonitor.getFocusedField());
        assertSame(original, ((BehavioFocusChangeListener) masked.getOnFocusChangeListener()).getOriginalListener());
    }

    @Test
    public void theFieldCallbackNamesAndFiltersFields() {
        // Held in an array so that the anonymous callback sees the name after it is changed.
        final String[] name = {"card"};
        EditTextHandler handler = handler(true, new ILandaLioFieldCallback() {
            public Boolean shouldBeMonitored(EditText editText) {
                // Only normal is refused. null for the other fields leaves the choice to the
                // policy's sets.
                return editText == normal ? Boolean.FALSE : null;
            }

            public String getFieldName(EditText editText) {
                return editText == masked ? name[0] : null;
            }

            public String getFieldType(EditText editText) {
                return null;
            }
        });
        assertNull(fieldOf(handler, normal));
        assertEquals("card", fieldOf(handler, masked).getFieldName());
        name[0] = "cardNumber";
        // After the main looper runs 600 ms ahead, the field carries the new name, so names are
        // read from the callback again within that time.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals("cardNumber", fieldOf(handler, masked).getFieldName());
    }

    @Test
    public void fieldsFollowViewsAddedAndRemoved() {
        // With hierarchy listening on, an EditText added later is wrapped. A removed one is
        // dropped from the map and gets its original listener back.
        EditTextHandler handler = handler(true, null);
        EditText added = new EditText(activity);
        root.addView(added);
        assertTrue(added.getOnFocusChangeListener() instanceof BehavioFocusChangeListener);
        root.removeView(masked);
        assertNull(fieldOf(handler, masked));
        assertSame(original, masked.getOnFocusChangeListener());
    }

    @Test
    public void windowFocusReachesFieldsAndDropsDetachedOnes() {
        // With hierarchy listening off, removing a view leaves its field in the map. The next
        // window focus change drops it and restores the listener.
        EditTextHandler handler = handler(false, null);
        CallbackWrapper wrapper = new CallbackWrapper(activity.getWindow().getCallback(), handler, null, "key", "window");
        masked.requestFocus();
        MonitoredField field = fieldOf(handler, masked);
        // Window focus off makes hasFocus false even though the field itself has focus.
        wrapper.onWindowFocusChanged(false);
        assertFalse(field.hasFocus());
        wrapper.onWindowFocusChanged(true);
        assertTrue(field.hasFocus());

        root.removeView(masked);
        assertSame(field, fieldOf(handler, masked));
        wrapper.onWindowFocusChanged(true);
        assertNull(fieldOf(handler, masked));
        assertSame(original, masked.getOnFocusChangeListener());
    }

    @Test
    public void removeAllUnregistersEveryField() {
        EditTextHandler handler = handler(true, null);
        MonitoredField field = fieldOf(handler, masked);
        masked.setText("x");
        // removeAll empties the map, restores listeners and clears the recorded events. It also
        // stops recording, so later typing adds nothing.
        handler.removeAll();
        assertTrue(EditTextHandler.getFieldMap(handler).keySet().isEmpty());
        assertSame(original, masked.getOnFocusChangeListener());
        assertTrue(field.getRecorder().getEvents().isEmpty());
        masked.setText("xy");
        assertTrue(field.getRecorder().getEvents().isEmpty());
    }

    @Test
    public void histogramBinsClampAndRound() throws Exception {
        // Four bins over [0, 4). 0 and -10 (clamped) fall in bin 0, 2.0 in bin 2, and 3.999 and 9
        // (clamped) in bin 3. NaN is not counted, so the five counted values give 0.4, 0, 0.2,
        // 0.4.
        Histogram histogram = new Histogram(4, 0.0, 4.0);
        histogram.add(0.0);
        histogram.add(3.999);
        histogram.add(-10.0);
        histogram.addLong(9L);
        histogram.add(Double.NaN);
        histogram.add(2.0);
        assertEquals(new JSONArray(Arrays.asList(0.4, 0.0, 0.2, 0.4)).toString(), histogram.toJson(1).toString());
        // An empty histogram gives zeros rather than NaN. Removing ".0" lets 0 and 0.0 compare
        // equal.
        assertEquals("[0,0,0,0]", new Histogram(4, 0, 1).toJson(2).toString().replace(".0", ""));
    }

    @Test
    public void boundedQueueDropsTheOldest() {
        // With capacity 2, offer evicts the oldest element instead of refusing the new one.
        Queue<Integer> queue = new BoundedQueue<>(2);
        queue.add(1);
        queue.add(2);
        queue.offer(3);
        assertEquals(Arrays.asList(2, 3), queue);
    }

    @Test
    public void eigenValuesOfTheCovariance() {
        // The covariance is {{1,2},{2,4}}, with eigenvalues 5 and 0. {{2,1},{1,2}} has trace 4 and
        // det 3, so the root is 1, giving 3 and 1. The rotation {{0,-1},{1,0}} has trace 0 and det
        // 1, so the root of -1 is NaN and the call throws.
        double[][] covariance = MatrixMath.covariance(Arrays.asList(0.0, 1.0, 2.0), Arrays.asList(0.0, 2.0, 4.0));
        assertArrayEquals(new double[]{1.0, 2.0}, covariance[0], 1e-9);
        assertArrayEquals(new double[]{5.0, 0.0}, MatrixMath.eigenValues2X2(covariance), 1e-9);
        assertArrayEquals(new double[]{3.0, 1.0}, MatrixMath.eigenValues2X2(new double[][]{{2, 1}, {1, 2}}), 1e-9);
        try {
            MatrixMath.eigenValues2X2(new double[][]{{0, -1}, {1, 0}});
            // Reached only when no exception was thrown. This error is not an ArithmeticException,
            // so the test fails.
            throw new AssertionError("complex eigenvalues");
        } catch (ArithmeticException expected) {
        }
        // An angle of -0.1 rad falls in bin 0 and π/2 in bin 2.
        assertEquals(0, AngleBins.binOf(-0.1));
        assertEquals(2, AngleBins.binOf(Math.PI / 2));
    }
}
