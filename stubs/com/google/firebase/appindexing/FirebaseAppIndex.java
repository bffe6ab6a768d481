// Stand-in for Firebase App Indexing (FirebaseAppIndex): no index host here; update returns a completed task.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public Task<Void> update(Indexable... indexables) {
        return new Task<>(null);
    }
}
