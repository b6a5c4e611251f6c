/*
 * Closes the result screen on click, setting result code 3 before finish so the calling activity
 * receives it.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.view.View;

final class ResultCloseListener implements View.OnClickListener {

	private ResultActivity activity;

	ResultCloseListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.setResult(3);
		activity.finish();
	}

}
