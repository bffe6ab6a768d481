/*
 * Fetches a JSON array from url in the background through HttpJsonClient using the given mode, and
 * hands it unchanged to the AsyncTask callbacks. With mode 0 and step 2 the array is treated as
 * the category list. In that case the CATEGORY table is dropped and recreated in NewsDatabase, and
 * each entry is then inserted with a menu position. parseArticle separately turns one post's
 * string fields into an Article.
 */
package com.minotec.docbao.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;

import com.minotec.docbao.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoadTask extends AsyncTask<String, String, JSONArray> {
	String url;
	Integer step;
	Integer mode;
	NewsCategory category;
	Boolean showToast = false;
	private final Activity activity;

	public CategoryLoadTask(String url, Integer mode, Integer step, Activity activity, Boolean showtoast) {
		this.url = url;
		this.mode = mode;
		this.step = step;
		this.showToast = showtoast;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * Maps its arguments onto Article's constructor: name becomes the link, thum the image list,
	 * contentsub the body and content the content, with book left empty. xdate is read as
	 * yyyy-MM-dd HH:mm:ss in the default time zone. The title goes through Html.fromHtml to turn
	 * markup and entities into plain text. id and cat must be decimal integers.
	 */
	public static Article parseArticle(String id,String xdate, String title, String name, String cat, String content, String contentsub, String thum,long timeread) {
		Date date = null;
		long finaldate = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = fmt.parse(xdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		finaldate = date.getTime();
		return new Article(
				Integer.parseInt(id), 
				Html.fromHtml(title).toString(), 
				name, thum, finaldate, contentsub,content, Integer.parseInt(cat),"",timeread);
	}

	@Override
	protected JSONArray doInBackground(String... args) {
		HttpJsonClient jParser = new HttpJsonClient();
		JSONArray entries = jParser.fetchJsonArray(url, mode);
		// mode and step are unboxed here, so neither may be null.
		if (mode == 0 && step == 2) {
			try {
				// Dropping first makes each refresh replace the old categories; errors from either
				// statement are swallowed.
				NewsDatabase.getInstance(activity).execSql("DROP TABLE IF EXISTS CATEGORY");
				NewsDatabase.getInstance(activity).execSql("CREATE TABLE IF NOT EXISTS CATEGORY(id INTERGER PRIMARY KEY, name VARCHAR, status VARCHAR, icon VARCHAR null, pos INTERGER, show INTERGER, thumb VARCHAR)");
			}catch(Exception e){}			
			try {
				Integer[] ids = new Integer[entries.length()];
				String[] names = new String[entries.length()];
				String[] status = new String[entries.length()];
				String[] icons = new String[entries.length()];
				String[] thumbs = new String[entries.length()];
				int pos = 0;
				for (int i = 0; i < entries.length(); i++) {
					JSONObject obj = entries.getJSONObject(i);
					ids[i] = obj.getInt("catid");
					names[i] = obj.getString("name");
					status[i] = obj.getString("status");
					icons[i] = obj.getString("icon");
					thumbs[i] = obj.getString("thumb");
					// active categories get consecutive menu positions, inactive ones get 0
					int menuPos;
					// Example: statuses active, inactive, active receive positions 1, 0 and 2.
					if (status[i].equalsIgnoreCase("active")) {
						pos += 1;
						menuPos = pos;
					} else {
						menuPos = 0;
					}
					NewsDatabase.getInstance(activity).insertCategory(ids[i], names[i], status[i], icons[i], menuPos,thumbs[i]);
				}
			} catch (JSONException e) {
				// A malformed entry stops the loop, and the rows already inserted stay in the
				// table.
				AppUtils.log("ko dc : " + e);
			}
		}
		return entries;
	}

	@Override
	protected void onPostExecute(JSONArray resuls) {

	}

}
