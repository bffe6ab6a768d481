// Stand-in for Firebase App Indexing (Action): a user action made by builders.Actions; no index host reads it here.
package com.google.firebase.appindexing;

public class Action {
}
