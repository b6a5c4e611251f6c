package com.cyvevex.dp4android.views.activities;

import android.content.DialogInterface;

/**
 * This class listens to the event raised when the progress dialog is cancelled.
 * It stops the message formatter task and dismisses the dialog.
 * 
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {

    /** Activity. */
    private AbstractActivity activity = null;

    /**
     * Instanciates a CancelDialogListener object.
     * 
     * @param activity
     *            The activity.
     */
    CancelDialogListener(final AbstractActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Stops the task on the static formatter shared by all activities, not one owned by this
        // activity. Then the activity's latest progress dialog is dismissed.
        AbstractActivity.digipassManager.stopTask();
        activity.dismissProgressDialog();
    }
}
