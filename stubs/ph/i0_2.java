// Stand-in for Kotlin's kotlin.collections.SetsKt (the facade's base) under its short name.
package ph;

public class i0_2 extends h0_2 {
}
