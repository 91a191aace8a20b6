// Device stand-in for the outside library javax.comm (serial port), written from the calls made by
// modeles.Upload. A "port" is a unit file on this machine that is replayed instead of a real unit.
package javax.comm;

/** Thrown by open() while the port is still open; Upload reads currentOwner. */
public class PortInUseException extends Exception {
    public String currentOwner;

    public PortInUseException(String currentOwner) {
        super("Port in use by " + currentOwner);
        this.currentOwner = currentOwner;
    }
}
