/*
 * Names of the recipes table and its columns, in plain and table-qualified form. It shares the
 * title, photo and description names with other tables, so the qualified forms keep them apart in
 * joined queries.
 */
package com.minotec.docbao.recipe;

public class RecipesColumns {
    public static final String TABLE_NAME = "recipes";
    public static final String ID = "_id";
    public static final String QUALIFIED_ID = "recipes._id";
    public static final String TITLE = "title";
    public static final String QUALIFIED_TITLE = "recipes.title";
    public static final String PHOTO = "photo";
    public static final String QUALIFIED_PHOTO = "recipes.photo";
    public static final String PREP_TIME = "prep_time";
    public static final String QUALIFIED_PREP_TIME = "recipes.prep_time";
    public static final String DESCRIPTION = "description";
    public static final String QUALIFIED_DESCRIPTION = "recipes.description";
}
