package app.model;

/**
 * Declares a class with no fields or methods beyond the default constructor.
 */
public class Spacer {
}
