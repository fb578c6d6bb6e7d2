/*
 * Background task that deletes the avt/update folder in the downloader's data directory, where
 * downloaded archives are saved.
 */
package com.cyroza.engine.switcher;

import com.cyroza.engine.util.PathUtils;

final class UpdateDirCleaner implements Runnable {

	final AvtEngineDownloader downloader;

	UpdateDirCleaner(AvtEngineDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		PathUtils.deletePath(this.downloader.context.getDataDir() + "/avt/update");
	}
}
