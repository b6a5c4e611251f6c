/*
 * Collects an identifier for online activation, plus an authorization code when the activation
 * data enables one. The button bar's AutomaticIdentifierClickListener receives this activity.
 * startActivation shows a progress dialog and passes both values to
 * digipassManager.startOnlineActivation, whose result goes to an AutomaticIdentifierResultHandler.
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

import java.util.Map;


public class ActivationAutomaticIdentifierActivity extends AbstractActivity {
	/**
	 * authorizationCodeEdit stays null when the activation data disables the code, so any code
	 * that reads it must check for null.
	 */
	EditText authorizationCodeEdit, identifierEdit;
	Map responseValues;

	/**
	 * Runtime errors raised while starting are shown as an alert with their message instead of
	 * reaching the caller. The authorization code is sent as null when its field was not created.
	 */
	static void startActivation(final ActivationAutomaticIdentifierActivity activity) {
		try {
			activity.showProgressDialog(getText(TextId.OnlineActivationViewTextWaitMessage));
			final AutomaticIdentifierResultHandler handler = new AutomaticIdentifierResultHandler(activity);
			digipassManager.startOnlineActivation(handler, activity.identifierEdit.getText().toString(),
					activity.authorizationCodeEdit != null ? activity.authorizationCodeEdit.getText().toString() : null);
		} catch (final RuntimeException e) {
			activity.showAlert(activity.baseContext, e.getMessage());
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getText(TextId.OnlineActivationViewTextTitle), ImageId.OnlineActivationViewImageBackground);

			identifierEdit = addLabeledEditText(LabelId.OnlineActivationViewLabelIdentifierSectionTitle, R.id.ID_EDIT_TEXT_IDENTIFIER, "",
					TextId.OnlineActivationViewTextIdentifierComment, false, 64);

			if (textResources.getActivationData().isAuthorizationCodeEnabled()) {
				authorizationCodeEdit = addLabeledEditText(LabelId.OnlineActivationViewLabelAuthorizationCodeSectionTitle,
						R.id.ID_EDIT_TEXT_AUTHORIZATION_CODE, "", TextId.OnlineActivationViewTextAuthorizationCodeComment, false, 128);
			}

			addButtonBar(ActivationAutomaticIdentifierActivity.this, new AutomaticIdentifierClickListener(
					ActivationAutomaticIdentifierActivity.this), true);
		} catch (final Exception e) {
			DP4Android.showUnknownError(ActivationAutomaticIdentifierActivity.this, e);
		}
	}
}
