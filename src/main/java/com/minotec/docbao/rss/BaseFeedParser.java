package com.minotec.docbao.rss;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseFeedParser implements FeedReader {

	final URL url;
	// names of the XML tags
	static final String TITLE = "title";
	static final String DESCRIPTION = "description";
	static final String CONTENT = "content";
	static final String LINK = "link";
	static final String ITEM = "item";
	static final String LAST_BUILD_DATE = "lastBuildDate";
	static final String IMAGE = "image";

	protected BaseFeedParser(final String feedUrl) {
		try {
			this.url = new URL(feedUrl);
		} catch (final MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream openStream() {
		try {
			HttpURLConnection uc;

			if (url.getProtocol().toLowerCase().equals("https")) {
				final HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				uc = httpsConn;
			} else {
				uc = (HttpURLConnection) url.openConnection();
			}

			return uc.getInputStream();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}
}
