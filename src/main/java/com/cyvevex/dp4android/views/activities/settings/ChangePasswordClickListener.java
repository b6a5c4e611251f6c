/*
 * Passes the old and new passwords typed on the change-password screen to changePassword, and
 * closes the screen when the call returns.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.view.View;

import unnamed.MessageException;

/** A listener for the ChangePasswordActivity to get the values and call the DP API. */
final class ChangePasswordClickListener implements View.OnClickListener {
    private ChangePasswordActivity activity;
    
    ChangePasswordClickListener(final ChangePasswordActivity theActivity) {
        this.activity = theActivity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View view) {
        try {
            ChangePasswordActivity.digipassManager.changePassword(
                    this.activity.oldPasswordEdit.getText().toString(),
                    this.activity.newPasswordEdit.getText().toString());
        
            // Reached only if changePassword threw nothing, and no result code is set here.
            this.activity.finish();
        } catch (MessageException e) {
            // update the screen accordingly
            this.activity.showAlert(view.getContext(), e.getMessage());

            // After a retryable failure the alert is shown and the screen closes with result code
            // 2. After any other failure it stays open so the user can correct the input.
            if (e.isRetryable()) {
                this.activity.setResult(2);
                this.activity.finish();
            }
        }
    }
}
