/*
 * Names of the recipe_instructions table and its columns, each in plain and table-qualified form.
 * Besides _id, recipe_id and description, this table also has num and photo.
 */
package com.minotec.docbao.recipe;

public class RecipeInstructionsColumns {
    public static final String TABLE_NAME = "recipe_instructions";
    public static final String ID = "_id";
    public static final String QUALIFIED_ID = "recipe_instructions._id";
    public static final String RECIPE_ID = "recipe_id";
    public static final String QUALIFIED_RECIPE_ID = "recipe_instructions.recipe_id";
    public static final String NUM = "num";
    public static final String QUALIFIED_NUM = "recipe_instructions.num";
    public static final String DESCRIPTION = "description";
    public static final String QUALIFIED_DESCRIPTION = "recipe_instructions.description";
    public static final String PHOTO = "photo";
    public static final String QUALIFIED_PHOTO = "recipe_instructions.photo";
}
