/*
 * Runs a switch to an engine mode on the calling thread and reports progress and the outcome
 * through a ProgressController. Mode 2 requires the engine library and downloads signature files
 * only when they are missing, then cleans the download folder on a background thread. Other modes
 * just step the progress bar.
 */
package com.cyroza.engine.switcher;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.core.EngineStatus;
import com.cyroza.engine.switcher.task.ProgressController;
import com.cyroza.engine.util.Logger;

public final class AvEngineSwitcher {

	private final EngineContext context;
	private ProgressController controller;

	public AvEngineSwitcher(EngineContext context) {
		this.context = context;
	}

	/**
	 * Returns -7 whenever checkReady reports a cancel request, -1 on failure, 0 when nothing had
	 * to be downloaded and 1 after a fresh download; every path except -7 ends with
	 * controller.finish.
	 */
	public final int switchEngine(int mode, ProgressController controller) {
		boolean siglib = false;
		int flag;
		int result;

		this.controller = controller;

		if (controller.checkReady(true)) {
			return -7;
		}

		if (mode == 2) {
			siglib = AvEngineHelper.isEngineReady(context);
			if (!siglib) {
				Logger.warn("AvEngineSwitcher", "avtEngine verify fail,It may not exist");
				controller.finish(-1);
				return -1;
			}

			// True here means the signature files are missing and must be downloaded.
			siglib = !AvEngineHelper.isSiglibReady(context);

			controller.setProgress(10);

			if (controller.checkReady(true)) {
				return -7;
			}

			if (!EngineStatus.isAvailable()) {
				controller.finish(-1);
				return -1;
			}

			AvtEngineDownloader downloader = new AvtEngineDownloader(context);
			downloader.setProgressController(controller);

			controller.setProgress(50);

			if (controller.checkReady(true)) {
				return -7;
			}

			if (!EngineStatus.isAvailable()) {
				controller.finish(-1);
				return -1;
			}

			if (siglib) {
				flag = downloader.downloadEngine();
			} else {
				flag = 0;
			}

			if (controller.checkReady(true)) {
				return -7;
			}

			new Thread(new UpdateDirCleaner(downloader)).start();
		} else {
			flag = 0;

			controller.setProgress(10);

			if (controller.checkReady(true)) {
				return -7;
			}
		}

		controller.setProgress(90);
		if (controller.checkReady(true)) {
			return -7;
		}

		if (flag == -1) {
			result = -1;
		} else {
			result = 1;
		}
		if (flag == 0) {
			result = 0;
		}

		controller.finish(result);

		return result;
	}

	public final boolean isRunning() {
		return this.controller != null && this.controller.isCancelled();
	}

	public final void cancel() {
		if (controller != null) {
			controller.setReady();
		}
	}
}
