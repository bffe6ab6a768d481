/*
 * Wraps a single SQLite database, TIN24H at schema version 2, shared through getInstance. It works
 * with two tables. POSTHOME holds cached posts with their downloaded text and last-read time.
 * CATEGORY is dropped, recreated and filled by CategoryLoadTask. onCreate and onUpgrade run no
 * statements, so the tables must exist before any query here. Post rows become Article objects by
 * column position, and writes go through ContentValues or compiled statements, with most failures
 * caught and ignored.
 */
package com.minotec.docbao.feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsDatabase extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call and reused afterwards, keeping the Context that was
	 * passed first.
	 */
	private static NewsDatabase instance;
	private String databaseName;
	public NewsDatabase(Context context) {
		super(context, "TIN24H", null, 2);
	}
	
	public static NewsDatabase getInstance(Context context){
		if (instance == null){
			instance = new NewsDatabase(context);
		}
		return instance;
	}
	/**
	 * Table name used by most post queries; updateContent names POSTHOME literally, so both must
	 * change together.
	 */
	String postTable = "POSTHOME";
	
	@Override
	public void onCreate(SQLiteDatabase db) {}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Stores the read time for one post and returns how many rows changed, 0 when no post has that
	 * id; getRecentlyRead treats any value above 0 as read.
	 */
	public int updateReadTime(int postid,Long timenow) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("timeread", timenow);
		return db.update(postTable, values, "id = ?", new String[] { Integer.toString(postid) });
	}
	
	/**
	 * Returns an open cursor that the caller must close.
	 */
	public Cursor rawQuery(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery(query, null);
	}
	
	public void execSql(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query);
		
	}
	
	/**
	 * Values follow the CATEGORY column order: id, name, status, icon, pos, show, thumb, with show
	 * always 0. Any failure is swallowed, so the row is simply missing; this includes a null
	 * string argument, which bindString rejects, or an id already present under the primary key.
	 */
	public  void insertCategory(int id, String name, String status, String icon, int pos,String thumb){
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteStatement stat = db.compileStatement("INSERT INTO CATEGORY VALUES(?,?,?,?,?,?,?)");
		stat.clearBindings();
		stat.bindDouble(1,id) ;
		stat.bindString(2,name);
		stat.bindString(3, status);
		stat.bindString(4,icon);
		stat.bindDouble(5,pos) ;
		stat.bindDouble(6,0);
		stat.bindString(7,thumb);
		stat.executeInsert(); 
		}catch(Exception e){}
	}
	
	 /**
	  * Returns every CATEGORY row as a map from column name to text, ordered by pos, so inactive
	  * categories with pos 0 come before active ones numbered 1 upward; an empty table gives an
	  * empty list.
	  */
	 public ArrayList<HashMap<String, String>> getCategories() {
		 ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
		 SQLiteDatabase db = this.getReadableDatabase();
		 String selectQuery = "SELECT  * FROM CATEGORY ORDER BY POS ASC";
         Cursor cursor = db.rawQuery(selectQuery, null);
         // Move to first row
         if (cursor.moveToFirst()) {
        	    do {
	            HashMap<String, String> map = new HashMap<String, String>();
	            map.put("id", cursor.getString(0));
	            map.put("name", cursor.getString(1));
	            map.put("status", cursor.getString(2));
	            map.put("icon", cursor.getString(3));	
	            map.put("pos", cursor.getString(4));	
	            map.put("show", cursor.getString(5));
	            map.put("thumb", cursor.getString(6));
	            categoryList.add(map);
        	   } while (cursor.moveToNext());
        	  }
         cursor.close();
         return categoryList;
    }
	
	
           
	public void updateContent(String content, Integer id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// The id is concatenated into the statement, while the content text is bound as a
			// parameter; failures are ignored. Once content is non-empty, the post is returned by
			// getSavedPosts and getPostsWithContent.
			SQLiteStatement stat = db.compileStatement("UPDATE POSTHOME SET content = ? WHERE id =" + id);
			stat.clearBindings();
			stat.bindString(1, content);
			stat.executeInsert();
		} catch (Exception e) {

		}
	}

	/**
	 * Inserts with content set to empty, which keeps the post out of the content-filtered queries
	 * until updateContent fills it; any SQL failure, such as a constraint conflict, is silently
	 * ignored.
	 */
	public void insertPost(Article article) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", article.getId());
		values.put("post_title", article.getTitle());
		values.put("post_name", article.getLink());
		values.put("post_img", article.getImages());
		values.put("post_date", article.getDateMillis());
		values.put("post_content", article.getBody());
		values.put("post_des", article.getContent());
		values.put("cat_id", article.getCategoryId());
		values.put("content", "");
		values.put("timeread", article.getTimeRead());
		try {
			db.insertOrThrow(postTable, null, values);
		   
		} catch (SQLException e) {
			}
	}

	/**
	 * Same insert as insertPost but reports success, so callers can tell a stored post from one
	 * the database rejected.
	 */
	public boolean tryInsertPost(Article article) {
		boolean res = true;
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", article.getId());
		values.put("post_title", article.getTitle());
		values.put("post_name", article.getLink());
		values.put("post_img", article.getImages());
		values.put("post_date", article.getDateMillis());
		values.put("post_content", article.getBody());
		values.put("post_des", article.getContent());
		values.put("cat_id", article.getCategoryId());
		values.put("content", "");
		values.put("timeread", article.getTimeRead());
		try {
			db.insertOrThrow(postTable, null, values);
		} catch (SQLException e) {
			res = false;
		}
		return res;
	}

	/**
	 * Returns 0 when no post has this id.
	 */
	public int getCategoryOfPost(int postid) {
		int catid = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT cat_id FROM " + postTable + " WHERE id = " + postid + " ";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToNext()) {
			catid = cursor.getInt(0);
		}
		cursor.close();
		return catid;
	}

	/**
	 * Returns the post with this id only if its content column is non-empty, so the list holds at
	 * most the rows with that id.
	 */
	public List<Article> getSavedPosts(int id) {

		List<Article> postsList = new ArrayList<Article>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + postTable + " WHERE id =" + id + " AND content != ''";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				// Column positions map as 0 id, 1 cat_id, 2 post_title, 3 post_name as link, 4
				// post_des as content, 5 post_content as body, 6 post_date, 7 post_img, 8 content
				// into Article's book field, and 9 timeread. Every reader below uses the same
				// mapping, so the POSTHOME column order must match it.
				Article post = new Article(Integer.parseInt(cursor.getString(0)), cursor.getString(2),
																				cursor.getString(3),
																				cursor.getString(7), 
																				Long.parseLong(cursor.getString(6)), 
																				cursor.getString(5), 
																				cursor.getString(4), 
																				Integer.parseInt(cursor.getString(1)),
																				cursor.getString(8),
																				Long.parseLong(cursor.getString(9)));
				postsList.add(post);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return postsList;
	}

	/**
	 * Pages backwards through one category by id: rows with id below lastid, highest first, at
	 * most numPost. Example: lastid 100 and numPost 10 return the ten largest ids under 100 in
	 * that category, and the smallest of them serves as the next lastid.
	 */
	public List<Article> getPostsBefore(int numPost, Integer cat, Integer lastid) {
		List<Article> postsList = new ArrayList<Article>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "";
		if (cat == null) {
			selectQuery = "";
		} else {
			selectQuery = "SELECT * FROM " + postTable + " WHERE id < " + lastid + " AND ( cat_id  =  " + cat + " ) ORDER BY id DESC LIMIT " + numPost + " ";
		}
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			int id = 0;
			do {
				Article post = new Article(Integer.parseInt(cursor.getString(0)), cursor.getString(2),
																							cursor.getString(3),
																							cursor.getString(7), 
																							Long.parseLong(cursor.getString(6)), 
																							cursor.getString(5), 
																							cursor.getString(4), 
																							Integer.parseInt(cursor.getString(1)),
																							cursor.getString(8),
																							Long.parseLong(cursor.getString(9)));
				if (cat == null) {   /* neu cac gia tri id khac nhau thi them vo mang ko*/
					int curid = Integer.parseInt(cursor.getString(0));
					if (curid != id) {
						postsList.add(post);
					}
					id = curid;
				} else {
					postsList.add(post);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return postsList;
	}

	/**
	 * Returns null when no row has this id.
	 */
	public Article getPostById(Integer p_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM "  + postTable + " WHERE id= " + p_id + " ";
		Cursor cursor = db.rawQuery(selectQuery, null);
		Article post = null;
		if (cursor.moveToFirst()) {
			post = new Article( 
					Integer.parseInt(cursor.getString(0)), 
					cursor.getString(2), 
					cursor.getString(3), 
					cursor.getString(7), 
					Long.parseLong(cursor.getString(6)), 
					cursor.getString(5), 
					cursor.getString(4), 
					Integer.parseInt(cursor.getString(1)),
					cursor.getString(8),
					Long.parseLong(cursor.getString(9)));
		}
		cursor.close();
		return post;
	}

	/**
	 * Every post whose content has been filled in, newest post_date first.
	 */
	public List<Article> getPostsWithContent() {
		List<Article> postsList = new ArrayList<Article>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + postTable + " WHERE content != '' ORDER BY post_date DESC ";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
					Article post = new Article(
							Integer.parseInt(cursor.getString(0)), 
							cursor.getString(2), 
							cursor.getString(3),
							cursor.getString(7), 
							Long.parseLong(cursor.getString(6)), 
							cursor.getString(5), 
							cursor.getString(4), 
							Integer.parseInt(cursor.getString(1)),
							cursor.getString(8),
							Long.parseLong(cursor.getString(9)));
				postsList.add(post);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return postsList;
	}

	/**
	 * Newest posts of one category by post_date, at most numPost; any exception ends reading and
	 * returns the posts collected so far.
	 */
	public List<Article> getLatestPosts(int numPost, Integer catId, long timeread) {
		String selectQuery = "";
		List<Article> postsList = new ArrayList<Article>();
		SQLiteDatabase db = this.getReadableDatabase();
		if (catId == null) {
			selectQuery = "";
		} else {
			selectQuery = "SELECT * FROM "+ postTable +" WHERE ( cat_id =  " + catId + " ) ORDER BY post_date DESC LIMIT "+ numPost +" ";
		}

		try {

			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				int id = 0;
				do {
					Article post = new Article( Integer.parseInt(cursor.getString(0)), 
							cursor.getString(2), 
							cursor.getString(3), 
							cursor.getString(7),
							Long.parseLong(cursor.getString(6)), 
							cursor.getString(5), 
							cursor.getString(4), 
							Integer.parseInt(cursor.getString(1)),
							cursor.getString(8),
							Long.parseLong(cursor.getString(9)));
					if (catId == null) {
						int curid = Integer.parseInt(cursor.getString(0));
						if (curid != id) {
							postsList.add(post);
						}
						id = curid;
					} else {
						postsList.add(post);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return postsList;
	}

	public List<Article> getNoPosts() {
		List<Article> postsList = new ArrayList<Article>();
		return postsList;
	}
	
	/**
	 * Categories with a non-zero pos, which are the active ones numbered by CategoryLoadTask. The
	 * query has no ORDER BY, so rows are not sorted by pos, and the caller must close the cursor.
	 */
	public Cursor getCategoriesByPos() {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.rawQuery("SELECT  * FROM CATEGORY WHERE POS != 0 ", null);
	}

	/**
	 * Posts that have been read, most recently read first, at most numpost.
	 */
	public List<Article> getRecentlyRead(int numpost) {
		List<Article> postsList = new ArrayList<Article>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + postTable + " WHERE timeread > 0 ORDER BY timeread DESC LIMIT " + numpost + " ";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Article post = new Article(Integer.parseInt(cursor.getString(0)), cursor.getString(2),
																				cursor.getString(3), cursor.getString(7),
																				Long.parseLong(cursor.getString(6)), 
																				cursor.getString(5), 
																				cursor.getString(4), 
																				Integer.parseInt(cursor.getString(1)),
																				cursor.getString(8),
																				Long.parseLong(cursor.getString(9)));
				postsList.add(post);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return postsList;
	}
	
	/**
	 * Sets one category's menu position and returns the number of rows changed; a pos of 0 keeps
	 * it out of getCategoriesByPos.
	 */
	public int updateCategoryPos(int id,int pos) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pos", pos);
		return db.update("CATEGORY", values, "ID = ?", new String[] { String.valueOf(id) });
	}
}
