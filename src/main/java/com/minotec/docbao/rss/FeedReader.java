/*
 * Single contract for reading a feed: parse returns its items as a list.
 */
package com.minotec.docbao.rss;

import java.util.List;

public interface FeedReader {
	public List<FeedItem> parse();
}
