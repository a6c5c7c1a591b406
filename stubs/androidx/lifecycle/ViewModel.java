// Stand-in for androidx.lifecycle.ViewModel: data kept for a screen across its views; cleared when
// its store is. Short name beside the full one: h = onCleared (clear() calls h(), which calls onCleared()).
package androidx.lifecycle;

public abstract class ViewModel {
    private volatile boolean cleared;

    protected void onCleared() {
    }

    public void h() {
        onCleared();
    }

    final void clear() {
        cleared = true;
        // Unlike the library's clear(), this one closes no Closeable objects attached to the view
        // model.
        h();
    }

    boolean isCleared() {
        return cleared;
    }
}
