/*
 * Holds a recipe read from database rows: each fromCursor copies the cursor's current row into
 * fields by column name, and ingredients, steps and the note are attached afterward through the
 * add and set methods. The recipe's web addresses are built from BASE_URL and the id.
 */
package com.minotec.docbao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Recipe {
    public static final String BASE_URL = "http://recipe-application.com/recipe/";
    private List<RecipeIngredient> ingredients = new ArrayList<>();
    private List<RecipeStep> steps = new ArrayList<>();
    private String description;
    private String recipeId;
    private RecipeNote note;
    private String photo;
    private String prepTime;
    private String title;

    public Recipe(String recipeId) {
        this.recipeId = recipeId;
    }

    /**
     * Builds recipe object from cursor.
     */
    public static Recipe fromCursor(Cursor cursor) {
        // The id stays null until an "_id" column is found; a cursor without one leaves it null.
        Recipe recipe = new Recipe(null);

        String col;
        // Matching by name means column order and unknown columns do not matter, and a missing
        // column leaves its field null. getString reads the row the cursor is on, so the caller
        // must position the cursor first.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            col = cursor.getColumnName(i);
            if (col.equals("_id"))
                recipe.recipeId = cursor.getString(i);
            else if (col.equals("title"))
                recipe.setTitle(cursor.getString(i));
            else if (col.equals("description"))
                recipe.setDescription(cursor.getString(i));
            else if (col.equals("photo"))
                recipe.setPhoto(cursor.getString(i));
            else if (col.equals("prep_time"))
                recipe.setPrepTime(cursor.getString(i));
        }
        // Ingredients and steps are still empty and the note is null here.
        return recipe;
    }

    public void addIngredient(RecipeIngredient ingredient) {
        // Ingredients keep the order of the calls; duplicates are kept.
        this.ingredients.add(ingredient);
    }

    public void addStep(RecipeStep step) {
        this.steps.add(step);
    }

    public String getDescription() {
        return description;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public List<RecipeIngredient> getIngredients() {
        // Returns the list itself, so a caller's changes change this recipe.
        return ingredients;
    }

    public List<RecipeStep> getSteps() {
        return steps;
    }

    public RecipeNote getNote() {
        return note;
    }

    public String getNoteUrl() {
        // Example: id "42" gives BASE_URL followed by "42/note"; a null id gives "null/note" by
        // string concatenation.
        return BASE_URL + recipeId + "/note";
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrepTime() {
        return prepTime;
    }

    public String getUrl() {
        // Same as the note address without the "/note" suffix.
        return BASE_URL + recipeId;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNote(RecipeNote note) {
        this.note = note;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrepTime(String prepTime) {
        this.prepTime = prepTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class RecipeIngredient {
        private String amount;
        private String description;

        /**
         * Builds recipe ingredient from cursor.
         */
        public static RecipeIngredient fromCursor(Cursor cursor) {
            // Same name matching as Recipe.fromCursor; only amount and description are read.
            RecipeIngredient ingredient = new RecipeIngredient();

            String col;
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                col = cursor.getColumnName(i);
                if (col.equals("amount"))
                    ingredient.setAmount(cursor.getString(i));
                else if (col.equals("description"))
                    ingredient.setDescription(cursor.getString(i));
            }
            return ingredient;
        }

        public String getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public static class RecipeStep {
        private String description;
        private String photo;

        /**
         * Builds recipe step from cursor.
         */
        public static RecipeStep fromCursor(Cursor cursor) {
            // Only photo and description are read; other columns are ignored.
            RecipeStep step = new RecipeStep();

            String col;
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                col = cursor.getColumnName(i);
                if (col.equals("photo"))
                    step.setPhoto(cursor.getString(i));
                else if (col.equals("description"))
                    step.setDescription(cursor.getString(i));
            }
            return step;
        }

        public String getDescription() {
            return description;
        }

        public String getPhoto() {
            return photo;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    public static class RecipeNote {
        private String text;

        /**
         * Builds recipe note from cursor.
         */
        public static RecipeNote fromCursor(Cursor cursor) {
            // Only the text column is read; without it the note's text stays null.
            RecipeNote note = new RecipeNote();

            String col;
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                col = cursor.getColumnName(i);
                if (col.equals("text"))
                    note.setText(cursor.getString(i));
            }
            return note;

        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
