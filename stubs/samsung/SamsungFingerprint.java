// Stand-in for the Samsung Pass SDK's fingerprint reader (a vendor device service): with no Samsung
// reader, no finger is registered and identifying refuses as unsupported.
package samsung;

import android.content.Context;

public class SamsungFingerprint {

    public interface IdentifyListener {
        void onFinished(int status);

        void onCompleted();
    }

    public SamsungFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        // Always false, whatever fingers the device has registered.
        return false;
    }

    public void startIdentify(IdentifyListener listener) throws SamsungUnsupportedException {
        throw new SamsungUnsupportedException("Samsung fingerprint is not available on this device", 0);
    }

    public void cancelIdentify() {
    }
}
