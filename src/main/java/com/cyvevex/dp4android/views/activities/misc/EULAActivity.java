/*
 * Displays a license text passed in the intent as a series of text views inside a scroll view. Its
 * Accept and Decline buttons have listeners that return RESULT_OK or RESULT_CANCELED and close the
 * screen. Long text is split into pieces so that no single view holds more than 4096 characters.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.ViewFactory;

public class EULAActivity extends AbstractActivity {
	/**
	 * Maps the screen density reported by DP4Android to a minimum button width for setMinWidth,
	 * which takes pixels: low 100, medium 125, high 150, and 150 for any other density.
	 */
	private static int getButtonMinWidth() {
		final int screenDensity = DP4Android.getScreenDensity();

		switch (screenDensity) {
			case DisplayMetrics.DENSITY_LOW:
				return 100;
			case DisplayMetrics.DENSITY_MEDIUM:
				return 125;
			case DisplayMetrics.DENSITY_HIGH:
				return 150;
			default:
				return 150;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.setupActivity(savedInstanceState, getText(TextId.EulaViewTextTitle), false, null);

			setContentView(R.layout.eula);

			final ScrollView scrollView = (ScrollView) findViewById(R.id.ID_EULA_SCROLL_VIEW);
			scrollView.setScrollbarFadingEnabled(false);

			final LinearLayout eulaLinearContent = (LinearLayout) findViewById(R.id.ID_EULA_LINEAR_LAYOUT);
			// A missing extra is null, so length() throws and the catch block reports it.
			String sEulaContent = getIntent().getStringExtra(eulaContentKey);

			// The text is split into chunks of at most 4096 characters, cut at the last line break when possible
			while (sEulaContent.length() > 0) {
				final int maxLength = (sEulaContent.length() > 4096 ? 4096 : sEulaContent.length());

				String tempSubString = sEulaContent.substring(0, maxLength);

				int lastCarriageReturnIndex = -1;
				int stringLengthAdjustment = 0;
				// Only a full 4096-character piece is cut back to its last newline; a final,
				// shorter piece is kept whole. With a newline at index 4000, the view shows
				// characters 0 to 3999.
				if (maxLength == 4096) {

					lastCarriageReturnIndex = tempSubString.lastIndexOf("\n");

					if (lastCarriageReturnIndex != -1) {
						tempSubString = tempSubString.substring(0, lastCarriageReturnIndex);
						stringLengthAdjustment = 1;
					}

				}

				final TextView chunkView = ViewFactory.createStyledText(EULAActivity.this, "", null, null);
				chunkView.setText(tempSubString);
				eulaLinearContent.addView(chunkView);

				// Skips the piece plus the newline it was cut at. In that example the rest starts
				// at index 4001, so neither view shows that newline. Without a newline the cut
				// falls exactly at 4096. A newline at index 0 yields an empty view but still
				// advances by one, so the loop always progresses.
				sEulaContent = sEulaContent.substring(tempSubString.length() + stringLengthAdjustment);
			}

			final Button okButton = (Button) findViewById(R.id.ok);
			okButton.setMinWidth(EULAActivity.getButtonMinWidth());
			okButton.setText(TextId.CommonTextAccept.getDefaultValue());
			okButton.setOnClickListener(new EulaAcceptListener(EULAActivity.this));

			final Button cancelButton = (Button) findViewById(R.id.cancel);
			cancelButton.setMinWidth(EULAActivity.getButtonMinWidth());
			cancelButton.setText(TextId.CommonTextDecline.getDefaultValue());
			cancelButton.setOnClickListener(new EulaDeclineListener(EULAActivity.this));
		} catch (final Exception e) {
			DP4Android.showUnknownError(EULAActivity.this, e);
		}
	}
}
