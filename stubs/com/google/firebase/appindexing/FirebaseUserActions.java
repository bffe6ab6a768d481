// Stand-in for Firebase App Indexing (FirebaseUserActions): no index host here; start/end return a completed task.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public Task<Void> start(Action action) {
        return new Task<>(null);
    }

    public Task<Void> end(Action action) {
        return new Task<>(null);
    }
}
