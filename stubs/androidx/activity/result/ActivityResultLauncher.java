// Stand-in for androidx.activity.result.ActivityResultLauncher: starts what its contract asks for
// with an input. Short name beside the full one: a = launch.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public void a(I input) {
        launch(input);
    }
}
