/*
 * Second step of online activation: an activation code field is always shown, and local password
 * and user ID fields depend on the activation state of the serial from the intent. The four intent
 * values are handed, together with this activity, to AutomaticPasswordsClickListener. The static
 * getters let other classes in the package read the optional fields.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.os.Bundle;
import android.widget.EditText;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.ActivationManager;
import unnamed.SecureDataStore;

public class ActivationAutomaticPasswordsActivity extends AbstractActivity {
	EditText activationCodeEdit, localPasswordEdit, userIdEdit;

	/**
	 * Returns null rather than text when the password field was not created, so a caller can tell
	 * an absent field from an empty entry.
	 */
	static String getLocalPassword(final ActivationAutomaticPasswordsActivity activity) {
		return activity.localPasswordEdit != null ? activity.localPasswordEdit.getText().toString() : null;
	}

	/**
	 * Follows the same rule as getLocalPassword: returns null when the user ID field was not
	 * created.
	 */
	static String getUserId(final ActivationAutomaticPasswordsActivity activity) {
		return activity.userIdEdit != null ? activity.userIdEdit.getText().toString() : null;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getText(TextId.OnlineActivationViewTextTitle), ImageId.OnlineActivationViewImageBackground);

			// These four extras are only forwarded to the click listener; the serial is also used
			// below to choose which fields appear.
			final String xerc = getIntent().getStringExtra(xercKey);
			final String serial = getIntent().getStringExtra(xfadKey);
			final String alea = getIntent().getStringExtra(aleaKey);
			final String challenge = getIntent().getStringExtra(challengeKey);

			activationCodeEdit = addLabeledEditText(LabelId.OnlineActivationViewLabelCHSSectionTitle, R.id.ID_EDIT_TEXT_ACTIVATION_CODE_1, "",
					TextId.OnlineActivationViewTextCHSComment, false, 448);

			// The hex serial is converted to bytes once and checked twice. isActive adds the
			// password field and isFullyEnabled adds the user ID field, each independently.
			final byte[] serialBytes = SecureDataStore.hexToBytes(serial);
			if (ActivationManager.isActive(serialBytes)) {
				localPasswordEdit = addLabeledEditText(LabelId.OnlineActivationViewLabelPasswordSectionTitle, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, "",
						TextId.OnlineActivationViewTextPasswordComment, false, 32);
			}

			if (ActivationManager.isFullyEnabled(serialBytes)) {
				userIdEdit = addLabeledEditText(LabelId.OnlineActivationViewLabelUserIdSectionTitle, R.id.ID_EDIT_TEXT_USER_ID, "",
						TextId.OnlineActivationViewTextUserIdComment, false, 32);
			}

			addButtonBar(ActivationAutomaticPasswordsActivity.this,
					new AutomaticPasswordsClickListener(ActivationAutomaticPasswordsActivity.this, serial, xerc, alea, challenge), true);
		} catch (final Exception e) {
			DP4Android.showUnknownError(ActivationAutomaticPasswordsActivity.this, e);
		}
	}
}
