// Stand-in for the Samsung Pass SDK's unsupported-device exception: type 0 means the device is not
// a Samsung one, 1 that the feature is unavailable.
package samsung;

public class SamsungUnsupportedException extends Exception {
    private final int type;

    public SamsungUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
