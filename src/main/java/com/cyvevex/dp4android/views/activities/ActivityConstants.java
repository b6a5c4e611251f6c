package com.cyvevex.dp4android.views.activities;

import android.widget.LinearLayout;

import com.cyvevex.dp4android.DP4Android;

import unnamed.Spacing;

/**
 * This interface contains all global constants for the activities (mostly for Intent data exchange).
 * 
 */
public interface ActivityConstants {

	/** Key prefix for all intent extras. */
	static final String keyPrefix = DP4Android.getAppPackageName() + ".";

	/** Key name for activation password. */
	static final String activationPasswordKey = keyPrefix + "activationPassword";

	/** Key name for alea. */
	static final String aleaKey = keyPrefix + "alea";

	/** Key name for challenge. */
	static final String challengeKey = keyPrefix + "challenge";

	/** Key name to tell to finish the activity when returning from another activity. */
	static final String finishOnResultKey = keyPrefix + "finishOnResult";

	/** Key name for local password. */
	static final String localPasswordKey = keyPrefix + "localPassword";

	/** Key name for user id. */
	static final String userIdKey = keyPrefix + "userId";

	/** Key name for xFAD data. */
	static final String xfadKey = keyPrefix + "xfad";

	/** Key name for xERC data. */
	static final String xercKey = keyPrefix + "xerc";

	/** Key name for alert message. */
	static final String alertMessageKey = keyPrefix + "alertMessage";

	/** Key name for application mode. */
	static final String modeKey = keyPrefix + "mode";

	/** Key name for result value. */
	static final String outputResponseKey = keyPrefix + "outputResponse";

	/** Key name for TDS result value. */
	static final String outputResponseTdsKey = keyPrefix + "outputResponseTDS";

	/** Key name for rhc value. */
	static final String rhcKey = keyPrefix + "rhc";

	/** Key name for fields validation URL. */
	static final String fieldsValidationUrlKey = keyPrefix + "fieldsValidationUrl";

	/** Key name for transaction id. */
	static final String fieldsTransactionIdKey = keyPrefix + "fieldsTransactionId";

	/** Online application URL. */
	static final String onlineUrlKey = keyPrefix + "onlineUrl";

	/** Key name for application title. */
	static final String titleKey = keyPrefix + "title";

	/** Key name for TDS. */
	static final String tdsKey = keyPrefix + "tds";

	/** Key name for TDS fields content. */
	static final String tdsFieldsValuesKey = keyPrefix + "tdsFieldsValues";

	/** Key name for TDS fields names. */
	static final String tdsNamesKey = keyPrefix + "tdsNames";

	/** Key name for selected TDS page. */
	static final String selectedTdsIndexKey = keyPrefix + "selectedTdsIndex";

	/** Key name for transaction validation confirmation message. */
	static final String transactionValidationMessageKey = keyPrefix + "transactionValidationMessage";

	/** Key name for transaction validation confirmation code. */
	static final String transactionValidationConfirmationCodeKey = keyPrefix + "transactionValidationConfirmationCode";

	/** Key name for automatic validation. */
	static final String automaticValidationKey = keyPrefix + "automaticValidation";

	/** Key name for the current top application being currently browsed. */
	static final String browsableApplicationModeKey = keyPrefix + "browsableApplicationMode";

	/** Key name for the current top application input data fields. */
	static final String browsableDataFieldsKey = keyPrefix + "browsableDataFields";

	/** Key name for the customization URL of browsable applications. */
	static final String browsableCustomizationUrlKey = keyPrefix + "browsableCustomizationUrl";

	/** Key name for error code from Browsable applications. */
	static final String browsableErrorKey = keyPrefix + "browsableError";

	/** Key name for the End User License Agreement content. */
	static final String eulaContentKey = keyPrefix + "eulaContent";

	/** Key name for the web view title. */
	static final String webviewTitleKey = keyPrefix + "webviewTitle";

	/** Key name for the web view URL. */
	static final String webviewUrlKey = keyPrefix + "webviewUrl";

	/** Small padding. */
	static final Spacing smallPadding = new Spacing(5, 5, 5, 5);

	/** Button padding. */
	static final Spacing buttonPadding = new Spacing(15, 8, 15, 8);

	/** Compact padding. */
	static final Spacing compactPadding = new Spacing(0, 2, 0, 2);

	/** Small button padding. */
	static final Spacing buttonPaddingSmall = new Spacing(6, 2, 6, 2);

	/** Medium button padding. */
	static final Spacing buttonPaddingMedium = new Spacing(8, 3, 8, 3);

	/** Large button padding. */
	static final Spacing buttonPaddingLarge = new Spacing(14, 4, 14, 4);

	/** Small icon padding. */
	static final Spacing iconPaddingSmall = new Spacing(4, 4, 4, 4);

	/** Medium icon padding. */
	static final Spacing iconPaddingMedium = new Spacing(6, 6, 6, 6);

	/** Large icon padding. */
	static final Spacing iconPaddingLarge = new Spacing(8, 8, 8, 8);

	/** No padding. */
	static final Spacing noPadding = new Spacing(0, 0, 0, 0);

	/** Small tab padding. */
	static final Spacing tabPaddingSmall = new Spacing(2, 2, 4, 2);

	/** Large tab padding. */
	static final Spacing tabPaddingLarge = new Spacing(4, 4, 6, 4);

	/** List padding. */
	static final Spacing listPadding = new Spacing(4, 2, 4, 2);

	/** Layout wrap. */
	static final LinearLayout.LayoutParams wrapHeightParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
	);

	/** Layout fill. */
	static final LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT
	);

	/** Layout with weight. */
	static final LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT,
			1f
	);
}
