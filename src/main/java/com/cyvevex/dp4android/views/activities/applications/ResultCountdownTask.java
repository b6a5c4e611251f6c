/*
 * Runs the result screen's countdown on a background thread. Every sleepInterval it posts a
 * message to a ResultProgressHandler, which recomputes progress. It stops when the shared finished
 * flag is set or progress is no longer above zero, then closes the activity.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.os.Handler;

final class ResultCountdownTask implements Runnable {

	final ResultActivity activity;
	int progress;
	private Handler progressHandler;

	/**
	 * The handler is created here, so the constructor must run on a thread with a Looper, where
	 * the progress bar updates will run.
	 */
	ResultCountdownTask(ResultActivity activity) {
		this.activity = activity;
		this.progress = 100;
		progressHandler = new ResultProgressHandler(this);
	}

	@Override
	public final void run() {
		try {
			while (!ResultActivity.finished && this.progress > 0) {
				if (!ResultActivity.finished) {
					progressHandler.sendMessage(progressHandler.obtainMessage());
					Thread.sleep(ResultActivity.sleepInterval);
				}
				else {
					break;
				}
			}
		}
		catch (InterruptedException e) {
			// stop the countdown when interrupted
		}
		// Reached after a normal end, after the flag was set and after an interrupt alike.
		activity.finish();
	}

}
