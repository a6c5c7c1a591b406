/*
 * Immutable holder pairing an int code with any value, typed as an AppConstants.Tag.
 */
package app.tasks;

import app.privatefolder.AppConstants;

public final class TaggedValue implements AppConstants.Tag {
    public final int code;
    public final Object value;

    public TaggedValue(Object obj, int i) {
        this.code = i;
        this.value = obj;
    }
}
