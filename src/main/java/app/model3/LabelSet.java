/*
 * Holds one text used for the label, caption and tooltip alike; the context argument is never
 * read.
 */
package app.model3;

import android.content.Context;

public class LabelSet {

  public String label;
  public String caption;
  public String tooltip;

  public LabelSet(Context context, String plain) {
    this.label = plain;
    this.caption= plain;
    this.tooltip = plain;
  }
}
