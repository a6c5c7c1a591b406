/*
 * Contract for objects that free what they hold through a no-argument release call.
 */
package app.ads;

public interface Releasable {

    void release();

}
