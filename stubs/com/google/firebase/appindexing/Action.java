// Stand-in for Firebase App Indexing (Action): a user action (type, name, url) made by builders.Actions.
package com.google.firebase.appindexing;

public class Action {
    private final String type, name, url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }
}
