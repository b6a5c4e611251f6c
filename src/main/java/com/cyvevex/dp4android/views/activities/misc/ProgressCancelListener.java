/*
 * Runs when the customization download's progress dialog is cancelled: it dismisses the dialog and
 * finishes the activity held in the customization screen's activity field.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private CustomizationActivity activity;

	ProgressCancelListener(final CustomizationActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		dialog.dismiss();
		activity.activity.finish();
	}
}
