package com.landalio;

import android.hardware.SensorManager;

public final class VectorMath {
    private VectorMath() {
    }

    /** Each component divided by the time step. */
    public static float[] rateOf(float[] vector, float dT) {
        return new float[]{vector[0] / dT, vector[1] / dT, vector[2] / dT};
    }

    /** Azimuth, pitch and roll of a rotation matrix. */
    public static float[] orientationOf(float[] rotation) {
        return SensorManager.getOrientation(rotation, new float[3]);
    }

    /** previous * alpha + input * beta, component by component. */
    public static float[] lowPass(float[] input, float[] previous, float alpha, float beta) {
        float[] out = new float[input.length];
        for (int i = 0; i < input.length; i++) {
            out[i] = previous[i] * alpha + input[i] * beta;
        }
        return out;
    }

    /** Direction of the line from the first point to the second, in radians. */
    public static double angleBetween(double x1, double y1, double x2, double y2) {
        return Math.atan2(y2 - y1, x2 - x1);
    }

    public static double length(double dx, double dy) {
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** The value, or the fallback when it is NaN or infinite. */
    public static double valueOr(double value, double fallback) {
        return Double.isNaN(value) || Double.isInfinite(value) ? fallback : value;
    }
}
