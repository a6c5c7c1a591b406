/*
 * Identifies a key by a namespace and a local key, plus a suffix that has no effect on identity. A
 * null namespace or suffix becomes "", and a null key is rejected. equals and hashCode use only
 * namespace and key, so two keys that differ only in suffix are equal and hash alike.
 */
package keys;

import java.io.Serializable;

public class ScopedKey implements Serializable {
    @Override
    public final boolean equals(Object object) {
        boolean same = false;
        if (object == null) {
            return false;
        }
        if (!(object instanceof ScopedKey)) {
            return false;
        }
        ScopedKey other = (ScopedKey) object;
        // The suffix is ignored here, so keys with different suffixes are equal.
        if (this.key.equals(other.key) && this.namespace.equals(other.namespace)) {
            same = true;
        }
        return same;
    }

    private String key;
    private String namespace;
    private String suffix;

    @Override
    public String toString() {
        if (this.namespace.equals("")) {
            return this.key;
        }
        // Namespace "a" and key "b" give "{a}b"; an empty namespace prints the key alone.
        return new StringBuffer().append("{").append(this.namespace).append("}").append(this.key).toString();
    }

    @Override
    public final int hashCode() {
        // Built from the same two fields as equals, so equal keys always hash the same.
        return this.namespace.hashCode() ^ this.key.hashCode();
    }

    public ScopedKey(String namespace2, String key2) {
        this(namespace2, key2, "");
    }

    public String getNamespace() {
        return this.namespace;
    }

    public ScopedKey(String namespace2, String key2, String str) {
        if (key2 == null) {
            throw new IllegalArgumentException("Local part not allowed to be null");
        }
        if (str == null) {
            str = "";
        }
        this.namespace = namespace2 == null ? "" : namespace2;
        this.key = key2;
        this.suffix = str;
    }

    public String getKey() {
        return this.key;
    }

    public String getSuffix() {
        return this.suffix;
    }
}
