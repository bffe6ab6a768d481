/*
 * Holds one category's metadata together with an in-memory list of its Article posts, which
 * callers fill and replace through addPost, setPosts and replacePosts.
 */
package com.minotec.docbao.feed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A news category and the posts loaded for it.
 */
public class NewsCategory {
	public String sourceUrl;
	public String summary;
	public String altTitle;
	public int newCount;
	private int id;
	private String title;
	public int totalCount;
	private String icon;
	public String thumb;
	public boolean selected;
	public int position;
	
	private ArrayList<Article> posts;
	/**
	 * Static, so every constructor call overwrites the context that all instances return from
	 * getContext.
	 */
	static Context appContext;
	
	public NewsCategory(int id, String title,String icon,String thumb,Context context) {
		this.posts = new ArrayList<Article>();
		this.appContext = context;
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.position = 0;
		this.thumb = thumb;
		
	}
	 
	public void addPost(Article po){
		posts.add(po);
	}
	
	public void clearPosts(){
		posts.clear();
	}
	
	public String getSummary() {
		return summary;
	}
	
	public Context getContext() {
		return appContext;
	}
	
	public String getAltTitle() {
		return altTitle;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public int getNewCount() {
		return newCount;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this category's posts.
	 */
	public ArrayList<Article> getPosts(){
		return posts;
	}
	
	public int getId() {
		return id;
	}
	
	public String getSourceUrl() {
		return sourceUrl;
	}
	public String getThumb() {
		return thumb;
	}
	
	/**
	 * Reads the date of the last element, so the result depends on list order; throws when there
	 * are no posts.
	 */
	public Long getLatestPostTime(){
		return posts.get(posts.size()-1).getDateMillis();
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getTotalCount(){
		return totalCount;
	}

	public void setPosts(ArrayList<Article> posts) {
		
		// Copies into the existing list instead of swapping references, so a list obtained earlier
		// from getPosts sees the new contents.
		this.posts.clear();
		for(Article article : posts){
			this.posts.add(article);
		}
	}
	public void replacePosts(List<Article> posts) {
		
		this.posts.clear();
		for(Article article : posts){
			this.posts.add(article);
		}
	}
}
