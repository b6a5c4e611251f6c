package com.cyvevex.dp4android.views.activities;

import android.app.Activity;
import android.view.View;

/**
 * This class listens a click performed on the OK button and stops the activity.
 * 
 */
final class OkClickListener implements View.OnClickListener {

    /** Activity. */
    private AbstractActivity activity = null;

    /**
     * Instanciates a OkClickListener object.
     * 
     * @param activity
     *            The activity.
     */
    OkClickListener(final AbstractActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View v) {
        // The result is set before finish so that the caller's onActivityResult receives
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
