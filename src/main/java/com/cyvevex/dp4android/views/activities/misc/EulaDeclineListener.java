/*
 * Decline button handler: reports RESULT_CANCELED to the screen that started the license activity,
 * then closes it.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.app.Activity;
import android.view.View;

final class EulaDeclineListener implements View.OnClickListener {
	private EULAActivity activity;

	EulaDeclineListener(final EULAActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
