/*
 * Reads the activation code, local password and user id from the activation screen and passes them
 * to activateOnline together with the xfad, xerc and alea values. It then either closes the screen
 * or starts a server activation, whose reply arrives later through a PasswordsResultHandler. The
 * four activation values are fixed at construction, while each click reads the current screen
 * input again. A MessageException is shown as an alert, and any other exception goes to the
 * generic error display.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.ActivityConstants;

import unnamed.ActivationManager;
import unnamed.MessageException;

/**
 * A listener for the ActivationAutomaticPasswordsActivity to get the values and call the DP API.
 */
final class AutomaticPasswordsClickListener implements View.OnClickListener {
    /**
     * Package-visible so that PasswordsResultHandler, and ErrorDismissListener through it, can
     * reach this screen to close it.
     */
    final ActivationAutomaticPasswordsActivity activity;
    private String xfad;
    private String xerc;
    private String alea;
    private String challenge;

    /**
     * The values are kept as given: xfad, xerc and alea go to activateOnline and challenge goes to
     * startServerActivation.
     */
    AutomaticPasswordsClickListener(final ActivationAutomaticPasswordsActivity updatedActivity,
                                    final String theXfad, final String theXerc, 
                                    final String theAlea, final String theChallenge) {
        this.activity = updatedActivity;
        this.xfad = theXfad;
        this.xerc = theXerc;
        this.alea = theAlea;
        this.challenge = theChallenge;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View view) {
        try {
            Intent data = new Intent();

            // the activation password entered by the user
            String activationCode = this.activity.activationCodeEdit.getText().toString();
            data.putExtra(ActivityConstants.activationPasswordKey, activationCode);

            // the local password
            String localPassword = ActivationAutomaticPasswordsActivity.getLocalPassword(this.activity);
            // A null local password is left out of the extras instead of being stored as null.
            if (localPassword != null) {
                data.putExtra(ActivityConstants.localPasswordKey, localPassword);
            }

            String userId = ActivationAutomaticPasswordsActivity.getUserId(this.activity);
            // userId can be null
            if (this.activity.userIdEdit != null) {
                // The extra is added whenever the user id field exists, even if getUserId returned
                // null.
                data.putExtra(ActivityConstants.userIdKey, userId);
            }

            try {
                // A MessageException here skips the server step and lands in the inner catch,
                // which leaves the screen open.
                ActivationAutomaticPasswordsActivity.digipassManager.activateOnline(xfad, xerc, localPassword, activationCode, alea, userId);

                // Server activation follows only with codeword, extended feature and a non-empty
                // server address. Otherwise the screen closes at once with RESULT_OK.
                if (ActivationManager.hasCodeword() && ActivationManager.hasExtendedFeature()
                        && !TextUtils.isEmpty(ActivationAutomaticPasswordsActivity.textResources.getActivationData().getOnlineServerUrl())) {

                    // The handler keeps this listener so it can reach the activity when the server
                    // reply arrives, and it dismisses the progress dialog shown next.
                    PasswordsResultHandler handler = new PasswordsResultHandler(this);
                    this.activity.showProgressDialog(ActivationAutomaticPasswordsActivity.getText(
                            TextId.OnlineServerActivationViewTextWaitMessage));
                    ActivationAutomaticPasswordsActivity.digipassManager.startServerActivation(handler, this.challenge, localPassword);
                } else {
                    // the activation is done, close the screen
                    this.activity.setResult(Activity.RESULT_OK);
                    this.activity.finish();
                }
            } catch (MessageException e) {
                // This covers a failure in startServerActivation after the progress dialog has
                // been shown.
                this.activity.dismissProgressDialog();
                this.activity.showAlert(view.getContext(), e.getMessage());
            }

        } catch (Exception e) {
            // Any non-message exception goes to the generic error display instead of an alert.
            DP4Android.showUnknownError(this.activity.activity, e);
        }
    }
}
