/*
 * Passes the index of the chosen dialog item to the applications activity's onTdsChoiceSelected;
 * the dialog object itself is not used.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.content.DialogInterface;

/**
 * Listener for available transactions selection.
 */
final class TdsChoiceListener implements DialogInterface.OnClickListener {

	private ApplicationsActivity activity;

	TdsChoiceListener(ApplicationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.onTdsChoiceSelected(which);
	}
}
