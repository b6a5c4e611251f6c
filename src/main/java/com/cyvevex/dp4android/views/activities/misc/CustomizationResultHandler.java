/*
 * Receives the outcome of a customization download on the looper of the thread that created it,
 * and closes the progress dialog. A MessageException payload is shown in a dialog. Any other
 * payload, including null, ends the screen with RESULT_OK.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cyvevex.dp4android.bean.enums.TextId;

import unnamed.MessageException;
import unnamed.ViewFactory;

final class CustomizationResultHandler extends Handler {
	private CustomizationActivity activity;

	CustomizationResultHandler(final CustomizationActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// CustomizationSubmitListener sets the dialog before the load begins, so it exists here.
		activity.downloadProgressDialog.dismiss();
		if (msg.obj instanceof MessageException) {
			final MessageException me = (MessageException) msg.obj;
			// The dialog uses the context of the view that currently has focus.
			ViewFactory.showDialog(activity.getCurrentFocus().getContext(), me.getMessage(), TextId.CommonTextOK.getDefaultValue(), null);
		} else {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
