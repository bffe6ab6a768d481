/*
 * Defines the schema of the single article table: its column names as constants, plus the CREATE
 * and DROP statements built from them. ArticleDao uses the same names for its queries and inserts
 * and reads rows by column position, so the column order here fixes the cursor indexes there.
 */
package com.minotec.docbao.articledb;

import android.provider.BaseColumns;

public final class EntryContract {

    private static final String TEXT_TYPE = " TEXT";
    private static final String SEPARATOR = ",";
    /**
     * Every article field is stored as TEXT, including the date and the view count. _id is the
     * integer primary key, which SQLite fills in on insert when none is given, and IF NOT EXISTS
     * makes a repeated run do nothing.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS entry ("+
                    "_id INTEGER PRIMARY KEY," +
                    EntryColumns.ARTICLE_ID + TEXT_TYPE + SEPARATOR +
                    EntryColumns.SOURCE + TEXT_TYPE + SEPARATOR +
                    EntryColumns.THUMB + TEXT_TYPE + SEPARATOR +
                    EntryColumns.TITLE + TEXT_TYPE + SEPARATOR +
                    EntryColumns.SUMMARY + TEXT_TYPE + SEPARATOR +
                    EntryColumns.SITE + TEXT_TYPE + SEPARATOR +
                    EntryColumns.SUB_SITE + TEXT_TYPE + SEPARATOR +
                    EntryColumns.PUBLISHED_DATE + TEXT_TYPE + SEPARATOR +
                    EntryColumns.VIEW_COUNT + TEXT_TYPE + SEPARATOR +
                    EntryColumns.NEXT_PAGE + TEXT_TYPE + SEPARATOR +
                    EntryColumns.CONTENT + TEXT_TYPE +
                    " )";

    /**
     * Removes the table with all its rows; running SQL_CREATE_ENTRIES afterwards recreates it
     * empty.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + EntryColumns.TABLE_NAME;

    /* Inner class that defines the table contents */
    public abstract static class EntryColumns implements BaseColumns {
        /**
         * Matches the literal "entry" written into SQL_CREATE_ENTRIES, so the two must change
         * together.
         */
        public static final String TABLE_NAME = "entry";
        public static final String ARTICLE_ID = "articleid";
        public static final String SOURCE = "source";
        public static final String THUMB = "thumb";
        public static final String TITLE = "title";
        public static final String SUMMARY = "summary";
        public static final String SITE = "site";
        public static final String SUB_SITE = "sub_site";
        public static final String PUBLISHED_DATE = "publishedDate";
        public static final String VIEW_COUNT = "viewCount";
        public static final String NEXT_PAGE = "nextpage";
        public static final String CONTENT = "content";

    }
}
