/*
 * Delivers the result of a background load of available transactions to the activity on the
 * handler's thread. A MessageException in msg.obj is shown as an alert; anything else is stored as
 * the transaction list, and the list screen is opened.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import unnamed.MessageException;

/**
 * Handler for available transactions loading.
 */
final class ApplicationsLoadHandler extends Handler {

	private ApplicationsActivity activity;

	ApplicationsLoadHandler(ApplicationsActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		// The progress dialog is closed before either branch, so it goes away on failure as well
		// as on success.
		activity.dismissProgressDialog();
		if (msg.obj instanceof MessageException) {
			final MessageException e = (MessageException) msg.obj;
			activity.showAlert(activity.baseContext, e.getMessage());
		}
		else {
			activity.transactions = (List) msg.obj;
			activity.openTransactionList();
		}
	}

}
