// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j;

/**
 * Receives a track transfer: transferStarted(record count), one trackpointReceived per record
 * (headers included), then transferComplete. The stand-in sends no laps.
 */
public interface ITrackpointListener {
    void transferStarted(int records);
    void trackpointReceived(ITrackpoint trackpoint);
    void lapReceived(ILap lap);
    void transferComplete();
}
