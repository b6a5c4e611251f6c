/*
 * Collects the typed values of the manual activation screen and passes them to activateOffline. On
 * success the screen closes with RESULT_OK, and otherwise the error message is shown.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.app.Activity;
import android.view.View;

import unnamed.MessageException;

/**
 * A listener for the ActivationManualActivity to get the values and call the DP API.
 */
final class ManualActivationClickListener implements View.OnClickListener {
    private ActivationManualActivity activity;

    ManualActivationClickListener(final ActivationManualActivity theActivity) {
        this.activity = theActivity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View view) {
        try {
            // Each optional field may be absent from the layout, and a missing one is passed as
            // null. The first activation code field is read unconditionally, so it must exist. The
            // arguments go in this order: serial, password, user id, first code, second code,
            // reactivation code.
            ActivationManualActivity.digipassManager.activateOffline(
                    (this.activity.serialEdit != null) ? this.activity.serialEdit.getText().toString() : null,
                    (this.activity.passwordEdit != null) ? this.activity.passwordEdit.getText().toString() : null,
                    (this.activity.userIdEdit != null) ? this.activity.userIdEdit.getText().toString() : null,
                    this.activity.activationCode1Edit.getText().toString(),
                    (this.activity.activationCode2Edit != null) ? this.activity.activationCode2Edit.getText().toString() : null,
                    (this.activity.reactivationCodeEdit != null) ? this.activity.reactivationCodeEdit.getText().toString() : null);
    
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } catch (MessageException e) {
            // On failure the screen stays open with its input, so the user can try again.
            this.activity.showAlert(view.getContext(), e.getMessage());
        }
    }
}
