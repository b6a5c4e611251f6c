/*
 * Shows a screen with one editable URL and a button bar whose OK listener downloads the
 * customization from that URL. The URL comes from the launching intent, or from the R.string.url
 * resource when the intent has none. urlEdit and downloadProgressDialog are package-visible, so
 * the submit listener, result handler and cancel listener can share them.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;
import com.cyvevex.dp4android.views.activities.ActivityConstants;

public class CustomizationActivity extends AbstractActivity implements ActivityConstants {
	/**
	 * Read by CustomizationSubmitListener when the download starts.
	 */
	EditText urlEdit;
	/**
	 * Set by CustomizationSubmitListener before loading, and dismissed by
	 * CustomizationResultHandler when the result arrives.
	 */
	ProgressDialog downloadProgressDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.setupActivity(savedInstanceState, getText(TextId.AddDigipassViewTextTitle), true, ImageId.DefaultBackground);

			String link = null;
			boolean autoAdd = false;
			if (getIntent().getExtras() != null) {
				link = getIntent().getExtras().getString(browsableCustomizationUrlKey);
				autoAdd = getIntent().getExtras().getBoolean(automaticValidationKey, false);
			}
			if (link == null) {
				link = getResources().getString(R.string.url);
			}

			urlEdit = addLabeledEditText(LabelId.AddDigipassViewLabelURLSectionTilte, R.id.ID_EDIT_TEXT_CUSTOMIZATION_URL, link,
					TextId.AddDigipassViewTextUrlComment, false, -1);

			final LinearLayout optionsLayout = addButtonBar(CustomizationActivity.this, new CustomizationSubmitListener(CustomizationActivity.this), true);

			// For an automatic add, android.R.id.button1 and button2 in the bar are hidden and
			// button1 is clicked in code, so the download starts with no user action.
			if (autoAdd) {
				final View okButton = optionsLayout.findViewById(android.R.id.button1);
				okButton.setVisibility(View.INVISIBLE);

				optionsLayout.findViewById(android.R.id.button2).setVisibility(View.INVISIBLE);

				okButton.performClick();
			}
		} catch (final Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}
}
