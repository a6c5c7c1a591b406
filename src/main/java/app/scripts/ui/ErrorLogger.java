/*
 * Consumer that writes each throwable it receives to the error log through Log2.logError.
 */
package app.scripts.ui;

import functions.Consumer;
import app.log.Log2;

public final class ErrorLogger implements Consumer<Throwable> {
  public static final ErrorLogger instance = new ErrorLogger();

  @Override
  public void accept(Throwable throwable) {
    Log2.logError(throwable);
  }
}
