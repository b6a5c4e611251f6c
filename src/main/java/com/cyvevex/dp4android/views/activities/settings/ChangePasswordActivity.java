/*
 * Shows a change-password form with old and new password fields and a button bar whose
 * ChangePasswordClickListener receives this activity. Each label and field is added to
 * contentLayout directly through ViewFactory, so the order of the addView calls is the order on
 * screen.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.ViewFactory;

public class ChangePasswordActivity extends AbstractActivity {
	/**
	 * Both fields are always created here, so neither is null once onCreate completes without an
	 * exception.
	 */
	EditText oldPasswordEdit, newPasswordEdit;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getLabel(LabelId.DigipassSettingsViewLabelChangePasswordMenu).getText(), ImageId.ChangePasswordViewImageBackground);

			// The section title label comes first, then its edit field; the same pattern repeats
			// for the new password.
			final TextView oldPasswordTV = ViewFactory.createItemText(ChangePasswordActivity.this, getLabel(LabelId.ChangePasswordViewLabelOldPasswordSectionTitle));
			contentLayout.addView(oldPasswordTV);

			oldPasswordEdit = ViewFactory.createEditText(ChangePasswordActivity.this, R.id.ID_EDIT_TEXT_CHANGE_OLD_PASSWORD, "",
					getText(TextId.ChangePasswordViewTextOldPasswordComment), false, 32);
			contentLayout.addView(oldPasswordEdit);

			final TextView newPasswordTV = ViewFactory.createItemText(ChangePasswordActivity.this, getLabel(LabelId.ChangePasswordViewLabelNewPasswordSectionTitle));
			contentLayout.addView(newPasswordTV);

			newPasswordEdit = ViewFactory.createEditText(ChangePasswordActivity.this, R.id.ID_EDIT_TEXT_CHANGE_NEW_PASSWORD, "",
					getText(TextId.ChangePasswordViewTextNewPasswordComment), false, 32);
			contentLayout.addView(newPasswordEdit);

			// An exception from any step goes to DP4Android.showUnknownError, and the form may be
			// left partly built.
			addButtonBar(ChangePasswordActivity.this, new ChangePasswordClickListener(ChangePasswordActivity.this), true);
		} catch (final Exception e) {
			DP4Android.showUnknownError(ChangePasswordActivity.this, e);
		}
	}
}
