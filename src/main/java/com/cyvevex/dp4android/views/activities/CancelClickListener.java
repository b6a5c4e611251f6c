package com.cyvevex.dp4android.views.activities;

import android.app.Activity;
import android.view.View;

/**
 * Listener for click on "Cancel" button.
 * 
 */
final class CancelClickListener implements View.OnClickListener {

    /** Activity. */
    private AbstractActivity activity = null;

    /**
     * Instanciates a CancelClickListener object.
     * 
     * @param activity
     *            The activity.
     */
    CancelClickListener(final AbstractActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View v) {
        // The result is set before finish so that the caller receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
