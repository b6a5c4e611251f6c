/*
 * Builds the manual time synchronization screen, which holds a section title, a date picker, a
 * 24-hour time picker, a comment and a button bar. Both pickers are preset to the current GMT time
 * corrected by the stored offset. The pickers are package-visible fields so that
 * ManualTimeSyncClickListener can read them on click.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import unnamed.ViewFactory;

public class SynchronizeTimeManualActivity extends AbstractActivity {

	/**
	 * Set in onCreate, and null until then or if setup fails before they are created.
	 */
	DatePicker datePicker;
	TimePicker timePicker;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, SynchronizeTimeManualActivity.textResources
					.getText(TextId.SelectSynchronizeTimeViewTextTitle),
					ImageId.SynchronizeTimeManualViewImageBackground);

			// add section title
			TextView sectionTitleView = ViewFactory.createItemText(this,
					this.getLabel(LabelId.SynchronizeTimeManualViewLabelGMTTimeSectionTitle));
			this.contentLayout.addView(sectionTitleView);

			// The stored offset in seconds, which is subtracted from the device clock below.
			long deltaTimeInSecond = secureDataStore.getTimestamp();

			Calendar calendar = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			Date today = new Date();
			calendar.setTime(today);

			// For example, with an offset of 90 seconds and a device clock at 12:00:00 GMT, the
			// pickers show 11:58, because 11:58:30 is truncated to minutes. The product is
			// computed as a long because the offset is a long.
			today.setTime(today.getTime() - 1000 * deltaTimeInSecond);
			calendar.setTime(today);

			this.datePicker = new DatePicker(this);
			// Calendar.MONTH is zero-based, which is what DatePicker.init expects, so no
			// conversion is needed.
			this.datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);

			this.contentLayout.addView(this.datePicker);

			// add time picker
			this.timePicker = new TimePicker(this);
			// 24-hour mode lets HOUR_OF_DAY be shown unchanged.
			this.timePicker.setIs24HourView(true);
			this.timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			this.timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

			this.contentLayout.addView(this.timePicker);

			// add comment
			TextView commentView = ViewFactory.createItemText(this,
					this.getLabel(LabelId.SynchronizeTimeManualViewLabelGMTTimeComment));
			this.contentLayout.addView(commentView);

			// add button and action
			this.addButtonBar(this, new ManualTimeSyncClickListener(this), true);

		} catch (Exception e) {
			// any other error, show a generic error message
			DP4Android.showUnknownError(this, e);
		}
	}
}
