package com.cyvevex.dp4android.views.activities.settings;

import android.os.Bundle;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.ViewFactory;

/**
 * Screen explaining automatic time synchronization. Its button bar starts the synchronization
 * through AutomaticTimeSyncClickListener, which reaches this activity through its package-visible
 * field.
 */
public class SynchronizeTimeAutomaticActivity extends AbstractActivity {

	/** Gives the listeners of this package access to the localized texts. */
	static String getText(final SynchronizeTimeAutomaticActivity activity, final TextId id) {
		return getText(id);
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Any exception during setup, including a failed label lookup, ends in the generic error
		// dialog instead of leaving a half-built screen.
		try {
			super.initActivity(savedInstanceState, SynchronizeTimeAutomaticActivity.textResources
					.getText(TextId.SelectSynchronizeTimeViewTextTitle),
					ImageId.SynchronizeTimeAutoViewImageBackground);

			// add header
			this.contentLayout.addView(ViewFactory.createItemText(this,
					this.getLabel(LabelId.SynchronizeTimeAutoViewLabelHeader)));

			// add comment
			this.contentLayout.addView(ViewFactory.createItemText(this, this.getLabel(LabelId.SynchronizeTimeAutoViewLabelInfo)));

			// add button and action
			this.addButtonBar(this, new AutomaticTimeSyncClickListener(this), true);

		} catch (Exception e) {
			// any other error, show a generic error message
			DP4Android.showUnknownError(this, e);
		}
	}
}
