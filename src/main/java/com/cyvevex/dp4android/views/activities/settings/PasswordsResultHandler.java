package com.cyvevex.dp4android.views.activities.settings;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cyvevex.dp4android.bean.enums.TextId;

import unnamed.MessageException;
import unnamed.ViewFactory;

/**
 * A handler for the given listener, which closes the screen once the offline activation
 * has finished, after displaying an alert box if it has failed.
 */
final class PasswordsResultHandler extends Handler {
    /**
     * Package-visible so ErrorDismissListener can reach the activity through this handler.
     */
    final AutomaticPasswordsClickListener listener;

    PasswordsResultHandler(final AutomaticPasswordsClickListener updatedListener) {
        super();
        this.listener = updatedListener;
    }

    /** {@inheritDoc} */
    @Override
    public final void handleMessage(final Message msg) {
        // hide the progress
        this.listener.activity.dismissProgressDialog();

        // On failure the screen stays open until the dialog is dismissed. Both outcomes end with
        // RESULT_OK.
        if (msg.obj instanceof MessageException) {
            final MessageException exception = (MessageException) msg.obj;

            // show the error, the screen is closed once it is dismissed
            ErrorDismissListener listener = new ErrorDismissListener(this);
            // The local named listener is the dialog listener; this.listener still refers to the
            // click listener field.
            ViewFactory.showDialog(this.listener.activity.baseContext, exception.getMessage(),
                                   ActivationAutomaticPasswordsActivity.getText(TextId.CommonTextOK),
                                   listener);
        } else {
            this.listener.activity.setResult(Activity.RESULT_OK);
            this.listener.activity.finish();
        }
    }
}
