// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j;

/** A latitude or longitude. */
public class Angle {
    private final double radians;

    public Angle(double radians) {
        this.radians = radians;
    }

    public double getRadians() {
        return radians;
    }
}
