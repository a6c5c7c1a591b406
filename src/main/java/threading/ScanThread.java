/*
 * Runs the task on a named, minimum-priority daemon thread, which never keeps the runtime alive on
 * its own.
 */
package threading;

/**
 * A low-priority background thread for the scans that follow a vault operation.
 */
public class ScanThread extends Thread {
    public ScanThread(Runnable task) {
        super(task, "vault-scan");
        setPriority(Thread.MIN_PRIORITY);
        setDaemon(true);
    }
}
