/*
 * Starts an automatic time synchronization on click by showing a wait message and handing a new
 * AutomaticTimeSyncResultHandler to startTimeSync, which receives the outcome later.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.view.View;

import com.cyvevex.dp4android.bean.enums.TextId;

final class AutomaticTimeSyncClickListener implements android.view.View.OnClickListener {
    /**
     * Package-visible so the result handler can dismiss the dialog and close this screen.
     */
    final SynchronizeTimeAutomaticActivity activity;

    AutomaticTimeSyncClickListener(final SynchronizeTimeAutomaticActivity updatedActivity) {
        this.activity = updatedActivity;
    }

    @Override
    public final void onClick(final View view) {
        try {
            this.activity.showProgressDialog(SynchronizeTimeAutomaticActivity.getText(this.activity, TextId.SynchronizeTimeAutoViewTextWaitMessage));

            AutomaticTimeSyncResultHandler messageHandler = new AutomaticTimeSyncResultHandler(this);
            SynchronizeTimeAutomaticActivity.digipassManager.startTimeSync(messageHandler);
        } catch (RuntimeException e) {
            // update the screen accordingly
            this.activity.dismissProgressDialog();
            // A runtime failure while starting removes the wait message shown above and reports
            // the error on this screen.
            this.activity.showAlert(view.getContext(), e.getMessage());
        }
    }
}
