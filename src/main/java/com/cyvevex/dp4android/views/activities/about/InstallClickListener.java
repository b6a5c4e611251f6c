/*
 * Positive-button listener for the update offer: it opens the given URL through IntentLauncher and
 * then finishes the UpdateActivity.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.content.DialogInterface;

import com.cyvevex.dp4android.DP4Android;

import unnamed.IntentLauncher;

/**
 * Open the update link and close the activity.
 */
final class InstallClickListener implements DialogInterface.OnClickListener {
	private UpdateActivity activity;
	private String url;
	
	InstallClickListener(UpdateActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			IntentLauncher.open(activity.activity, url);
	    	// Reached only when opening the URL did not throw; on failure the screen stays open
	    	// and the error is shown instead.
	    	activity.finish();
		} catch (Exception e) {
			DP4Android.showUnknownError(activity.activity, e);
		}
	}
}
