/*
 * Receives the result of the update check on the handler's thread and moves UpdateActivity to its
 * next step.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.os.Handler;
import android.os.Message;

import com.cyvevex.dp4android.bean.enums.TextId;

import unnamed.MessageException;
import unnamed.ViewFactory;

final class UpdateHandler extends Handler {
	final UpdateActivity activity;
	
	UpdateHandler(UpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		// Dismissed before either branch, so the wait dialog closes on both error and success.
		activity.dismissProgressDialog();
		
		// Case of the error
		if (msg.obj instanceof MessageException) {
			MessageException e = (MessageException)msg.obj;
		    FinishOnClickListener listener = new FinishOnClickListener(this);
		    ViewFactory.showDialog(activity.baseContext, e.getMessage(), UpdateActivity.getLocalizedText(activity, TextId.CommonTextOK), listener);
		    
		// Case of the success
		} else {
		    // Any object other than a MessageException is taken as the update URL.
		    String url = (String) msg.obj;
		    activity.showUpdateConfirmation(url);
		}
	}
};
