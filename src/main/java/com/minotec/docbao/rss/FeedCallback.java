/*
 * Receives the outcome of a feed load: either the parsed items or the exception.
 */
package com.minotec.docbao.rss;

import java.util.List;

public abstract class FeedCallback {
	public abstract void onSuccess(List<FeedItem> items);

	public abstract void onError(Exception e);
}
