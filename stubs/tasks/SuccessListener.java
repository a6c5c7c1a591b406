// Stand-in for the success listener of the Google Play services task API
// (com.google.android.gms.tasks.OnSuccessListener), under the package and name the code uses.
// Part of the stand-ins for Firebase, which is not rebuilt here.
package tasks;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
