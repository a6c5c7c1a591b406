/*
 * Marker subtype of ErrorCallback; it adds no methods of its own.
 */
package billing;

public interface FailureCallback extends ErrorCallback {

}
