package billinghost;

import billing.BillingListener;

/**
 * The screen that hosts billing actions (the debug screen's consume button).
 */
public final class BillingHost {

    /**
     * The BillingListener of such a screen.
     */
    public interface Listener extends BillingListener {
    }
}
