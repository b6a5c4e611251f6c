/*
 * Turns the date and time picked on the manual synchronization screen into a GMT instant and
 * passes it to DigipassManager.synchronizeTime. The screen closes on success and shows an alert on
 * a MessageException.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.DigipassManager;
import unnamed.MessageException;

final class ManualTimeSyncClickListener implements View.OnClickListener {
    private SynchronizeTimeManualActivity activity;

    ManualTimeSyncClickListener(final SynchronizeTimeManualActivity updatedActivity) {
        this.activity = updatedActivity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View view) {
    	try {
            // store the given values
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // The pickers are read as GMT, matching how SynchronizeTimeManualActivity filled them.
            // The month is zero-based as Calendar expects, and seconds are set to zero, so 14:05
            // on the pickers becomes 14:05:00 GMT.
            calendar.set(activity.datePicker.getYear(), activity.datePicker.getMonth(), activity.datePicker.getDayOfMonth(), 
            		activity.timePicker.getCurrentHour().intValue(), activity.timePicker.getCurrentMinute().intValue(), 0);

            // call the underlying method
            DigipassManager.synchronizeTime(calendar.getTime());
            
            // go back to previous screen
            this.activity.finish();

		} catch (MessageException e) {
			// update the screen accordingly
			this.activity.showAlert(view.getContext(),
					e.getMessage());
		}
    }
}
