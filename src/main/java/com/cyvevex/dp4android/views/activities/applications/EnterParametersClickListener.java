/*
 * Forwards any click on the parameters screen's button bar to the activity's submit method, which
 * reads the current field values and generates the request.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.view.View;

/**
 * Listener for Enter parameters screen interactions.
 * 
 */
final class EnterParametersClickListener implements View.OnClickListener {

	private EnterParametersActivity activity;

	EnterParametersClickListener(EnterParametersActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) */
	@Override
	public final void onClick(View v) {
		activity.submit();
	}
}
