package com.cyvevex.dp4android.views.activities.settings;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import unnamed.MessageException;

/**
 * Handles the result of startTimeSync on the thread that created it, normally the UI thread of
 * the click.
 */
final class AutomaticTimeSyncResultHandler extends Handler {
    private AutomaticTimeSyncClickListener listener;

    AutomaticTimeSyncResultHandler(final AutomaticTimeSyncClickListener updatedListener) {
        this.listener = updatedListener;
    }

    /** {@inheritDoc} */
    @Override
    public final void handleMessage(final Message msg) {
        this.listener.activity.dismissProgressDialog();
        // A MessageException keeps the screen open with an alert. Any other object counts as
        // success and closes it with RESULT_OK.
        if (msg.obj instanceof MessageException) {
            final MessageException exception = (MessageException) msg.obj;
            // update the screen accordingly
            this.listener.activity.showAlert(this.listener.activity.baseContext, exception.getMessage());
        } else {
            this.listener.activity.setResult(Activity.RESULT_OK);
            this.listener.activity.finish();
        }
    }
}
