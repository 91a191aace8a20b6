// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j;

/** A track record. A header starts a new track and carries no point. */
public interface ITrackpoint {
    boolean isHeader();
    IPosition getPosition();
    /** Metres. */
    float getAltitude();
    /** Seconds since 1989-12-31 00:00 UTC, as the unit sends it. */
    long getTime();
}
