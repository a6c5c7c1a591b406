/*
 * Error handler passed to the fragment's subscriptions; each throwable it receives goes to
 * Log2.logInfo.
 */
package app.offline;

import app.log.Log2;

public final class ThrowableLogger implements ng.e_2 {
   public static final ThrowableLogger INSTANCE = new ThrowableLogger();

   @Override
   public final void a(Object throwable) {
      Log2.logInfo((Throwable)throwable);
   }
}
