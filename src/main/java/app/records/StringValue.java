/*
 * A ValueRecord holding one string, which read obtains by first reading a length and then reading
 * a string of that length.
 */
package app.records;

import app.io.DelayedCheckTask;

final class StringValue implements ValueRecord {

  public final String text;

  private StringValue(String text) {
    this.text = text;
  }

  public static StringValue read(DelayedCheckTask reader) {
    return new StringValue(reader.readString(reader.readLength()));
  }

  @Override
  public int getType() {
    return 1852994675;
  }
}
