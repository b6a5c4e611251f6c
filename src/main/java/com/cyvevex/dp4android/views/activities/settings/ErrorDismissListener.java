package com.cyvevex.dp4android.views.activities.settings;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A listener to be called when the error dialog when an activation has failed is dismissed.
 */
final class ErrorDismissListener implements DialogInterface.OnClickListener {
    private PasswordsResultHandler handler;

    ErrorDismissListener(final PasswordsResultHandler updatedHandler) {
        this.handler = updatedHandler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Closes with RESULT_OK even though the activation failed; which button was pressed is not
        // used.
        this.handler.listener.activity.setResult(Activity.RESULT_OK);
        this.handler.listener.activity.finish();
    }
}
