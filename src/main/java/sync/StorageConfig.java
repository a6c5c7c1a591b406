/*
 * Storage settings that can report whether usable credentials are absent.
 */
package sync;

public interface StorageConfig {
	boolean isAnonymous();
}
