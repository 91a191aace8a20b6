// Device stand-in for the outside library javax.comm (serial port), written from the calls made by
// modeles.Upload. A "port" is a unit file on this machine that is replayed instead of a real unit.
package javax.comm;

/** Thrown when the port name does not name a readable file. */
public class NoSuchPortException extends Exception {
    public NoSuchPortException(String portName) {
        super("No such port: " + portName);
    }
}
