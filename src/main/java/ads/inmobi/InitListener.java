package ads.inmobi;

/**
 * Callback interface for InMobi SDK initialization.
 */
public interface InitListener {
    /**
     * Receives the SDK init result. False makes the adapters report an init error.
     */
    void onInit(boolean success);
}
