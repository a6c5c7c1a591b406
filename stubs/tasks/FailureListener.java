// Stand-in for the failure listener of the Google Play services task API
// (com.google.android.gms.tasks.OnFailureListener), under the package and name the code uses.
// Part of the stand-ins for Firebase, which is not rebuilt here.
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
