/*
 * Lazily created singleton with no fields; getInstance is synchronized so one instance is created.
 */
package app.lock.misc;

public class LockStateHolder {

	public static LockStateHolder instance = null;
	
	public synchronized static LockStateHolder getInstance() {
		if (instance == null) {
			instance = new LockStateHolder();
		}
		return instance;
	}
}
