/*
 * Lets values of different kinds be told apart by one int code.
 */
package app.records;

/**
 * One typed value read from a binary record; the type is its four-character code as an int.
 */
interface ValueRecord {
    int getType();
}
