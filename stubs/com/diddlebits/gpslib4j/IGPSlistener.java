// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j;

/** Live data from the unit. The stand-in never sends any. */
public interface IGPSlistener {
    void timeReceived(ITime time);
    void dateReceived(IDate date);
    void positionReceived(IPosition position);
}
