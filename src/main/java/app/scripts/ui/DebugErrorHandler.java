/*
 * Consumer that writes each throwable it receives to the info log through Log2.logInfo; the script
 * editor's save uses it as the error handler.
 */
package app.scripts.ui;

import functions.Consumer;
import app.log.Log2;

public final class DebugErrorHandler implements Consumer<Throwable> {
  public static final DebugErrorHandler instance = new DebugErrorHandler();

  @Override
  public void accept(Throwable throwable) {
    Log2.logInfo(throwable);
  }
}
