package billing;

/**
 * Marks who hands a purchase to PurchaseConsumer and hears of the result.
 */
public interface BillingListener {
}
