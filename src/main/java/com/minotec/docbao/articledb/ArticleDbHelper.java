/*
 * SQLiteOpenHelper calls onCreate only when the database file is new, and calls onUpgrade when
 * DATABASE_VERSION is above the version stored in the file.
 */
package com.minotec.docbao.articledb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the reading-history database holding the "entry" table of EntryContract.
 */
public class ArticleDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "articles.db";
    public static final int DATABASE_VERSION = 1;

    public ArticleDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EntryContract.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and then creates it again, so raising DATABASE_VERSION erases
        // all stored history. The drop has to run before onCreate.
        db.execSQL(EntryContract.SQL_DELETE_ENTRIES);
        onCreate(db);
    }
}
