/*
 * Handles OK on the customization screen: shows a progress dialog, then asks ResourceManager to
 * load the customization from the URL typed in urlEdit. The result is delivered to a
 * CustomizationResultHandler, and any exception goes to DP4Android.showUnknownError.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.app.ProgressDialog;
import android.view.View;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.TextId;

import unnamed.ResourceManager;

final class CustomizationSubmitListener implements View.OnClickListener {
	private CustomizationActivity activity;

	CustomizationSubmitListener(final CustomizationActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onClick(final View v) {
		try {
			final ProgressCancelListener cancelListener = new ProgressCancelListener(activity);

			// The dialog is indeterminate and cancelable, and cancelling it runs
			// ProgressCancelListener. It must be stored before loading so the result handler can
			// dismiss it.
			activity.downloadProgressDialog = ProgressDialog.show(activity.baseContext, null, TextId.AddDigipassViewTextWaitMessage.getDefaultValue(), true, true, cancelListener);

			// Created here on the click thread, so its messages are handled on that thread's
			// looper.
			final CustomizationResultHandler handler = new CustomizationResultHandler(activity);
			ResourceManager.getInstance().loadCustomization(handler, activity.getApplicationContext(), activity.urlEdit.getText().toString());
		} catch (final Exception e) {
			DP4Android.showUnknownError(activity, e);
		}
	}
}
