// Stand-in for Kotlin's kotlin.sequences.Sequence under its short name: values produced lazily, one
// pass per iterator.
package hi;

import kotlin.sequences.Sequence;

public interface d_2<T> extends Sequence<T> {
}
