/*
 * Answers whether a network connection is available; ConnectivityChecker implements it.
 */
package filestore;

public interface OnlineChecker {
    boolean isOnline();
}
