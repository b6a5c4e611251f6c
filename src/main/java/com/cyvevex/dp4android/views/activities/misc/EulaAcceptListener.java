/*
 * Accept button handler: reports RESULT_OK to the screen that started the license activity, then
 * closes it.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.app.Activity;
import android.view.View;

final class EulaAcceptListener implements View.OnClickListener {
	private EULAActivity activity;

	EulaAcceptListener(final EULAActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
