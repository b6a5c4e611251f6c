/*
 * Handles the outcome of a transaction refresh much like the load handler: it closes the progress
 * dialog and shows an alert on a MessageException. On success it picks the next screen from the
 * state of the selected transaction.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import unnamed.MessageException;

/**
 * Handler for available transactions refreshing.
 */
final class ApplicationsRefreshHandler extends Handler {

	private ApplicationsActivity activity;

	ApplicationsRefreshHandler(ApplicationsActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		activity.dismissProgressDialog();
		if (msg.obj instanceof MessageException) {
			final MessageException e = (MessageException) msg.obj;
			activity.showAlert(activity.baseContext, e.getMessage());
		}
		else {
			activity.transactions = (List) msg.obj;
			// A selected transaction with neither a reference nor a status goes back to the list;
			// one with either set opens the validation result instead.
			if (activity.selectedTransaction.getReference() == null && activity.selectedTransaction.getStatus() == null) {
				activity.openTransactionList();
			}
			else {
				activity.openValidationResult();
			}
		}
	}
}
