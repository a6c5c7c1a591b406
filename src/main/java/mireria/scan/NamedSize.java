/*
 * An immutable pair of a name and a long length.
 */
package mireria.scan;

public final class NamedSize {
    public final String name;
    public final long length;

    public NamedSize(String name, long length) {
        this.name = name;
        this.length = length;
    }
}
