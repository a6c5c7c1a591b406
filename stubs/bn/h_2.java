// Stand-in for Dagger's dagger.internal.Factory under its short name: an unscoped provider.
package bn;

public interface h_2<T> extends hn.a_2<T> {
}
