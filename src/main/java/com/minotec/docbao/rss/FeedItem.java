/*
 * Holds one parsed feed entry; the parsers fill a single reused instance through the setters, then
 * store a copy of it and clear it for the next entry.
 */
package com.minotec.docbao.rss;

import java.net.MalformedURLException;
import java.net.URL;

public class FeedItem implements Comparable<FeedItem>, Copyable<FeedItem> {
	private String date;
	private String description;
	private String content;
	public String image;
	private URL link;
	private String title;
	public String pubDate;
	
	@Override
	public int compareTo(final FeedItem another) {
		// Orders by date, newest text first: for dates "b" and "a", a.compareTo(b) is positive, so
		// b sorts first. Dates compare as raw strings, and a null date on either item throws
		// NullPointerException.
		return another == null ? 1 : another.date.compareTo(date);
	}



	@Override
	public boolean equals(final Object obj) {
		// Same as Object.equals, so two items with identical fields are unequal unless they are
		// the same object.
		return super.equals(obj);
	}

	@Override
	public FeedItem copy() {
		final FeedItem copy = newInstance();
		copyTo(copy);
		return copy;
	}

	@Override
	public void copyTo(final FeedItem dest) {
		dest.setTitle(this.title);
		dest.setDescription(this.description);
		// copyTo needs a non-null link: toExternalForm on null throws NullPointerException, so an
		// item must have had a link set before it is copied.
		dest.setLink(this.link.toExternalForm());
		dest.setDate(this.date);
		dest.setContent(this.content);
		dest.setImage(this.image);
		dest.setPubDate(this.pubDate);
	}

	/** Empties every element but the link, which copyTo needs in each item. */
	public void clear() {
		title = description = content = date = image = pubDate = null;
	}

	@Override
	public FeedItem newInstance() {
		return new FeedItem();
	}

	// getters and setters
	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public URL getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public void setDate(final String lastBuildDate) {
		this.date = lastBuildDate;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setImage(final String image) {
		this.image = image;
	}

	public void setLink(final String link) {
		try {
			this.link = new URL(link);
		} catch (final MalformedURLException e) {
			throw new RuntimeException(e); // just wrap and rethrow
		}
	}

	public void setPubDate(final String pubDate) {
		this.pubDate = pubDate;
	}

	public void setTitle(final String title) {
		this.title = title;
	}
}
