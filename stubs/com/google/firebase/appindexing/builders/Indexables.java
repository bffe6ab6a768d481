// Stand-in for Firebase App Indexing (builders.Indexables): a builder for note documents.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public class Indexables {

    public static Indexable.Builder noteDigitalDocumentBuilder() {
        return new Indexable.Builder();
    }
}
