package com.minotec.docbao.basemore;

public class DataDownloader {

	public DownloadListener listener;

	public void setListener(DownloadListener dataDownloadListener) {
		this.listener = dataDownloadListener;
	}

	/**
	 * Callbacks for a download. A completed download hands over an untyped payload.
	 */
	public interface DownloadListener {

		public void onDownloadFailed();

		public void onDownloadComplete(Object data);

	}
}
