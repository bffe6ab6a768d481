// Stand-in for Google Play services Tasks (OnFailureListener): called when a task fails (the stand-in tasks never do).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
