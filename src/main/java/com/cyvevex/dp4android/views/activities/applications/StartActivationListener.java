/*
 * Dialog listener that ignores the dialog and the button pressed and always calls startActivation
 * on the applications activity.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.content.DialogInterface;

/**
 * Dialog listener that starts the activation.
 */
final class StartActivationListener implements DialogInterface.OnClickListener {

	private ApplicationsActivity activity;

	StartActivationListener(ApplicationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivation();
	}

}
