/*
 * Passes any click on the password screen's button bar to submitPassword, which returns the
 * entered password and closes that screen.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.view.View;

final class EnterPasswordClickListener implements View.OnClickListener {

	private EnterPasswordActivity activity;

	EnterPasswordClickListener(EnterPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EnterPasswordActivity.submitPassword(activity);
	}
}
