/*
 * Posts progress, result, phase and done events to the main thread, where handleMessage dispatches
 * them to the subclass callbacks. Once a result or phase has been handled, later progress messages
 * are ignored.
 */
package com.cyroza.engine.switcher.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class TaskHandler implements Handler.Callback {

	private static final int MSG_DONE = 0;
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_RESULT = 2;
	private static final int MSG_PHASE = 3;

	/**
	 * Bound to the main looper, so every callback runs on the main thread whatever thread sends
	 * the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private boolean finished;

	public final void sendDone() {
		handler.sendEmptyMessage(MSG_DONE);
	}

	public final void sendProgress(int progress) {
		Message message = handler.obtainMessage(MSG_PROGRESS);
		message.arg1 = progress;
		handler.sendMessage(message);
	}

	public final void sendResult(boolean result) {
		Message message = handler.obtainMessage(MSG_RESULT);
		if (result) {
			// A positive result drops pending progress messages, so no stale progress arrives
			// before it.
			handler.removeMessages(MSG_PROGRESS);
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
		}
		handler.sendMessage(message);
	}

	protected abstract void onDone();

	public final void sendPhase(int phase) {
		Message message = handler.obtainMessage(MSG_PHASE, phase, 0);
		handler.sendMessage(message);
	}

	protected abstract void onResult(boolean result);

	protected abstract void onProgress(int progress);

	protected abstract void onPhase(int phase);

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
			default: {
				break;
			}
			case MSG_DONE: {
				onDone();
				break;
			}
			case MSG_PROGRESS: {
				if (!finished) {
					onProgress(msg.arg1);
				}
				break;
			}
			case MSG_PHASE: {
				finished = true;
				onPhase(msg.arg1);
				break;
			}
			case MSG_RESULT: {
				finished = true;
				if (msg.arg1 == 1) {
					onResult(true);
				} else {
					onResult(false);
				}
				break;
			}
		}

		// Every message is reported as handled, including unknown codes.
		return true;
	}
}
