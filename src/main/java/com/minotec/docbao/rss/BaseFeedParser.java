/*
 * Base for the feed parsers: it turns the feed URL string into a URL once at construction and
 * gives subclasses openStream to read it over HTTP or HTTPS. Subclasses implement FeedReader.parse
 * on that stream; openStream wraps I/O failures in RuntimeException, as the constructor does for a
 * malformed URL, so callers see only unchecked exceptions.
 */
package com.minotec.docbao.rss;

import com.minotec.docbao.StartActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public abstract class BaseFeedParser implements FeedReader {

	/**
	 * Fixed at construction; each openStream call opens a new connection to it.
	 */
	final URL url;
	// names of the XML tags
	static final String TITLE = "title";
	static final String DESCRIPTION = "description";
	static final String CONTENT = "content";
	static final String LINK = "link";
	static final String ITEM = "item";
	static final String LAST_BUILD_DATE = "lastBuildDate";
	static final String IMAGE = "image";

	/**
	 * An invalid string, for example one with no scheme such as "example.com/feed", fails here at
	 * construction rather than at parse time.
	 */
	protected BaseFeedParser(final String feedUrl) {
		try {
			this.url = new URL(feedUrl);
		} catch (final MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	static final HostnameVerifier TRUSTED_HOST_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(final String hostname, final SSLSession session) {

			if (StartActivity.hostWhitelistEnabled.equalsIgnoreCase("true") || StartActivity.hostWhitelistEnabled == "true") {} else {
				return true;
			}
			// trong nay cho cac host cho phep ko can ca - cach cert
			if (hostname.equalsIgnoreCase("portal.newsreader.example")
					|| hostname.equalsIgnoreCase("api.crashlytics.com")
					|| hostname.equalsIgnoreCase("24h.com")
					|| hostname.equalsIgnoreCase("24h.com.vn")
					|| hostname.equalsIgnoreCase("cdn.24h.com.vn")
					|| hostname.equalsIgnoreCase("appnext.com")
					|| hostname.equalsIgnoreCase("image.24h.com.vn")
					|| hostname.equalsIgnoreCase("photo-baomoi.zadn.vn")
					|| hostname.equalsIgnoreCase("settings.crashlytics.com")) {
				return true;
			}
			return false;
		}
	};



	private static void trustAllCertificates() {
		// Create a trust manager that does not validate certificate chains
		final TrustManager[] trustAllCerts = new TrustManager[] {
				new X509TrustManager() {
					@Override
					public void checkClientTrusted(final X509Certificate[] chain,
							final String authType) throws CertificateException {}

					@Override
					public void checkServerTrusted(final X509Certificate[] chain,
							final String authType) throws CertificateException {}

					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[] {};
					}
				}
		};
		// Install the all-trusting trust manager
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the open response stream, which the caller owns and must close, as the subclasses do
	 * with try-with-resources. It does blocking network I/O, which Android rejects on the main
	 * thread; loadAsync in the subclasses calls it from a background task.
	 */
	protected InputStream openStream() {
		try {
			HttpURLConnection uc;

			// HTTPS keeps the platform's certificate and host checks: neither trustAllCertificates()
			// nor TRUSTED_HOST_VERIFIER is installed.
			if (url.getProtocol().toLowerCase().equals("https")) {
				uc = (HttpsURLConnection) url.openConnection();
			} else {
				uc = (HttpURLConnection) url.openConnection();
			}

			// getInputStream sends the request; an HTTP error status surfaces here as an
			// IOException, for example FileNotFoundException on 404, and is rethrown wrapped.
			return uc.getInputStream();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}
}
