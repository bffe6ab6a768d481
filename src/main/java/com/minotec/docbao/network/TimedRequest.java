/*
 * Fetches the app's configuration, installs it as the shared AppConfig, then passes the raw JSON
 * text to the listener. The URL is the result of MaterialMenuView.d with
 * System.currentTimeMillis() appended, so each request URL differs.
 */
package com.minotec.docbao.network;

import com.balysv.materialmenu.MaterialMenuView;
import com.minotec.docbao.basemore.DataDownloader;
import com.minotec.docbao.imageutil.HttpClientProvider;
import com.minotec.docbao.imageutil.ImageUtils;
import com.minotec.docbao.model.AppConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TimedRequest extends DataDownloader {
	Object tag;

	public TimedRequest(final Object tag, final DownloadListener callback) {
		this.tag = tag;
		setListener(callback);
	}

	public void execute() {
		final Call call = HttpClientProvider.getInstance()
				.getClient()
				.newCall(
						ImageUtils.buildRequest(MaterialMenuView.d("Wdx+hnyLJ6/iGMueX+jj3joCjquDf3jIu4xsm7WnmJJ0jEDLr6nsIa7xQHIqsfVuhKEvl7JKFTIrK6t8ZK0ttg==") +
								System.currentTimeMillis(), tag));
		call.enqueue(new ConfigCallback());
	}

	class ConfigCallback implements Callback {

		@Override
		public void onFailure(final Call call, final IOException e) {
			listener.onDownloadFailed();
			e.printStackTrace();
		}

		@Override
		public void onResponse(final Call call, final Response response) throws IOException {
			final String json = response.body().string();
			// A parse failure is only printed: the previous AppConfig stays in place, and the
			// listener is still told the download completed.
			try {
				AppConfig.setInstance(ImageUtils.getGson().fromJson(json, AppConfig.class));

			} catch (final Exception e) {
				e.printStackTrace();
			}

			listener.onDownloadComplete(json);
		}
	}

}
