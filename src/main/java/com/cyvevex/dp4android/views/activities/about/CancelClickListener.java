/*
 * Dialog listener that closes the update screen when the user declines the offered update,
 * whichever button index is passed.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.content.DialogInterface;

/**
 * Finish activity when the Cancel button is clicked.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	private UpdateActivity activity;
	
	CancelClickListener(UpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
