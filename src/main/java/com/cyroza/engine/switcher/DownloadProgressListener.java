/*
 * Converts download progress into increments on the downloader's progress controller, scaled by 35
 * and sent only when the scaled value rises; for example, 0.5 gives 17, then 0.6 adds 4.
 */
package com.cyroza.engine.switcher;

import com.cyroza.engine.net.ProgressListener;

final class DownloadProgressListener implements ProgressListener {

	private int lastPercent;
	final AvtEngineDownloader downloader;

	DownloadProgressListener(AvtEngineDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onProgress(float percent) {
		int newProgress = (int) (percent * 35.0f);
		int addProgress = newProgress - lastPercent;
		if (addProgress > 0) {
			downloader.progressController.addProgress(addProgress);
			lastPercent = newProgress;
		}
	}
}
