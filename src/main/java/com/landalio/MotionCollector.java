package com.landalio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.landalio.android.LogBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects motion, magnetic and light sensor samples and builds
 * summaries of touch gestures.
 */
public class MotionCollector implements SensorEventListener {
    private static final String decodedText = StringCipher.decodePair("",
            (char) (KeySeedC376.seed() ^ 0xc376979c), (char) (KeySeed6959.seed() ^ 0x6959722e));
    // Variables for collected samples
    public JSONArray motionLog = new JSONArray();
    public JSONArray sensorLog = new JSONArray();
    public Histogram linearXHist = new Histogram(20, -2, 2);
    public Histogram linearYHist = new Histogram(20, -2, 2);
    public Histogram linearZHist = new Histogram(20, -2, 2);

    public Histogram accelXHist = new Histogram(20, -10, 10);
    public Histogram accelYHist = new Histogram(20, -10, 10);
    public Histogram accelZHist = new Histogram(20, -10, 10);

    public RunningStats linearXStats = new RunningStats();
    public RunningStats linearYStats = new RunningStats();
    public RunningStats linearZStats = new RunningStats();
    public RunningStats gravityXStats = new RunningStats();
    public RunningStats gravityYStats = new RunningStats();
    public RunningStats gravityZStats = new RunningStats();
    public float lightLux = -1f;
    public Queue<Pair<Triple<Double, Double, Double>, Long>> linearSamples = new BoundedQueue<Pair<Triple<Double, Double, Double>, Long>>(50);
    public Queue<Pair<Triple<Double, Double, Double>, Long>> gyroSamples = new BoundedQueue<Pair<Triple<Double, Double, Double>, Long>>(50);
    // Variables for motion computed from accelerometer and magnetic sensors
    static private final float NANOS_TO_SECONDS = 1.0f / 1000000000.0f;
    static private final long NANOS_PER_MILLI = 1000000L;
    static private final float FILTER_ALPHA = 0.50f;
    private long lastTimestamp;
    private float[] magneticFiltered = new float[3];
    private float[] gravityFiltered = new float[3];
    private float[] prevSmoothed = new float[]{0f, 0f, 0f};
    private Queue<float[]> rotationWindow = new LinkedList<float[]>();
    private Queue<float[]> linearWindow = new LinkedList<float[]>();

    public static boolean recording = false;
    public static AtomicBoolean sensorReady = new AtomicBoolean(false);
    public static AtomicBoolean collecting = new AtomicBoolean(false);

    private Context context;
    public ViewGroup rootView;
    public ViewGroup overlayView;

    private float[] prevAccel = new float[]{0, 0, 0};

    public MotionCollector(Context c, ViewGroup rootView, ViewGroup overlayView) {
        this.context = c;
        this.rootView = rootView;
        this.overlayView = overlayView;
    }

    /**
     * High-pass filters new accelerometer values into the acceleration
     * histograms and logs them while recording.
     *
     * @param evt the accelerometer event
     */
    private void onAccelSample(SensorEvent evt) {
        float[] diff = new float[3];

        prevAccel[0] = 0.8f * prevAccel[0] + (1 - 0.8f) * evt.values[0];
        diff[0] = evt.values[0] - prevAccel[0];
        recordHistogram(diff[0], accelXHist);
        prevAccel[1] = 0.8f * prevAccel[1] + (1 - 0.8f) * evt.values[1];
        diff[1] = evt.values[1] - prevAccel[1];
        recordHistogram(diff[1], accelYHist);
        prevAccel[2] = 0.8f * prevAccel[2] + (1 - 0.8f) * evt.values[2];
        diff[2] = evt.values[2] - prevAccel[2];
        recordHistogram(diff[2], accelZHist);

        if (recording) {
            // Add samples to logs for further examination
            JSONArray sample = new JSONArray();

            sample.put(new Double(diff[0]));
            sample.put(new Double(diff[1]));
            sample.put(new Double(diff[2]));
            sample.put(new Long(evt.timestamp / NANOS_PER_MILLI));

            sensorLog.put(sample);
        }
    }

