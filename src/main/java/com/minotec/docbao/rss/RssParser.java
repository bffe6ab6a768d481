/*
 * Parses a standard RSS document, rss then channel then item, into FeedItems using android.sax
 * listeners that fill one reused item and append a copy at each closing item tag. parse blocks on
 * the network, so loadAsync runs it on an AsyncTask and hands the list or the exception to the
 * FeedCallback on the main thread.
 */
package com.minotec.docbao.rss;

import android.os.AsyncTask;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class RssParser extends BaseFeedParser {
	private FeedCallback callback;

	public RssParser(final String feedUrl, final FeedCallback callback) {
		super(feedUrl);
		this.callback = callback;
	}

	@Override
	public List<FeedItem> parse() {
		// dummy item
		final FeedItem currentItem = new FeedItem();
		// rss parent element
		final RootElement root = new RootElement("rss");
		// each item must be stored in an array list
		final List<FeedItem> itemList = new ArrayList<FeedItem>();

		// Only item elements directly inside channel are read; channel-level elements such as the
		// channel's own title trigger no listener.
		final Element channel = root.getChild("channel");
		final Element item = channel.getChild(ITEM);

		// creating EndElement listener
		final EndElementListener endElementItem = new EndElementListener() {
			@Override
			public void end() {
				// For an item holding a title "A" and a valid link, the title and link listeners
				// fire at their closing tags first, then this listener appends a copy holding "A"
				// and that link.
				itemList.add(currentItem.copy());
				// so that an element the next item lacks is not carried over into it
				currentItem.clear();
			}
		};

		item.setEndElementListener(endElementItem);

		// setting ListenerHandlers for children elements of ITEM
		final Element title = item.getChild(TITLE);
		final Element link = item.getChild(LINK);
		final Element description = item.getChild(DESCRIPTION);
		final EndTextElementListener returnTitle = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				currentItem.setTitle(body);

			}
		};
		title.setEndTextElementListener(returnTitle);

		final EndTextElementListener returnLink = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				// An empty or relative link such as "/news/1" makes new URL throw; the
				// RuntimeException aborts parsing, and loadAsync reports it through onError.
				currentItem.setLink(body);

			}
		};
		link.setEndTextElementListener(returnLink);

		final EndTextElementListener returnDescription = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				currentItem.setDescription(body);
			}
		};
		description.setEndTextElementListener(returnDescription);

		// Matches content:encoded only when its namespace URI is exactly this string; it and plain
		// content both set content, and the later one in an item wins.
		final Element contentEncoded = item.getChild(
				"http://purl.org/rss/1.0/modules/content/", "encoded");

		final EndTextElementListener returnContentEncoded = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				currentItem.setContent(body);

			}
		};


		contentEncoded.setEndTextElementListener(returnContentEncoded);

		final Element content = item.getChild(CONTENT);

		final EndTextElementListener returnContent = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				currentItem.setContent(body);

			}
		};

		content.setEndTextElementListener(returnContent);

		final Element date = item.getChild(LAST_BUILD_DATE);

		final EndTextElementListener returnDate = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				currentItem.setDate(body);

			}
		};
		date.setEndTextElementListener(returnDate);

		final Element image = item.getChild(IMAGE);

		final EndTextElementListener returnImage = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				currentItem.setImage(body);
			}
		};

		image.setEndTextElementListener(returnImage);

		// published date
		final Element pubDate = item.getChild("pubDate");

		final EndTextElementListener returnPubDate = new EndTextElementListener() {
			@Override
			public void end(final String body) {
				currentItem.setPubDate(body);

			}
		};
		pubDate.setEndTextElementListener(returnPubDate);

		// The stream is closed when parsing ends, bytes are decoded as UTF-8, and every failure
		// leaves as a RuntimeException.
		try (InputStream in = openStream()) {
			// the actual xml parsing
			Xml.parse(in,
					Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}

		return itemList;
	}

	public void loadAsync() {
		// Each call starts a new task that runs parse on a new connection and delivers its own
		// callback.
		new AsyncTask() {
			private List<FeedItem> items;
			private Exception exception;

			@Override
			protected void onPostExecute(final Object result) {
				// An exception takes precedence over items; on success the list is empty when the
				// feed has no matching item.
				if (this.exception != null) {
					if (callback != null) {
						callback.onError(exception);
					}
				} else {
					if (callback != null) {
						callback.onSuccess(items);
					}
				}
			}

			@Override
			protected Object doInBackground(final Object... params) {
				try {
					this.items = parse();
				} catch (final Exception e) {
					this.exception = e;
				}
				return null;
			}
		}.execute();
	}
}
