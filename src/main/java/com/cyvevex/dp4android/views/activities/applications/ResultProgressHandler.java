/*
 * Runs on the thread that built the countdown and turns the time left before
 * ResultActivity.endTime into the countdown's progress, which it mirrors on the activity's
 * progress bar.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.os.Handler;
import android.os.Message;

final class ResultProgressHandler extends Handler {

	private ResultCountdownTask countdown;

	ResultProgressHandler(ResultCountdownTask countdownTask) {
		super();
		this.countdown = countdownTask;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!ResultActivity.finished && this.countdown.progress >= 0) {
			long now = System.currentTimeMillis();
			// Example: with 15000 ms left and totalDuration 30, progress is 15000 / 10 / 30 = 50.
			// Once endTime passes, the value goes negative, the bar is clamped to 0 and the
			// countdown loop stops.
			countdown.progress = (int) ((ResultActivity.endTime - now) / 10d / ResultActivity.totalDuration);
			countdown.activity.progressBar.setProgress((countdown.progress < 0) ? 0 : countdown.progress);
		}
	}

}