    private void recordStat(double value, RunningStats stat) {
        if (Double.isNaN(value))
            return;
        if (Double.isInfinite(value))
            return;
        stat.add(value);
    }

    private void recordHistogram(double value, Histogram histogram) {
        if (Double.isNaN(value))
            return;
        if (Double.isInfinite(value))
            return;
        histogram.add(value);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private float[] computeMotion(float dT) {

        float[] motionVector = new float[]{0, 0, 0};

        float[] R = new float[9];
        if (!SensorManager.getRotationMatrix(R, null, gravityFiltered, magneticFiltered))
            return motionVector;
        float[] oriVector = VectorMath.rateOf(
                VectorMath.orientationOf(R),
                dT);

        final float WINDOW_SIZE = 20.0f;

        float[] smoothed = new float[]{oriVector[0] / WINDOW_SIZE, oriVector[1] / WINDOW_SIZE, oriVector[2] / WINDOW_SIZE};


        for (float[] old : rotationWindow) {
            smoothed[0] += old[0] / WINDOW_SIZE;
            smoothed[1] += old[1] / WINDOW_SIZE;
            smoothed[2] += old[2] / WINDOW_SIZE;
        }

        // Add new rotation to window
        rotationWindow.add(oriVector);
        if (rotationWindow.size() > (int) WINDOW_SIZE - 1) {
            rotationWindow.remove();

        }

        float[] linearAccel = new float[3];
        linearAccel[0] = smoothed[0] - prevSmoothed[0];
        linearAccel[1] = smoothed[1] - prevSmoothed[1];
        linearAccel[2] = smoothed[2] - prevSmoothed[2];

        prevSmoothed = smoothed;

        // Average with the previous linear values
        motionVector = new float[]{linearAccel[0] / WINDOW_SIZE, linearAccel[1] / WINDOW_SIZE, linearAccel[2] / WINDOW_SIZE};
        for (float[] old : linearWindow) {
            motionVector[0] += old[0] / WINDOW_SIZE;
            motionVector[1] += old[1] / WINDOW_SIZE;
            motionVector[2] += old[2] / WINDOW_SIZE;
        }
        linearWindow.add(linearAccel);
        if (linearWindow.size() > (int) WINDOW_SIZE - 1)
            linearWindow.remove();

        return motionVector;
    }

    /**
     * Process sensor changes
     */
    @Override
    public void onSensorChanged(SensorEvent evt) {
        if (evt.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            linearSamples.add(new Pair<Triple<Double, Double, Double>, Long>(new Triple<Double, Double, Double>((double) evt.values[0], (double) evt.values[1], (double) evt.values[2]), evt.timestamp / NANOS_PER_MILLI));
            recordHistogram(evt.values[0], linearXHist);
            recordHistogram(evt.values[1], linearYHist);
            recordHistogram(evt.values[2], linearZHist);
            recordStat(evt.values[0], linearXStats);
            recordStat(evt.values[1], linearYStats);
            recordStat(evt.values[2], linearZStats);
            if (!recording)
                return;
            JSONArray sample = new JSONArray();

            sample.put(new Double(evt.values[0]));
            sample.put(new Double(evt.values[1]));
            sample.put(new Double(evt.values[2]));
            sample.put(new Long(evt.timestamp / NANOS_PER_MILLI));

            motionLog.put(sample);
        } else if (evt.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            gyroSamples.add(new Pair<Triple<Double, Double, Double>, Long>(new Triple<Double, Double, Double>((double) evt.values[0], (double) evt.values[1], (double) evt.values[2]), evt.timestamp / NANOS_PER_MILLI));
            recordHistogram(evt.values[0], accelXHist);
            recordHistogram(evt.values[1], accelYHist);
            recordHistogram(evt.values[2], accelZHist);
            recordStat(evt.values[0], gravityXStats);
            recordStat(evt.values[1], gravityYStats);
            recordStat(evt.values[2], gravityZStats);
            if (!recording)
                return;
            JSONArray sample = new JSONArray();

            sample.put(new Double(evt.values[0]));
            sample.put(new Double(evt.values[1]));
            sample.put(new Double(evt.values[2]));
            sample.put(new Long(evt.timestamp / NANOS_PER_MILLI));

            sensorLog.put(sample);
        } else if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (collecting.get())
                onAccelSample(evt);
            // Compute motion from accelerometer and magnetic sensors if available
            if (sensorReady.get() && !Float.isNaN(evt.values[0]) && !Float.isNaN(evt.values[1]) && !Float.isNaN(evt.values[2])) {
                gravityFiltered = VectorMath.lowPass(evt.values, gravityFiltered, FILTER_ALPHA, 1.0f - FILTER_ALPHA);
                float dT = (evt.timestamp - lastTimestamp) * NANOS_TO_SECONDS;
                lastTimestamp = evt.timestamp;

                float[] linearAccel = computeMotion(dT);

                gyroSamples.add(new Pair<Triple<Double, Double, Double>, Long>(new Triple<Double, Double, Double>((double) linearAccel[0], (double) linearAccel[1], (double) linearAccel[2]), evt.timestamp / NANOS_PER_MILLI));
                recordHistogram(linearAccel[0], accelXHist);
                recordHistogram(linearAccel[1], accelYHist);
                recordHistogram(linearAccel[2], accelZHist);
                recordStat(linearAccel[0], gravityXStats);
                recordStat(linearAccel[1], gravityYStats);
                recordStat(linearAccel[2], gravityZStats);

                if (recording) {
                    JSONArray sample = new JSONArray();

                    sample.put(new Double(linearAccel[0]));
                    sample.put(new Double(linearAccel[1]));
                    sample.put(new Double(linearAccel[2]));
                    sample.put(new Long(evt.timestamp / NANOS_PER_MILLI));

                    sensorLog.put(sample);
                }
            }
        } else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (sensorReady.get() && !Float.isNaN(evt.values[0]) && !Float.isNaN(evt.values[1]) && !Float.isNaN(evt.values[2])) {
                magneticFiltered = VectorMath.lowPass(evt.values, magneticFiltered, FILTER_ALPHA, 1.0f - FILTER_ALPHA);
            }
        } else if (evt.sensor.getType() == Sensor.TYPE_LIGHT) {
            this.lightLux = evt.values[0];
        }
    }

    public void flushSamples() {
        if (recording) {
            this.motionLog = new JSONArray();
            this.sensorLog = new JSONArray();
        }
        for (Pair<Triple<Double, Double, Double>, Long> p : linearSamples) {
            Triple<Double, Double, Double> values = p.first;
            Long timestamp = p.second;
            recordHistogram(values.first, linearXHist);
            recordHistogram(values.second, linearYHist);
            recordHistogram(values.third, linearZHist);
            if (recording) {
                JSONArray sample = new JSONArray();

                sample.put(values.first);
                sample.put(values.second);
                sample.put(values.third);
                sample.put(timestamp);

                motionLog.put(sample);
            }
        }
        for (Pair<Triple<Double, Double, Double>, Long> p : gyroSamples) {
            Triple<Double, Double, Double> values = p.first;
            Long timestamp = p.second;
            recordHistogram(values.first, accelXHist);
            recordHistogram(values.second, accelYHist);
            recordHistogram(values.third, accelZHist);
            if (recording) {
                JSONArray sample = new JSONArray();

                sample.put(values.first);
                sample.put(values.second);
                sample.put(values.third);
                sample.put(timestamp);

                sensorLog.put(sample);
            }
        }
    }

    public void resetStats() {
        linearXHist = new Histogram(20, -2, 2);
        linearYHist = new Histogram(20, -2, 2);
        linearZHist = new Histogram(20, -2, 2);
        accelXHist = new Histogram(20, -10, 10);
        accelYHist = new Histogram(20, -10, 10);
        accelZHist = new Histogram(20, -10, 10);
        linearXStats = new RunningStats();
        linearYStats = new RunningStats();
        linearZStats = new RunningStats();
        gravityXStats = new RunningStats();
        gravityYStats = new RunningStats();
        gravityZStats = new RunningStats();

    }

    /**
     * Builds the summary object for a touch gesture.
     *
     * @param samples The samples describing the touch gesture; they are sorted by time here.
     * @return The populated summary, or an empty object for fewer than two samples
     * or when a value cannot be stored.
     */
    public JSONObject buildSummary(List<Sample> samples) {
        Histogram angleChangeHist = new Histogram(100, 0.0, 1.0);

        // Sort events by time
        Collections.sort(samples, new Comparator<Sample>() {
            @Override
            public int compare(Sample sample1, Sample sample2) {
                if (sample1.time < sample2.time) {
                    return -1;
                } else if (sample1.time > sample2.time) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        JSONArray sampleArr = new JSONArray();
        Histogram touchMajorHist = new Histogram(30, 0.0, 300.0);
        Histogram touchMinorHist = new Histogram(30, 0.0, 300.0);
        Histogram pressureHist = new Histogram(30, 0.0, 1.0);
        Histogram sizeHist = new Histogram(30, 0.0, 1.0);
        Histogram headingHist = new Histogram(30, 0.0, 360.0);
        Histogram segmentLengthHist = new Histogram(30, 0.0, 1000.0);
        Histogram speedHist = new Histogram(30, 0.0, 50.0);
        Histogram xSpeedHist = new Histogram(30, 0.0, 50.0);
        Histogram ySpeedHist = new Histogram(30, 0.0, 50.0);
        Histogram accelerationHist = new Histogram(30, 0.0, 30.0);
        Histogram lateSpeedHist = new Histogram(30, 0.0, 30.0);
        Histogram lateXSpeedHist = new Histogram(30, 0.0, 30.0);
        Histogram lateYSpeedHist = new Histogram(30, 0.0, 30.0);
        Histogram lateAccelerationHist = new Histogram(30, 0.0, 20.0);
        Histogram earlySpeedHist = new Histogram(30, 0.0, 30.0);
        Histogram earlyXSpeedHist = new Histogram(30, 0.0, 30.0);
        Histogram earlyYSpeedHist = new Histogram(30, 0.0, 30.0);
        Histogram earlyAccelerationHist = new Histogram(30, 0.0, 20.0);
        Histogram timeDeltaHist = new Histogram(30, 0.0, 100.0);
        Histogram lineDistanceHist = new Histogram(30, 0.0, 100.0);
        List<Double> xSeries = new ArrayList<Double>();
        List<Double> ySeries = new ArrayList<Double>();

        // Samples from this index on belong to the last fifth of the gesture
        long lateStart = samples.size() * 80 / 100;
        // Samples up to this index belong to the first fifth of the gesture
        long earlyEnd = samples.size() * 20 / 100;
        if (samples.size() <= 1)
            return new JSONObject();

        int lastIndex = samples.size() - 1;
        float startX = samples.get(0).x;
        float endX = samples.get(lastIndex).x;
        float startY = samples.get(0).y;
        float endY = samples.get(lastIndex).y;
        // Unit vector of the straight line from the first to the last sample
        float[] line = new float[]{endX - startX, endY - startY};
        double lineLength = Math.sqrt(line[0] * line[0] + line[1] * line[1]);
        double[] unit = new double[]{line[0] / lineLength, line[1] / lineLength};

        float prevX = -1f;
        float prevY = -1f;
        float lastX = -1f;
        float lastY = -1f;
        int sinceLastStep = 0;
        long prevTime = 0L;
        long lastTime = 0L;
        boolean firstSample = true;
        boolean firstAngle = true;
        double sumDx = 0.0;
        double sumDy = 0.0;
        double totalLength = 0.0;
        double prevAngle = 0.0;

        for (int i = 0; i < samples.size(); i++) {
            Sample sample = samples.get(i);

            // Distance of the point from the straight line between first and last sample
            double[] offset = new double[]{sample.x - startX, sample.y - startY};
            double projection = offset[0] * unit[0] + offset[1] * unit[1];
            double[] along = new double[]{unit[0] * projection, projection * unit[1]};
            double[] across = new double[]{offset[0] - along[0], offset[1] - along[1]};
            lineDistanceHist.add(Math.sqrt(across[0] * across[0] + across[1] * across[1]));

            if (recording) {
                try {
                    // Store the data in a list of values
                    JSONObject sampleData = new JSONObject();
                    sampleData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fcea7),
                            (char) (KeySeedD7FC.seed() ^ 0xd7fcef3)), sample.x);
                    sampleData.put(StringCipher.decodePair("", (char) (KeySeed6959.seed() ^ 0x6959723d),
                            (char) (KeySeedCBAF.seed() ^ 0xcbaf29a2)), sample.y);
                    sampleData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fcea7),
                            (char) (KeySeedCBAF.seed() ^ 0xcbaf29a8)), sample.pressure);
                    sampleData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc37697b2),
                            (char) (KeySeedD7FC.seed() ^ 0xd7fceff)), sample.touchMajor);
                    sampleData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fcea8),
                            (char) (KeySeed6959.seed() ^ 0x69597229)), sample.touchMinor);
                    sampleData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc3769737),
                            (char) (KeySeedD7FC.seed() ^ 0xd7fcef8)), sample.size);
                    sampleData.put(StringCipher.decodeTriple("", (char) (KeySeed6959.seed() ^ 0x695972f9),
                            (char) (KeySeed6959.seed() ^ 0x69597207), (char) (KeySeedD7FC.seed() ^ 0xd7fcefe)),
                            sample.time);

                    sampleArr.put(sampleData);
                } catch (JSONException e) {
                    LogBridge.e(StringCipher.decodeTriple("", (char) (KeySeedC376.seed() ^ 0xc3769764),
                            (char) (KeySeedCBAF.seed() ^ 0xcbaf296d), (char) (KeySeedD7FC.seed() ^ 0xd7fcefb)),
                            StringCipher.decodeTriple("", (char) (KeySeed6959.seed() ^ 0x69597231),
                            (char) (KeySeedD7FC.seed() ^ 0xd7fce55), (char) (KeySeedC376.seed() ^ 0xc376970c)), e);
                }
            }

            if (firstSample) {
                prevX = sample.x;
                prevY = sample.y;
                lastX = sample.x;
                lastY = sample.y;
                lastTime = sample.time;
                firstSample = false;
            } else if (sinceLastStep > 3) {
                // Every fourth sample is compared to the previously evaluated one
                double angle = VectorMath.angleBetween(prevX, prevY, sample.x, sample.y);
                if (firstAngle) {
                    firstAngle = false;
                } else {
                    angleChangeHist.add(Math.abs(Math.abs(angle) - Math.abs(prevAngle)));
                }
                double dx = Math.abs(sample.x - lastX);
                double dy = Math.abs(sample.y - lastY);
                double dt = (double) sample.time - lastTime;
                double length = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
                double segmentAngle = Math.atan2(dy, dx);
                sumDx += dx;
                sumDy += dy;
                if (dt != 0.0) {
                    double xSpeed = dx / dt;
                    double ySpeed = dy / dt;
                    double speed = length / dt;
                    double acceleration = length / Math.pow(dt, 2.0);
                    speedHist.add(speed);
                    xSpeedHist.add(xSpeed);
                    ySpeedHist.add(ySpeed);
                    accelerationHist.add(acceleration);
                    if (i >= lateStart) {
                        lateSpeedHist.add(speed);
                        lateXSpeedHist.add(xSpeed);
                        lateYSpeedHist.add(ySpeed);
                        lateAccelerationHist.add(acceleration);
                    }
                    if (i <= earlyEnd) {
                        earlySpeedHist.add(speed);
                        earlyXSpeedHist.add(xSpeed);
                        earlyYSpeedHist.add(ySpeed);
                        earlyAccelerationHist.add(acceleration);
                    }
                }
                headingHist.add(segmentAngle);
                segmentLengthHist.add(length);
                totalLength += length;
                prevY = sample.y;
                prevX = sample.x;
                lastY = sample.y;
                sinceLastStep = 0;
                lastX = sample.x;
                lastTime = sample.time;
                prevAngle = angle;
            }
            sinceLastStep++;

            pressureHist.add(sample.pressure);
            sizeHist.add(sample.size);
            touchMajorHist.add(sample.touchMajor);
            touchMinorHist.add(sample.touchMinor);
            xSeries.add(new Double(sample.x));
            ySeries.add(new Double(sample.y));
            if (i > 0) {
                timeDeltaHist.addLong(sample.time - prevTime);
            }
            prevTime = sample.time;
        }

        double eigenRatio = -1.0;
        try {
            double[] eigenValues = MatrixMath.eigenValues2X2(MatrixMath.covariance(xSeries, ySeries));
            eigenRatio = (eigenValues[0] - eigenValues[1]) / eigenValues[0];
        } catch (Exception e) {
            // The ratio stays -1 when it cannot be computed
        }

        Sample first = samples.get(0);
        Sample last = samples.get(samples.size() - 1);
        long duration = last.time - first.time;
        double deltaX = last.x - first.x;
        double swipeAngle = Math.atan2(last.y - first.y, deltaX);
        double distance = VectorMath.length(first.x - last.x, first.y - last.y);
        double straightness = (sumDx + sumDy) / distance;

        try {
            JSONObject summaryData = new JSONObject();

            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29c8),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fcefc), (char) (KeySeedC376.seed() ^ 0xc376970c)),
                    context.getResources().getConfiguration().orientation);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc3769760),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fcefe)), samples.size());
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc37697fd),
                    (char) (KeySeedC376.seed() ^ 0xc3769703)), duration);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29d2),
                    (char) (KeySeedC376.seed() ^ 0xc3769703)), VectorMath.valueOr(eigenRatio, -1.0));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf2967),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fcef8)), swipeAngle);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fce85),
                    (char) (KeySeed6959.seed() ^ 0x6959722e)), distance);
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fce7b),
                    (char) (KeySeed6959.seed() ^ 0x695972c6), (char) (KeySeed6959.seed() ^ 0x6959722e)), totalLength);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc37697e0),
                    (char) (KeySeed6959.seed() ^ 0x6959722b)), angleChangeHist.toJson(4));
            if (!Double.isNaN(straightness) && !Double.isInfinite(straightness)) {
                summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf2957),
                        (char) (KeySeedCBAF.seed() ^ 0xcbaf29a1)), straightness);
            } else {
                summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29b6),
                        (char) (KeySeedC376.seed() ^ 0xc376976c), (char) (KeySeedC376.seed() ^ 0xc3769708)), 1.0);
            }
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf2971),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf29a7)), first.x);
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fcec6),
                    (char) (KeySeed6959.seed() ^ 0x695972ce), (char) (KeySeed6959.seed() ^ 0x69597228)), first.y);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeed6959.seed() ^ 0x695972ef),
                    (char) (KeySeedC376.seed() ^ 0xc376970a)), first.time);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf297b),
                    (char) (KeySeedC376.seed() ^ 0xc3769702)), last.x);
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeed6959.seed() ^ 0x6959720b),
                    (char) (KeySeed6959.seed() ^ 0x695972fa), (char) (KeySeed6959.seed() ^ 0x6959722e)), last.y);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc3769714),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fcefc)), last.time);
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fce24),
                    (char) (KeySeed6959.seed() ^ 0x6959726e), (char) (KeySeedCBAF.seed() ^ 0xcbaf29a5)),
                    AngleBins.binOf(VectorMath.angleBetween(first.x, first.y, last.x, last.y)));

            ViewGroup searchRoot = overlayView;
            if (searchRoot != null || rootView != null) {

                View v = EventSink.findViewAt(searchRoot == null ? rootView : searchRoot,
                        (int) first.x, (int) first.y);

                if (v != null) {
                    summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf2974),
                            (char) (KeySeed6959.seed() ^ 0x695972a1), (char) (KeySeed6959.seed() ^ 0x6959722a)),
                            v.toString());

                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf299b),
                            (char) (KeySeedCBAF.seed() ^ 0xcbaf29a8)), location[0]);
                    summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29f1),
                            (char) (KeySeedCBAF.seed() ^ 0xcbaf2924), (char) (KeySeed6959.seed() ^ 0x6959722a)),
                            location[1]);
                    summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fcea1),
                            (char) (KeySeedD7FC.seed() ^ 0xd7fcef3), (char) (KeySeed6959.seed() ^ 0x6959722f)),
                            v.getWidth());
                    summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc37697d7),
                            (char) (KeySeedC376.seed() ^ 0xc3769702)), v.getHeight());
                }

                searchRoot = overlayView;
                if (searchRoot == null) {
                    searchRoot = rootView;
                }
                v = EventSink.findViewAt(searchRoot, (int) last.x, (int) last.y);

                if (v != null) {
                    summaryData.put(StringCipher.decodePair("", (char) (KeySeed6959.seed() ^ 0x6959729d),
                            (char) (KeySeedC376.seed() ^ 0xc376970f)), v.toString());

                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc37697d3),
                            (char) (KeySeedC376.seed() ^ 0xc376970a)), location[0]);
                    summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc37697c6),
                            (char) (KeySeed6959.seed() ^ 0x69597229)), location[1]);
                    summaryData.put(StringCipher.decodePair("", (char) (KeySeed6959.seed() ^ 0x695972d2),
                            (char) (KeySeed6959.seed() ^ 0x6959722c)), v.getWidth());
                    summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc376972f),
                            (char) (KeySeedD7FC.seed() ^ 0xd7fcefc)), v.getHeight());
                }
            }

            // Populate the object with entries for each histogram
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf299d),
                    (char) (KeySeedC376.seed() ^ 0xc3769785), (char) (KeySeedCBAF.seed() ^ 0xcbaf29a6)),
                    lineDistanceHist.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fce6d),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf29a8)), timeDeltaHist.toJson(1));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeed6959.seed() ^ 0x69597289),
                    (char) (KeySeedC376.seed() ^ 0xc376970d)), headingHist.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fced2),
                    (char) (KeySeedC376.seed() ^ 0xc376970a)), segmentLengthHist.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29e8),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fcefe), (char) (KeySeedC376.seed() ^ 0xc376970f)),
                    accelerationHist.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf293f),
                    (char) (KeySeedC376.seed() ^ 0xc376970b)), lateAccelerationHist.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc376975a),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf29a3)), earlyAccelerationHist.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fce12),
                    (char) (KeySeedC376.seed() ^ 0xc37697ed), (char) (KeySeedCBAF.seed() ^ 0xcbaf29a2)),
                    speedHist.toJson(2));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeed6959.seed() ^ 0x695972f4),
                    (char) (KeySeedC376.seed() ^ 0xc376970a)), xSpeedHist.toJson(2));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedC376.seed() ^ 0xc37697a0),
                    (char) (KeySeedC376.seed() ^ 0xc376970d), (char) (KeySeedC376.seed() ^ 0xc3769709)),
                    ySpeedHist.toJson(2));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29e5),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf29a5)), lateSpeedHist.toJson(2));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedC376.seed() ^ 0xc37697c6),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fced6), (char) (KeySeedCBAF.seed() ^ 0xcbaf29a1)),
                    lateXSpeedHist.toJson(2));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29ba),
                    (char) (KeySeedC376.seed() ^ 0xc376972d), (char) (KeySeedD7FC.seed() ^ 0xd7fcefb)),
                    lateYSpeedHist.toJson(2));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf2930),
                    (char) (KeySeedC376.seed() ^ 0xc3769754), (char) (KeySeed6959.seed() ^ 0x69597229)),
                    earlySpeedHist.toJson(2));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedC376.seed() ^ 0xc3769742),
                    (char) (KeySeed6959.seed() ^ 0x69597244), (char) (KeySeed6959.seed() ^ 0x69597229)),
                    earlyXSpeedHist.toJson(2));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29e7),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf29a0)), earlyYSpeedHist.toJson(2));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fcee4),
                    (char) (KeySeedC376.seed() ^ 0xc3769703)), linearXHist.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fce60),
                    (char) (KeySeed6959.seed() ^ 0x69597224)), linearYHist.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeed6959.seed() ^ 0x69597232),
                    (char) (KeySeedC376.seed() ^ 0xc3769708)), linearZHist.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedC376.seed() ^ 0xc376976c),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fce10), (char) (KeySeedD7FC.seed() ^ 0xd7fcefb)),
                    accelXHist.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedC376.seed() ^ 0xc376975e),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf299a), (char) (KeySeedD7FC.seed() ^ 0xd7fcef9)),
                    accelYHist.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fcef3),
                    (char) (KeySeed6959.seed() ^ 0x6959722d)), accelZHist.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fcec3),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf29b0), (char) (KeySeedD7FC.seed() ^ 0xd7fcefe)),
                    linearXStats.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fce4b),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fce7d), (char) (KeySeedD7FC.seed() ^ 0xd7fcefe)),
                    linearYStats.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeed6959.seed() ^ 0x695972ec),
                    (char) (KeySeedC376.seed() ^ 0xc3769745), (char) (0x6959722e ^ KeySeed6959.seed())),
                    linearZStats.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf299a),
                    (char) (KeySeedCBAF.seed() ^ 0xcbaf29a8)), gravityXStats.toJson(5));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeed6959.seed() ^ 0x6959721f),
                    (char) (KeySeed6959.seed() ^ 0x695972a1), (char) (KeySeed6959.seed() ^ 0x6959722a)),
                    gravityYStats.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fcef0),
                    (char) (KeySeed6959.seed() ^ 0x69597224)), gravityZStats.toJson(5));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29cf),
                    (char) (KeySeed6959.seed() ^ 0x6959722a)), pressureHist.toJson(3));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29ac),
                    (char) (0xc3769708 ^ KeySeedC376.seed())), sizeHist.toJson(3));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fce7b),
                    (char) (KeySeedC376.seed() ^ 0xc376970a)), touchMajorHist.toJson(2));
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedCBAF.seed() ^ 0xcbaf299b),
                    (char) (KeySeed6959.seed() ^ 0x6959723d), (char) (0xc376970f ^ KeySeedC376.seed())),
                    touchMinorHist.toJson(2));
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29fd),
                    (char) (KeySeed6959.seed() ^ 0x6959722b)), lightLux);

            if (!recording)
                return summaryData;

            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedC376.seed() ^ 0xc3769762),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fcedb), (char) (KeySeed6959.seed() ^ 0x6959722a)), sampleArr);
            summaryData.put(StringCipher.decodeTriple("", (char) (KeySeedD7FC.seed() ^ 0xd7fcece),
                    (char) (KeySeedC376.seed() ^ 0xc37697b7), (char) (KeySeedD7FC.seed() ^ 0xd7fcefd)), motionLog);
            summaryData.put(StringCipher.decodePair("", (char) (KeySeedC376.seed() ^ 0xc3769783),
                    (char) (KeySeedD7FC.seed() ^ 0xd7fcef9)), sensorLog);

            return summaryData;
        } catch (JSONException e) {
            LogBridge.e(StringCipher.decodePair("", (char) (KeySeedCBAF.seed() ^ 0xcbaf29a0),
                    (char) (KeySeedC376.seed() ^ 0xc376970a)),
                    StringCipher.decodePair("", (char) (KeySeedD7FC.seed() ^ 0xd7fce3b),
                    (char) (KeySeed6959.seed() ^ 0x69597224)), e);
            return new JSONObject();
        }
    }
}
