// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j;

/**
 * Receives a waypoint transfer: transferStarted(record count), one waypointReceived per record,
 * then transferComplete.
 */
public interface IWaypointListener {
    void transferStarted(int records);
    void waypointReceived(IWaypoint waypoint);
    void transferComplete();
}
