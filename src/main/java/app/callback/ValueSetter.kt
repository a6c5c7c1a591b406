/*
 * Single-method interface, usable as a lambda, that accepts one value of type T.
 */
package app.callback

fun interface ValueSetter<T> {
	fun setValue(t: T)
}
