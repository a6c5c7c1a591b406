// Stand-in for the Meizu fingerprint SDK (a vendor device service): there is no Meizu reader here,
// so getInstance() finds none and the Meizu backend stays unsupported.
package meizu;

public class MeizuFingerprint {

    public interface IdentifyListener {
        void onIdentified(int fingerId, boolean updated);

        void onNoMatch();
    }

    public static MeizuFingerprint getInstance() {
        return null;
    }

    public int[] getFingerprintIds() {
        return new int[0];
    }

    public void startIdentify(IdentifyListener listener, int[] fingerIds) {
        throw new IllegalStateException("no Meizu fingerprint reader");
    }

    public void abort() {
    }
}
