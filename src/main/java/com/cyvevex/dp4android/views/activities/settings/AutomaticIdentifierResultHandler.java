package com.cyvevex.dp4android.views.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.views.activities.ActivityConstants;

import java.util.Map;

import unnamed.MessageException;

/**
 * The handler for the given activity, returns the received values as result
 * if no error happens or displays an alert box if a problem happens.
 */
final class AutomaticIdentifierResultHandler extends Handler {
    private ActivationAutomaticIdentifierActivity activity;

    AutomaticIdentifierResultHandler(final ActivationAutomaticIdentifierActivity updatedActivity) {
        super();
        this.activity = updatedActivity;
    }

    /** {@inheritDoc} */
    @Override
    public final void handleMessage(final Message msg) {
        // The progress dialog is dismissed first, whatever the outcome.
        this.activity.dismissProgressDialog();
        if (msg.obj instanceof MessageException) {
            final MessageException exception = (MessageException) msg.obj;
            // update the screen accordingly
            this.activity.showAlert(this.activity.baseContext, exception.getMessage());
        } else {    // the activation is successful, the values can be stored from the message
            // Any object that is not a MessageException is taken as a map keyed by HttpParam;
            // another type fails this cast.
            this.activity.responseValues = (Map) msg.obj;

            // setup the return intent
            Intent data = new Intent();
            // Each value must be a String or absent; a missing key puts a null extra.
            data.putExtra(ActivityConstants.xfadKey, (String) this.activity.responseValues.get(HttpParam.XFAD));
            data.putExtra(ActivityConstants.xercKey, (String) this.activity.responseValues.get(HttpParam.XERC));
            data.putExtra(ActivityConstants.aleaKey, (String) this.activity.responseValues.get(HttpParam.ALEA));
            data.putExtra(ActivityConstants.challengeKey, (String) this.activity.responseValues.get(HttpParam.CHALLENGE));
            // The result has to be set before finish so the caller receives these extras.
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.finish();
        }
    }
}
