/*
 * Builds the offline activation form, adding each field only when ActivationStatus or
 * ActivationManager checks on the current state say it applies. It then attaches a
 * ManualActivationClickListener that receives this activity. The first activation code field is
 * always present. The serial, second code, password, user ID and reactivation code fields are
 * conditional.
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
import unnamed.ActivationStatus;

public class ActivationManualActivity extends AbstractActivity {
	/**
	 * Each field that is not created stays null, so code reading these fields must check for null
	 * before use.
	 */
	EditText activationCode1Edit, activationCode2Edit, passwordEdit, reactivationCodeEdit, serialEdit, userIdEdit;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getText(TextId.OfflineActivationViewTextTitle), ImageId.OfflineActivationViewImageBackground);

			// The serial field appears when isStatusZero is true or hasAnyFlagSet is false.
			if (ActivationStatus.isStatusZero() || !ActivationStatus.hasAnyFlagSet()) {
				serialEdit = addLabeledEditText(LabelId.OfflineActivationViewLabelSerialSectionTitle, R.id.ID_EDIT_TEXT_SERIAL_NUMBER, "",
						TextId.OfflineActivationViewTextSerialComment, true, 7);
			}

			// hasFeature22 chooses between the numbered label and comment and the plain ones; when
			// it is true, a second code field follows.
			activationCode1Edit = addLabeledEditText(ActivationManager.hasFeature22() ? LabelId.OfflineActivationViewLabelACode1SectionTitle
					: LabelId.OfflineActivationViewLabelACodeSectionTitle, R.id.ID_EDIT_TEXT_ACTIVATION_CODE_1, "",
					ActivationManager.hasFeature22() ? TextId.OfflineActivationViewTextACode1Comment : TextId.OfflineActivationViewTextACodeComment, true,
					20);

			if (ActivationManager.hasFeature22()) {
				activationCode2Edit = addLabeledEditText(LabelId.OfflineActivationViewLabelACode2SectionTitle, R.id.ID_EDIT_TEXT_ACTIVATION_CODE_2, "",
						TextId.OfflineActivationViewTextACode2Comment, true, 20);
			}

			if (ActivationManager.isValid()) {
				passwordEdit = addLabeledEditText(LabelId.OfflineActivationViewLabelPasswordSectionTitle, R.id.ID_EDIT_TEXT_LOCAL_PASSWORD, "",
						TextId.OfflineActivationViewTextPasswordComment, false, 32);
			}

			if (ActivationManager.hasFlag52Key()) {
				userIdEdit = addLabeledEditText(LabelId.OfflineActivationViewLabelUserIdSectionTitle, R.id.ID_EDIT_TEXT_USER_ID, "",
						TextId.OfflineActivationViewTextUserIdComment, false, 32);
			}

			// Both checks must be true; this field takes its comment text from a label and shows
			// it as a hint.
			if (ActivationManager.hasAnyExtension() && ActivationManager.hasFlag50Bit16()) {
				reactivationCodeEdit = addLabeledEditTextWithHint(LabelId.OfflineActivationViewLabelEventReactivationCodeSectionTitle, R.id.ID_EDIT_TEXT_ERC, "",
						getLabel(LabelId.OfflineActivationViewLabelEventReactivationCodeComment).getText(), false, 24);
			}

			addButtonBar(ActivationManualActivity.this, new ManualActivationClickListener(ActivationManualActivity.this), true);
		} catch (final Exception e) {
			DP4Android.showUnknownError(ActivationManualActivity.this, e);
		}
	}
}
