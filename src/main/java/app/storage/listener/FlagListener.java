/*
 * Callback receiving a flag's new boolean value when it changes.
 */
package app.storage.listener;

public interface FlagListener {
    void onFlagChanged(boolean enabled);
}
