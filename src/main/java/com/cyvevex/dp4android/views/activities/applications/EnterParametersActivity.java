/*
 * Collects the inputs needed to generate a signature or a challenge OTP, then produces it.
 * onCreate reads the action id from the intent, and ActivationManager decides which fields appear:
 * a password field, a challenge field and a number of signature data fields. When none of them is
 * needed, submit runs at once and no form is shown. submit is also reached through the button
 * bar's listener. It asks the manager from the base activity for a crypto request, then either
 * opens the result screen or builds a link and opens it through IntentLauncher, and finally closes
 * the screen.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.os.Bundle;
import android.widget.EditText;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import unnamed.ActivationManager;
import unnamed.CryptoRequest;
import unnamed.IntentLauncher;
import unnamed.MessageException;
import unnamed.ViewFactory;

public class EnterParametersActivity extends AbstractActivity {

	private EditText passwordInput;
	private EditText challengeInput;
	private EditText[] dataInputs;
	private int dataCount;
	private int actionId;

	/**
	 * Returns null rather than an empty string when the field was never created, which happens
	 * when ActivationManager.isValid() was false in onCreate.
	 */
	private String getPasswordText() {
		String result = null;
		if (passwordInput != null) {
			result = passwordInput.getText().toString();
		}
		return result;
	}

	/**
	 * Returns null when onCreate added no challenge field because needsChallenge was false.
	 */
	private String getChallengeText() {
		String result = null;
		if (challengeInput != null) {
			result = challengeInput.getText().toString();
		}
		return result;
	}

	/**
	 * Reads the first dataCount fields. While dataCount is still 0 because onCreate built no data
	 * fields, the result is null rather than an empty array.
	 */
	private String[] getDataValues() {
		String[] result = null;
		if (dataCount > 0) {
			result = new String[dataCount];
			for (int i = 0; i < dataCount; ++i) {
				result[i] = dataInputs[i].getText().toString();
			}
		}
		return result;
	}

	/**
	 * True only for the OTP and e-banking actions, and then only when
	 * ActivationManager.isRestricted() is true.
	 */
	private boolean needsChallenge() {
		final boolean result = actionId == R.id.ID_APP_OTP || actionId == R.id.ID_ONLINEAPP_EBANKING;
		return result && ActivationManager.isRestricted();
	}

	/**
	 * True only for the two signature actions, and only when ActivationManager.getCounterLimit()
	 * is above zero; that limit is also the number of data fields onCreate builds.
	 */
	private boolean needsSignatureData() {
		final boolean result = actionId == R.id.ID_APP_SIGNATURE || actionId == R.id.ID_ONLINEAPP_ESIGNATURE;
		return ActivationManager.getCounterLimit() > 0 && result;
	}

	public final void submit() {
		try {
			CryptoRequest cryptoRequest = null;
			try {
				// Action ids other than the four listed leave cryptoRequest null, so the rest of
				// the method does nothing.
				switch (actionId) {
				case R.id.ID_APP_SIGNATURE:
				case R.id.ID_ONLINEAPP_ESIGNATURE:
					cryptoRequest = digipassManager.generateSignature(getPasswordText(), getDataValues());
					break;
				case R.id.ID_APP_OTP:
				case R.id.ID_ONLINEAPP_EBANKING:
					cryptoRequest = digipassManager.generateChallengeOtp(getPasswordText(), getChallengeText());
					break;
				}
			}
			catch (MessageException e) {
				// The alert is shown for every MessageException, but only a retryable one sets
				// result code 2 and closes the screen. cryptoRequest stays null either way, so the
				// steps below are skipped.
				showAlert(this, e.getMessage());
				if (e.isRetryable()) {
					setResult(2);
					finish();
				}
			}
			if (cryptoRequest != null) {
				boolean onDeviceRequest;
				// The two online actions ask ActivationManager whether to stay on the device; the
				// other two actions always do.
				switch (actionId) {
				case R.id.ID_ONLINEAPP_EBANKING:
					onDeviceRequest = ActivationManager.hasFlag51Bit32();
					break;
				case R.id.ID_ONLINEAPP_ESIGNATURE:
					onDeviceRequest = ActivationManager.hasFlag52Bit32();
					break;
				default:
					onDeviceRequest = true;
					break;
				}
				if (onDeviceRequest) {
					startResultActivity(actionId, cryptoRequest, getPasswordText(), getChallengeText(), getDataValues());
				}
				else {
					// Otherwise the request key, as a string, is combined with the inputs into a
					// link: e-banking uses the OTP call and e-signature uses the signature call.
					final String link;
					if (actionId == R.id.ID_ONLINEAPP_EBANKING) {
						link = digipassManager.generateOtp(cryptoRequest.getKey().toString(), getPasswordText(), getChallengeText());
					}
					else {
						link = digipassManager.generateSignatureSg(cryptoRequest.getKey().toString(), getDataValues());
					}
					IntentLauncher.open(this, link);
				}
				// The screen closes after either route, but only when a request was made; a
				// non-retryable error leaves the form open for another try.
				finish();
			}
		}
		catch (Exception e) {
			// Any other exception, including one from building or opening the link, is reported as
			// an unknown error.
			DP4Android.showUnknownError(this, e);
		}
	}

	/*** Activity lifecycle ***/

	/* (non-Javadoc)
	 * 
	 * @see com.cyvevex.dp4android.views.activities.AbstractActivity#onCreate(android.os.Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getIntent().getExtras().getString(titleKey), ImageId.EnterParametersViewImageBackground);
			// Defaults to -1 when the extra is missing, which matches no action, so submit would
			// then produce no request.
			actionId = getIntent().getIntExtra(modeKey, -1);
			// actionId must be set before this line, because needsChallenge and needsSignatureData
			// both read it.
			boolean needsInput = (ActivationManager.isValid() || needsChallenge() || needsSignatureData());
			if (!needsInput) {
				// With nothing to enter, the request is generated straight away, and no fields or
				// buttons are added.
				submit();
			}
			else {
				// Initialize
				if (ActivationManager.isValid()) {
					passwordInput = addPasswordField();
				}
				if (needsChallenge()) {
					// The challenge field's length limit comes from index 0 of the challenge data
					// settings.
					challengeInput = addLabeledEditText(LabelId.EnterParametersViewLabelChallengeSectionTitle, R.id.ID_EDIT_TEXT_CHALLENGE, "", TextId.EnterParametersViewTextChallengeComment, false, textResources.getChallengeData().getLength(0));
				}
				if (needsSignatureData()) {
					// Prefilled values come from the intent; without them every field starts
					// empty. Field i gets the signature length limit at index i and the view id i
					// + 1, so with a counter limit of 2 the ids are 1 and 2.
					final String[] values = getIntent().getStringArrayExtra(tdsFieldsValuesKey);
					dataCount = ActivationManager.getCounterLimit();
					dataInputs = new EditText[dataCount];
					for (int i = 0; i < dataCount; ++i) {
						addLabel(createEnterParametersLabel(i));
						final String value = (values != null) ? values[i] : "";
						final int inputLength = textResources.getSignatureData().getLength(i);
						dataInputs[i] = ViewFactory.createEditText(this, i + 1, value, getText(TextId.EnterParametersViewTextDTFComment), false, inputLength);
						contentLayout.addView(dataInputs[i]);
					}
				}
				// CHECKSTYLE:OFF
				addButtonBar(this, new EnterParametersClickListener(this), true);
				// CHECKSTYLE:ON
			}
		}
		catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}
}
