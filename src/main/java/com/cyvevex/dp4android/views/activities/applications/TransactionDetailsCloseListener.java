/*
 * Closes the transaction details screen on click and returns RESULT_OK to the activity that
 * started it.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.app.Activity;
import android.view.View;

final class TransactionDetailsCloseListener implements View.OnClickListener {

	private TransactionDetailsActivity activity;

	TransactionDetailsCloseListener(TransactionDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
