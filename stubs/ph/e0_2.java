// Stand-in for Kotlin's kotlin.collections.MapsKt (the facade's base) under its short name.
package ph;

public class e0_2 extends c0_2 {
}
