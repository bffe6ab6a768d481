package com.minotec.docbao.basemore;

public class DataDownloader {

	public DownloadListener listener;

	public void setListener(DownloadListener dataDownloadListener) {
		this.listener = dataDownloadListener;
	}

	/**
	 * Callbacks for a download. A failure hands over an untyped payload.
	 */
	public interface DownloadListener {

		public void onDownloadComplete();

		public void onDownloadFailed(Object data);

	}
}
