package app.model;

/**
 * Declares a class whose constructor takes an int index but stores no state.
 */
public class IndexStub {

    public IndexStub(int index) {
    }
}
