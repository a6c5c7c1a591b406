// Stand-in for AutoDispose's CorrespondingEventsFunction (autodispose2.lifecycle) under its short name:
// maps a lifecycle event to the event that ends a scope begun in it.
package u3;

public interface a_2<E> extends ng.f_2<E, E> {
}
