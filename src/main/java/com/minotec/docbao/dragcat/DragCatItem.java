/*
 * Immutable tile value. The constructor stores whatever it is given, so span, id and the strings
 * are never checked, and null strings come back as null.
 */
package com.minotec.docbao.dragcat;

/**
 * One tile of a category grid: image URI, column span, title, category code and numeric id.
 */
public class DragCatItem {
	private final String imageUrl;
	private final int span;
	private final String title;
	private final String categoryCode;
	private final int id;

	public DragCatItem(String imageUrl, int span, String title, String categoryCode, int id) {
		this.imageUrl = imageUrl;
		this.span = span;
		this.title = title;
		this.categoryCode = categoryCode;
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getSpan() {
		return span;
	}

	public String getTitle() {
		return title;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public int getId() {
		return id;
	}
}
