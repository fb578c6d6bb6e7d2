/*
 * Tracks progress for one switch task and forwards progress, cancel results and the final phase to
 * a TaskHandler. setReady marks a cancel request that checkReady reports, and finish lets an
 * optional ResultChecker reject a non-negative result.
 */
package com.cyroza.engine.switcher.task;

import com.cyroza.engine.ability.AbilityTarget;

public final class ProgressController {

	private volatile boolean cancelled;
	private volatile boolean ready;

	private int progress;

	private final TaskHandler handler;
	private ResultChecker callback;

	private AbilityTarget checker;

	public ProgressController(TaskHandler handler) {
		this.handler = handler;
	}

	public final void cancel() {
		if (handler != null) {
			handler.sendDone();
		}
		cancelled = true;
	}

	public final void addProgress(int value) {
		setProgress(progress + value);
	}

	public final void setCallback(ResultChecker callback) {
		this.callback = callback;
	}

	public final void setChecker(AbilityTarget checker) {
		this.checker = checker;
	}

	public final boolean checkReady(boolean success) {
		if (ready && handler != null) {
			handler.sendResult(success);
			cancelled = false;
		}
		return ready;
	}

	public final void setReady() {
		ready = true;
	}

	/**
	 * Moves only forward, one step at a time with a 20 ms pause, posting each value; from 10 to 50
	 * that is 40 messages over about 800 ms.
	 */
	public final void setProgress(int progress) {
		int interval = progress - this.progress;

		if (interval > 0) {
			for (int i = 0; i < interval; i++) {
				this.progress++;
				handler.sendProgress(this.progress);
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void finish(int result) {
		boolean ready = true;
		// A checker that rejects the result turns the posted phase into -1.
		if (callback != null && checker != null && result >= 0) {
			ready = callback.check(checker);
			checkReady(false);
		}

		if (handler != null) {
			handler.sendPhase((ready ? result : -1));
		}

		cancelled = false;
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
