/*
 * Dialog listener used after a failed update check: pressing the button finishes the activity held
 * by the UpdateHandler, whichever button it was.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.content.DialogInterface;

/**
 * Finish activity when the OK button is clicked.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
	private UpdateHandler updateHandler;
	
	FinishOnClickListener(UpdateHandler handler) {
		this.updateHandler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		updateHandler.activity.finish();
	}
}
