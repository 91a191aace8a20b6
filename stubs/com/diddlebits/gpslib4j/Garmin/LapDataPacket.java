// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j.Garmin;

import com.diddlebits.gpslib4j.ILap;

/** A lap record as received. The stand-in never sends one (unit files hold no laps). */
public class LapDataPacket implements ILap {
    private String raw;

    public String getRawPacket() {
        return raw;
    }
}
