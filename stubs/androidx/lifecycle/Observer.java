// Stand-in for androidx.lifecycle.Observer: receives the values a LiveData holds.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
