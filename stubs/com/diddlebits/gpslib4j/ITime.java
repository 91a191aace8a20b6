// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j;

/** A time of day sent by the unit (only a parameter type for Upload). */
public interface ITime {
}
