/*
 * An immutable point of a touch: position, pressure, contact ellipse axes, size and time, all set
 * once by the constructor.
 */
package com.landalio;

/**
 * One point of a touch gesture.
 */
public class Sample {
    public final float x;
    public final float y;
    public final float pressure;
    public final float touchMajor;
    public final float touchMinor;
    public final float size;
    public final long time;

    public Sample(float x, float y, float pressure, float touchMajor, float touchMinor, float size, long time) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.touchMajor = touchMajor;
        this.touchMinor = touchMinor;
        this.size = size;
        this.time = time;
    }
}
