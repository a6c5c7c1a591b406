/*
 * Holds a static shared instance field and a current id that starts at -1.
 */
package app.core;

public class AppState {
    public static AppState instance;
    public int currentId = -1;
}
