/*
 * Shows the outcome of a transaction validation from two optional string extras, an information
 * message and a confirmation code. Each appears only when present; with neither, the screen holds
 * just its title and button bar.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.TextStyle;
import unnamed.ViewFactory;

/**
 * This activity displays the result of a transaction validation.
 * <p>
 * This can contain an optional information message and an optional confirmation code.
 */
public class TransactionValidationResultActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getText(TextId.ResultViewTextTitleTDS), ImageId.EnterParametersViewImageBackground);
			final String information = getIntent().getStringExtra(transactionValidationMessageKey);
			if (information != null) {
				// The information is shown in the OTP progress info label style, with the label's
				// text replaced by the message.
				TextStyle otpLabel = getLabel(LabelId.ResultViewLabelProgressInfoOTP);
				otpLabel.setText(information);
				TextView value = ViewFactory.createItemText(this, otpLabel);
				contentLayout.addView(value);
			}
			final String confirmationCode = getIntent().getStringExtra(transactionValidationConfirmationCodeKey);
			// The confirmation code gets a header label, followed by the code itself in the RHC
			// label style.
			if (confirmationCode != null) {
				final TextView header = ViewFactory.createItemText(this, getLabel(LabelId.ResultViewLabelResultInfoTDSConfirmationCode));
				contentLayout.addView(header);
				TextStyle tdsDetailsLabel = getLabel(LabelId.ResultViewLabelResultTDSRHC);
				tdsDetailsLabel.setText(confirmationCode);
				TextView details = ViewFactory.createItemText(this, tdsDetailsLabel);
				contentLayout.addView(details);
			}
			// No click listener is passed to the button bar here, and the last argument is false,
			// unlike the other screens in this package, which pass true.
			addButtonBar(baseContext, null, false);
		}
		catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}
}
