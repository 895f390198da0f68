package com.landalio;

/**
 * Sorts a direction into one of eight compass sectors of 45 degrees; sector 0 is centred on 0.
 */
public final class AngleBins {
    private AngleBins() {
    }

    public static int binOf(double radians) {
        double turn = 2 * Math.PI;
        double angle = ((radians % turn) + turn) % turn;
        return (int) Math.floor((angle + Math.PI / 8) / (Math.PI / 4)) % 8;
    }
}
