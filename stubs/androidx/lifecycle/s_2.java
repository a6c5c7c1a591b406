// Stand-in for androidx.lifecycle.MutableLiveData under its short name s_2.
package androidx.lifecycle;

public class s_2<T> extends MutableLiveData<T> {
    public s_2() {
    }

    public s_2(T value) {
        super(value);
    }
}
