/*
 * Stores fetched articles in the local SQLite table described by EntryContract and reads them back
 * through the ArticleDbHelper given at construction. insertArticle first calls countByArticleId,
 * so a row whose articleid already exists is not added again. getAllArticles returns the rows
 * newest first by _id. Each method opens its own database handle from the helper, and the read
 * methods close it in finally. One shared instance sits in a static field that callers set and
 * read themselves.
 */
package com.minotec.docbao.articledb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minotec.docbao.model.Article;

import java.util.ArrayList;

public class ArticleDao {
	/**
	 * Holds whatever was last passed to setInstance; getInstance returns null until it is set.
	 */
	public static ArticleDao instance;
	
	public static ArticleDao getInstance() {
		return instance;
	}

	public static void setInstance(ArticleDao dao) {
		instance = dao;
	}

	ArticleDbHelper dbHelper;

	public ArticleDao(ArticleDbHelper _articleReaderDbHelper) {
		dbHelper = _articleReaderDbHelper;
	}

	/**
	 * A null where clause deletes every row of the entry table but keeps the table itself.
	 */
	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete(EntryContract.EntryColumns.TABLE_NAME, null, null);
		} catch (Exception e) {
			db.close();
		}
	}

	/**
	 * Returns the number of rows with this articleid, or 0 when there are none. The cursor and the
	 * database are closed in finally after reading.
	 */
	public int countByArticleId(String arcId) {
		String sql = "select count(*) from " + EntryContract.EntryColumns.TABLE_NAME + " where "
				+ EntryContract.EntryColumns.ARTICLE_ID + " = ?";
		String[] selectionArgs = { arcId };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = db.rawQuery(sql, selectionArgs);
		try {
			if (cur.moveToFirst()) {
				return cur.getInt(0);
			}
		} finally {
			cur.close();
			db.close();

		}
		return 0;
	}

	/**
	 * Cursor indexes follow the column order in EntryContract.SQL_CREATE_ENTRIES. Index 0 is _id,
	 * so reading starts at 1 with articleid and ends at 11 with content; reordering or adding
	 * columns there shifts every index here. An empty table gives an empty list.
	 */
	public ArrayList<Article> getAllArticles() throws Exception {
		ArrayList<Article> list = new ArrayList<Article>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A descending _id puts the most recently inserted rows first.
		String sql = "select * from "+EntryContract.EntryColumns.TABLE_NAME +" order by _id desc";
		Cursor cur = db.rawQuery(sql, null);
		try {
			while (cur.moveToNext()){
				Article mArticle = new Article();
				mArticle.id = cur.getString(1);
				mArticle.source = cur.getString(2);
				mArticle.thumb = cur.getString(3);
				mArticle.title = cur.getString(4);
				mArticle.summary = cur.getString(5);
				mArticle.site = cur.getString(6);
				mArticle.subSite = cur.getString(7);
				mArticle.publishedDate = cur.getString(8);
				mArticle.viewCount = cur.getString(9);
				mArticle.nextPage = cur.getString(10);
				mArticle.content = cur.getString(11);
				list.add(mArticle);
			}
		}finally {
			cur.close();
			db.close();
		}
		return list;
	}

	/**
	 * Returns the row id that SQLiteDatabase.insert reports (-1 when the insert itself fails), or
	 * 0 when a row with this articleid already exists.
	 */
	public long insertArticle(Article article) {
		long newRowId = 0;
		SQLiteDatabase db = null;
		try {
			// If the article has already insert, ignore
			if (countByArticleId(article.id) > 0) {
				return 0;
			}
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(EntryContract.EntryColumns.ARTICLE_ID, article.id);
			values.put(EntryContract.EntryColumns.SOURCE, article.source);
			values.put(EntryContract.EntryColumns.THUMB, article.thumb);
			values.put(EntryContract.EntryColumns.TITLE, article.title);
			values.put(EntryContract.EntryColumns.SUMMARY, article.summary);
			values.put(EntryContract.EntryColumns.SITE, article.site);
			values.put(EntryContract.EntryColumns.SUB_SITE, article.subSite);
			values.put(EntryContract.EntryColumns.PUBLISHED_DATE, article.publishedDate);
			values.put(EntryContract.EntryColumns.VIEW_COUNT, article.viewCount);
			values.put(EntryContract.EntryColumns.NEXT_PAGE, article.nextPage);
			values.put(EntryContract.EntryColumns.CONTENT, article.content);
			newRowId = db.insert(EntryContract.EntryColumns.TABLE_NAME, "null", values);
			db.close();
			return newRowId;
		} catch (Exception e) {
		} catch (Throwable e) {
			db.close();
		}
		// Reached only after the try threw; newRowId is still 0 unless the throw came after the
		// insert.
		return newRowId;
	}
	
}
