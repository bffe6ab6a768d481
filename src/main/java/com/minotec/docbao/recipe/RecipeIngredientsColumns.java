/*
 * Names of the recipe_ingredients table and its columns. Each comes in a plain form and a
 * QUALIFIED_ form prefixed with the table name, for queries over several tables that share names
 * such as _id or description.
 */
package com.minotec.docbao.recipe;

public class RecipeIngredientsColumns {
    public static final String TABLE_NAME = "recipe_ingredients";
    public static final String ID = "_id";
    public static final String QUALIFIED_ID = "recipe_ingredients._id";
    public static final String RECIPE_ID = "recipe_id";
    public static final String QUALIFIED_RECIPE_ID = "recipe_ingredients.recipe_id";
    public static final String AMOUNT = "amount";
    public static final String QUALIFIED_AMOUNT = "recipe_ingredients.amount";
    public static final String DESCRIPTION = "description";
    public static final String QUALIFIED_DESCRIPTION = "recipe_ingredients.description";
}
