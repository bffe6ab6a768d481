/*
 * Rebuilds the Firebase App Indexing entries for recipe notes in a background job. startUpdate
 * queues the work, and onHandleWork then loads the recipes. Each recipe that has a note becomes a
 * note digital document with the recipe's title, the note text and the note URL. The whole batch
 * goes to FirebaseAppIndex in a single update call.
 */
package com.minotec.docbao;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;

import java.util.ArrayList;
import java.util.List;

public class AppIndexingUpdateService extends JobIntentService {

    /**
     * JobIntentService ties queued work for this class to this fixed ID, so every startUpdate call
     * must pass the same value.
     */
    private static final int JOB_ID = 42;

    public static void startUpdate(Context context) {
        enqueueWork(context, AppIndexingUpdateService.class, JOB_ID, new Intent());
    }

    /**
     * Returns the {@link Recipe} items to index; currently always empty.
     */
    private List<Recipe> loadArticles() {
        return new ArrayList<Recipe>();
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ArrayList<Indexable> indexes = new ArrayList();

        List<Recipe> articles = loadArticles();

        // build indexable
        for (Recipe recipe : articles) {
            Recipe.RecipeNote recipeNote = recipe.getNote();


            // A recipe without a note adds nothing to the index.
            if (recipeNote != null) {

                Indexable digitalDocument = Indexables.noteDigitalDocumentBuilder()
                        .setName(recipe.getTitle() + " Note")
                        .setText(recipeNote.getText())
                        .setUrl(recipe.getNoteUrl())
                        .build();
                indexes.add(digitalDocument);
            }
        }

        // When no recipe has a note, the update call is skipped, so an empty array is never sent;
        // with loadArticles as it stands, this branch is not reached.
        if (indexes.size() > 0) {
            Indexable[] arrayIndexable = new Indexable[indexes.size()];
            arrayIndexable = indexes.toArray(arrayIndexable);
            FirebaseAppIndex.getInstance().update(arrayIndexable);
        }
    }
}
