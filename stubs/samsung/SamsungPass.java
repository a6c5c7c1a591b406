// Stand-in for the Samsung Pass SDK entry point (a vendor device service): no Samsung Pass service
// exists here, so initialize() refuses the device as unsupported.
package samsung;

import android.content.Context;

public class SamsungPass {
    private boolean initialized;

    public void initialize(Context context) throws SamsungUnsupportedException {
        throw new SamsungUnsupportedException("Samsung Pass is not available on this device", 0);
    }

    public boolean isFeatureEnabled(int feature) {
        // Always false here, because initialize() never succeeds and so initialized stays false.
        return initialized;
    }
}
