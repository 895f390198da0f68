package com.landalio;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Counts values in equal bins over [min, max); values outside the range go to the first or last
 * bin, and NaN is left out.
 */
public class Histogram {
    private final long[] counts;
    private final double min;
    private final double max;
    private long total;

    public Histogram(int bins, double min, double max) {
        this.counts = new long[bins];
        this.min = min;
        this.max = max;
    }

    public void add(double value) {
        if (Double.isNaN(value)) {
            return;
        }
        int bin = (int) Math.floor((value - min) / (max - min) * counts.length);
        counts[Math.max(0, Math.min(counts.length - 1, bin))]++;
        total++;
    }

    public void addLong(long value) {
        add((double) value);
    }

    /**
     * The share of the values in each bin, rounded to the given number of decimals.
     */
    public JSONArray toJson(int precision) throws JSONException {
        JSONArray json = new JSONArray();
        double scale = Math.pow(10, precision);
        for (long count : counts) {
            json.put(total == 0 ? 0.0 : Math.round(count * scale / total) / scale);
        }
        return json;
    }
}
