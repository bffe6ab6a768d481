/*
 * Names of the recipe_notes table and its _id, recipe_id and text columns, each in plain and
 * table-qualified form.
 */
package com.minotec.docbao.recipe;

public class RecipeNotesColumns {
    public static final String TABLE_NAME = "recipe_notes";
    public static final String ID = "_id";
    public static final String QUALIFIED_ID = "recipe_notes._id";
    public static final String RECIPE_ID = "recipe_id";
    public static final String QUALIFIED_RECIPE_ID = "recipe_notes.recipe_id";
    public static final String TEXT = "text";
    public static final String QUALIFIED_TEXT = "recipe_notes.text";
}
