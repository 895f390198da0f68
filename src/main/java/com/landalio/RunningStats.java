/*
 * Updates count, mean and the sum of squared deviations (m2) in constant time for each value, and
 * stores none of the values. toJson reports them rounded, with the sample variance taken from m2.
 */
package com.landalio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Count, mean, variance, minimum and maximum of a stream of values (Welford's method).
 */
public class RunningStats {
    private long count;
    private double mean;
    private double m2;
    private double min = Double.NaN;
    private double max = Double.NaN;

    public void add(double value) {
        count++;
        double delta = value - mean;
        mean += delta / count;
        // Multiplying the deviation from the old mean by the deviation from the new mean keeps m2
        // accurate without storing values.
        m2 += delta * (value - mean);
        // The first value replaces the NaN start, because Math.min and Math.max would keep
        // returning NaN.
        min = count == 1 ? value : Math.min(min, value);
        max = count == 1 ? value : Math.max(max, value);
    }

    public JSONObject toJson(int precision) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("count", count);
        // With no values, only the count is written.
        if (count > 0) {
            json.put("mean", round(mean, precision));
            json.put("variance", round(count > 1 ? m2 / (count - 1) : 0.0, precision));
            json.put("min", round(min, precision));
            json.put("max", round(max, precision));
        }
        return json;
    }

    private static double round(double value, int precision) {
        double scale = Math.pow(10, precision);
        // For example, precision 2 turns 1.23456 into 123.456, rounds it to 123 and gives back
        // 1.23.
        return Math.round(value * scale) / scale;
    }
}
