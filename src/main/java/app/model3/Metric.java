/*
 * Wraps a single float amount in a mutable public field.
 */
package app.model3;

public class Metric {

  public float amount;

  public Metric(float amount) {
    this.amount = amount;
  }
}
