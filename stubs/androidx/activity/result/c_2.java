// Stand-in for androidx.activity.result.ActivityResultLauncher under its short name c_2.
package androidx.activity.result;

public abstract class c_2<I> extends ActivityResultLauncher<I> {
}
