package com.cyvevex.dp4android.views.activities.applications;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TDSChoice;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;
import com.cyvevex.dp4android.views.activities.settings.ActivationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActivationManager;
import unnamed.ActivationStatus;
import unnamed.CryptoRequest;
import unnamed.ItemList;
import unnamed.MessageException;
import unnamed.ResourceManager;
import unnamed.StorageException;
import unnamed.TransactionData;
import unnamed.TransactionItem;
import unnamed.ViewFactory;

/**
 * Show available applications selection list.
 */
public class ApplicationsActivity extends AbstractActivity implements
		View.OnClickListener {
	/** Customized app is active. */
	private static boolean customized = false;
	/** True while the application list may still open an application automatically. */
	private static boolean autoOpenEnabled = true;
	/** Enter parameters Intent. */
	private Intent enterParametersIntent;
	/** Transaction list Intent. */
	private Intent transactionListIntent;
	/** Dialog to select the Tds choice. */
	private AlertDialog tdsChoiceDialog;
	/** List of transaction. */
	List transactions;
	/** Selected transaction. */
	TransactionData selectedTransaction;
	/** Signature generated for the selected transaction. */
	private CryptoRequest validationResult;

	/**
	 * Start the Enter password Intent.
	 * 
	 * @param requestCode
	 *            Request code returned during onActivityResult.
	 * @param message
	 *            password error message to display in the EnterPassword view.
	 */
	private void startEnterPassword(int requestCode, String message) {
		// Start enter password
		Intent intent = new Intent(this, EnterPasswordActivity.class);
		intent.putExtra(titleKey, textResources.getText(TextId.EnterParametersViewTextTitleTDS));
		if (message != null) {
			intent.putExtra(alertMessageKey, message);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Start the result Intent.
	 * 
	 * @param selectedItemId
	 *            Resource identifier of the selected menu item.
	 * @param roValues
	 *            Static data fields value used to generate the result.
	 */
	private void startResultActivity(int selectedItemId, String[] roValues) {
		String resultTitle = null;
		switch (selectedItemId) {
		case R.id.ID_APP_OTP:
			resultTitle = textResources
					.getText(TextId.ResultViewTextTitleOTP);
			break;
		case R.id.ID_APP_SIGNATURE:
			resultTitle = textResources
					.getText(TextId.ResultViewTextTitleSignature);
			break;
		case R.id.ID_ONLINEAPP_EBANKING:
			resultTitle = textResources
					.getText(TextId.ResultViewTextTitleEBanking);
			break;
		case R.id.ID_ONLINEAPP_ESIGNATURE:
			resultTitle = textResources
					.getText(TextId.ResultViewTextTitleESignature);
			break;
		default:
			break;
		}
		// Show OTP Result
		enterParametersIntent.putExtra(titleKey, resultTitle);
		enterParametersIntent.putExtra(modeKey, selectedItemId);
		enterParametersIntent.putExtra(tdsFieldsValuesKey, roValues);
		startActivityForResult(enterParametersIntent, 15);
	}

	/**
	 * Store the choice made by the user for the TDS module.
	 * 
	 * @param tdsChoice
	 *            the choice of the user.
	 * @throws StorageException
	 *             if the storage is not readable or writable
	 */
	private static void applyTdsChoice(TDSChoice tdsChoice)
			throws StorageException {
		secureDataStore.setChoice(tdsChoice);
		DP4Android.initStorage();
	}

	/**
	 * Handle the errors produced by generateChallengeOtp and generateSignature.
	 * 
	 * @param exception
	 *            exception of the MessageException class.
	 * @param requestCode
	 *            Request code returned during onActivityResult.
	 */
	private void handleError(MessageException exception, int requestCode) {
		if (exception.isRetryable()) {
			// Local password errors
			StartActivationListener listener = new StartActivationListener(
					this);
			ViewFactory.showDialog(baseContext, exception.getMessage(),
					getText(TextId.CommonTextOK), listener);
		} else {
			startEnterPassword(requestCode, exception.getMessage());
		}
	}

	/**
	 * Update the state of the Activity according to the fact that the
	 * application has been started with the customized extras or not.
	 * 
	 * @param isCustomized value of the customized extra.
	 */
	public static void setCustomized(boolean isCustomized) {
		customized = isCustomized;
	}

	/**
	 * Modules the application by updating the TDS.
	 * 
	 * @param isTdsChecked
	 *            isTdsChecked.
	 * @param localPassword
	 *            the local password provided by the user.
	 */
	private void startValidation(boolean isTdsChecked, String localPassword) {
		// Check Password
		boolean success = false;

		String[] fieldValues = null;
		if (isTdsChecked) {
			try {
				// Fill fieldValues with the list of amounts of the Tds
				List steps = selectedTransaction.getItems();
				int stepNumber = steps.size();
				Map stepsMap = new HashMap();
				for (int i = 0; i < stepNumber; i++) {
					TransactionItem step = (TransactionItem) steps.get(i);
					if (step.getIndex() > 0)
						stepsMap.put(step.getIndex() - 1, step.getValue());
				}

				fieldValues = new String[ActivationManager.getCounterLimit()];
				for (int i = 0; i < stepsMap.size(); i++)
					fieldValues[i] = (String) stepsMap.get(i);
				for (int i = stepsMap.size(); i < ActivationManager
						.getCounterLimit(); i++)
					fieldValues[i] = "";

				validationResult = digipassManager
						.generateSignature(localPassword, fieldValues);

				success = true;
			} catch (MessageException e) {
				// Local password errors
				handleError(e, 18);
			}
		}

		if (success || !isTdsChecked) {
			// Build the URL for validating the TDS from the codeword
			String tdsAbsoluteURL = digipassManager
					.buildSignedUrl(ResourceManager.getInstance()
							.getTextProvider().getTransactionSigningData().getValidationUrl(),
							validationResult.getKey(),
							selectedTransaction.getIdentifier());

			if (isTdsChecked
					&& ResourceManager.getInstance().getTextProvider().getTransactionSigningData()
							.isResultViewEnabled()) {
				// Used for build a result screen.
				getIntent().putExtra(fieldsValidationUrlKey, tdsAbsoluteURL);
				getIntent().putExtra(fieldsTransactionIdKey,
						selectedTransaction.getIdentifier());

				getIntent().putExtra(titleKey,
						getText(TextId.ResultViewTextTitleTDS));

				startResultActivity(R.id.ID_ONLINEAPP_TDS,
						validationResult, localPassword, null, fieldValues);
			} else if (ResourceManager.getInstance().getTextProvider().getTransactionSigningData()
					.isBackgroundValidationEnabled()) {
				showProgressDialog(getText(TextId.TDSValidationViewTextWaitMessage));
				ApplicationsRefreshHandler handler = new ApplicationsRefreshHandler(
						this);
				digipassManager.startTdsValidation(handler,
						tdsAbsoluteURL, selectedTransaction, transactions);
			} else {
				// Show the TDS in a Web View to validate it
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(tdsAbsoluteURL));
				activity.startActivityForResult(browserIntent, 10);
			}
		}

	}

	/**
	 * Load transaction list and open it.
	 * 
	 * @param localPassword
	 *            the local password provided by the user.
	 */
	private void startTdsList(String localPassword) {
		// Check Password

		CryptoRequest cryptoRequest = null;
		boolean success = false;

		try {
			cryptoRequest = digipassManager
					.generateChallengeOtp(localPassword, "");
			success = true;
		} catch (MessageException e) {
			// Local password errors
			handleError(e, 17);
			success = false;
		}

		if (success) {
			showProgressDialog(getText(TextId.TDSListViewTextWaitMessage));
			ApplicationsLoadHandler handler = new ApplicationsLoadHandler(this);
			digipassManager.startTransactionList(handler,
					cryptoRequest.getKey());
		}
	}

	/**
	 * Test if Tds is configured.
	 * @return true if Tds is configured.
	 */
	private static boolean isTdsAvailable() {

		return (ActivationManager.canAccessServer()
				&& textResources.getTransactionSigningData() != null
				&& textResources.getTransactionSigningData().getServerUrl() != null
				&& textResources.getTransactionSigningData().getServerUrl().length() > 0
				&& textResources.getTransactionSigningData().getValidationUrl() != null
				&& textResources.getTransactionSigningData().getValidationUrl().length() > 0);
	}

	/**
	 * Start the Tds validation process. that means the local password has to be
	 * entered.
	 */
	private void startTdsValidation() {
		// Ask for the local password when required
		if (ActivationManager.isValid()) {
			startEnterPassword(17, null);
		} else {
			startTdsList(null);
		}
	}

	/**
	 * Start activation view.
	 */
	final void startActivation() {
		Intent activationIntent = new Intent(this, ActivationActivity.class);
		// Close this view when finished.
		activationIntent.putExtra(finishOnResultKey, true);
		startActivityForResult(activationIntent, 1);
	}

	/**
	 * Start the transaction list Activity.
	 */
	final void openTransactionList() {
		// hide progress
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (transactions != null && !transactions.isEmpty()) {
			// Prepare the list of TDS names
			String[] tdsNames = new String[transactions.size()];
			int i = 0;
			for (Iterator iter = transactions.iterator(); iter.hasNext(); i++) {
				TransactionData tds = ((TransactionData) iter.next());
				tdsNames[i] = tds.getName();
			}

			// Prepare and start the tds selection view
			transactionListIntent = new Intent(this, TransactionListActivity.class);
			transactionListIntent.putExtra(tdsNamesKey, tdsNames);
			startActivityForResult(transactionListIntent, 11);
		}
	}

	/**
	 * Open the transaction details Activity.
	 */
	private void openTransactionDetails() {
		// Prepare and start the transaction details view
		List items = selectedTransaction.getItems();
		Intent intent = new Intent(this, TransactionDetailsActivity.class);
		intent.putExtra(tdsKey, (java.util.ArrayList) items);
		startActivityForResult(intent, 19);
	}

	/**
	 * Handle the TDS choice selected by the user.
	 * 
	 * @param which
	 *            clicked button.
	 */
	protected final void onTdsChoiceSelected(int which) {
		try {
			TDSChoice tdsChoice = null;
			switch (which) {
			case 0:
				tdsChoice = TDSChoice.YES;
				break;
			case 1:
				tdsChoice = TDSChoice.NO;
				break;
			case 2:
				tdsChoice = TDSChoice.ALWAYS;
				break;
			case 3:
				tdsChoice = TDSChoice.NEVER;
				break;
			default:
				break;
			}

			// Close the TDS choice alert dialog
			tdsChoiceDialog.dismiss();

			if (tdsChoice == TDSChoice.YES) {
				// Yes: start the TDS validation process
				startTdsValidation();
			}
			if (tdsChoice == TDSChoice.ALWAYS) {
				// Always: store the TDS choice and start the TDS validation process
				applyTdsChoice(tdsChoice);
				startTdsValidation();
			}
			if (tdsChoice == TDSChoice.NEVER) {
				// Never: only store the choice
				applyTdsChoice(tdsChoice);
			}
			// No: nothing to do
		} catch (Exception e) {
			// An unknown error has occurred
			DP4Android.showUnknownError(activity, e);
		}
	}

	/**
	 * Open the validation result Activity.
	 */
	protected final void openValidationResult() {
		// Open the transaction validation result
		Intent intent = new Intent(this, TransactionValidationResultActivity.class);

		if (selectedTransaction.getReference() != null) {
			intent.putExtra(transactionValidationMessageKey,
					selectedTransaction.getReference());
		}
		if (selectedTransaction.getStatus() != null) {
			intent.putExtra(transactionValidationConfirmationCodeKey,
					selectedTransaction.getStatus());
		}
		activity.startActivityForResult(intent, 21);

	}

	/**
	 * Create communication between two different views.
	 * 
	 * @param requestCode
	 *            The integer request code.
	 * @param resultCode
	 *            The integer result code returned by the child activity.
	 * @param data
	 *            data.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 15
					&& resultCode == 2) {
				startActivation();
			} else if (requestCode == 1
					&& ActivationStatus.isStatusOther()) {
				finish();
			} else if (requestCode == 17
					&& resultCode == RESULT_OK) {
				startTdsList(data.getStringExtra(localPasswordKey));
			} else if (requestCode == 11
					&& resultCode == RESULT_FIRST_USER) {
				// Prepare information for the TDS view
				selectedTransaction = (TransactionData) transactions
						.get(data.getExtras().getInt(selectedTdsIndexKey));

				// Open the transaction details Activity
				openTransactionDetails();
			} else if (requestCode == 19) {
				if (resultCode == RESULT_OK) {
					if (ActivationManager.isValid()) {
						startEnterPassword(18,
								null);
					} else {
						startValidation(true, null);
					}
				} else {
					// Show Transaction list
					openTransactionList();
				}
			} else if (requestCode == 18) {
				if (resultCode == RESULT_OK) {
					startValidation(true, data.getStringExtra(localPasswordKey));
				} else {
					openTransactionDetails();
				}
			} else if (requestCode == 20) {
				if (resultCode == 3) {
					startValidation(false, null);
				} else {
					openTransactionDetails();
				}
			} else if (requestCode == 21) {
				openTransactionList();
			}

		} catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}

	}

	/**
	 * On Item Clicked.
	 * 
	 * @param view
	 *            view clicked.
	 */
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.ID_APP_OTP:
			case R.id.ID_APP_SIGNATURE:
			case R.id.ID_ONLINEAPP_EBANKING:
			case R.id.ID_ONLINEAPP_ESIGNATURE:
				startResultActivity(view.getId(), null);
				break;
			case R.id.ID_ONLINEAPP_TDS:
				startTdsValidation();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}

	/**
	 * Called when activity starts.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.initActivity(icicle,
					getText(TextId.DigipassViewTextTabBarItemApplications),
					ImageId.DigipassViewImageBackground);

			enterParametersIntent = new Intent(this, EnterParametersActivity.class);

			// Create view
			List applications = new ArrayList();
			// CR and OTP
			if (ActivationManager.hasCodeword()) {
				applications.add(createImageView(R.id.ID_APP_OTP,
						ActivationManager.isRestricted() ? ImageId.DigipassViewImageCR
								: ImageId.DigipassViewImageOTP,
						getLabel(LabelId.DigipassViewLabelOTPMenu)));			
			}
			// Signature
			if (ActivationManager.hasFlag47Bit1()) {
				applications.add(createImageView(R.id.ID_APP_SIGNATURE,
						ImageId.DigipassViewImageSignature,
						getLabel(LabelId.DigipassViewLabelSignatureMenu)));
			}

			ViewFactory applicationsSection;
			if (applications.isEmpty())
				applicationsSection = null;
			else
				applicationsSection = createIndexedSelectorView(R.id.ID_SECTION_APP,
						getLabel(LabelId.DigipassViewLabelApplicationsSectionTitle),
						applications);

			if (applicationsSection != null) {
				ItemList listApplicationsViewer = new ItemList(this,
						applicationsSection);
				contentLayout.addView(listApplicationsViewer);
			}

			// Create online apps view
			List eapplications = new ArrayList();

			// E-banking
			if (ActivationManager.hasFlag51Bit1Ext() && ActivationManager.hasFlag51Bit16() 
					&& textResources.getEBankingData() != null) {
				eapplications.add(createImageView(R.id.ID_ONLINEAPP_EBANKING,
						ImageId.DigipassViewImageEBanking,
						getLabel(LabelId.DigipassViewLabelEBankingMenu)));
			}

			// E-signature
			if (ActivationManager.hasFlag47And52() && ActivationManager.hasFlag52Bit16() 
					&& textResources.getESignatureData() != null) {
				eapplications.add(createImageView(R.id.ID_ONLINEAPP_ESIGNATURE,
						ImageId.DigipassViewImageESignature,
						getLabel(LabelId.DigipassViewLabelESignatureMenu)));
			}

			// TDS
			if (isTdsAvailable()) {
				eapplications.add(createImageView(R.id.ID_ONLINEAPP_TDS,
						ImageId.DigipassViewImageTDS,
						getLabel(LabelId.DigipassViewLabelTDSMenu)));
			}

			ViewFactory onlineApplicationsSection;
			if (eapplications.isEmpty())
				onlineApplicationsSection = null;
			else
				onlineApplicationsSection = createIndexedSelectorView(
						R.id.ID_SECTION_ONLINEAPP,
						getLabel(LabelId.DigipassViewLabelEApplicationsSectionTitle),
						eapplications);

			if (onlineApplicationsSection != null) {
				ItemList listApplicationsViewer = new ItemList(this,
						onlineApplicationsSection);
				contentLayout.addView(listApplicationsViewer);
			}

			// Test if the application has been customized
			if (customized) {
				TextId error;
				autoOpenEnabled = false;
				customized = false;
				error = TextId.MainViewTextErrorInvocationApplicationAlreadyCustomized;
				showAlert(this.baseContext, getText(error));
			} else {
				// Start application
				Intent startIntent = getIntent();
				int applicationId = startIntent.getIntExtra(browsableApplicationModeKey, -1);

				if (applicationId != -1) {
					// No more auto-open
					autoOpenEnabled = false;

					// Check if application exists
					TextId error = null;
					switch (applicationId) {
					case R.id.ID_APP_OTP:
						if (!ActivationManager.hasCodeword())
							error = TextId.MainViewTextErrorInvocationNoOTPApplication;
						break;
					case R.id.ID_APP_SIGNATURE:
						if (!ActivationManager.hasFlag47Bit1())
							error = TextId.MainViewTextErrorInvocationNoSignatureApplication;
						break;
					case R.id.ID_ONLINEAPP_EBANKING:
						if (!ActivationManager.hasFlag51Bit1Ext() || !ActivationManager.hasFlag51Bit16())
							error = TextId.MainViewTextErrorInvocationNoEBankingApplication;
						break;
					case R.id.ID_ONLINEAPP_ESIGNATURE:
						if (!ActivationManager.hasFlag47And52() || !ActivationManager.hasFlag52Bit16())
							error = TextId.MainViewTextErrorInvocationNoESignatureApplication;
						break;
					default:
						break;
					}

					if (error != null) {
						// Show error
						showAlert(this.baseContext, getText(error));
					}

					if (error == null) {
						// Start indicated application
						String[] fields = startIntent
								.getStringArrayExtra(browsableDataFieldsKey);
						startResultActivity(applicationId, fields);
					}
				} else {
					// Automatically launch the application if only one is
					// available
					int mode = -1;
					boolean openSingleApplication = false;

					if (autoOpenEnabled && applicationsSection != null
							&& applicationsSection.hasSingleItem()
							&& onlineApplicationsSection == null) {
						// Only one regular application
						autoOpenEnabled = false;
						mode = applicationsSection.firstItem().code;
						openSingleApplication = true;
					} else if (autoOpenEnabled && onlineApplicationsSection != null
							&& onlineApplicationsSection.hasSingleItem()
							&& applicationsSection == null) {
						// Only one online application
						autoOpenEnabled = false;
						mode = onlineApplicationsSection.firstItem().code;
						openSingleApplication = true;
					}
					if (openSingleApplication)
						startResultActivity(mode, null);
					else {
						// Show TDS selection or launch TDS application
						// automatically
						if (isTdsAvailable()) {
							if (secureDataStore.getChoice() == TDSChoice.ALWAYS) {
								startTdsValidation();
							} else if (secureDataStore.getChoice() != TDSChoice.NEVER
									&& textResources.getTransactionSigningData().isChoiceEnabled()
									&& autoOpenEnabled) {
								autoOpenEnabled = false;
								AlertDialog.Builder builder = new AlertDialog.Builder(
										this);
								builder.setTitle(getText(TextId.TDSChoiceViewTextMessage));
								builder.setItems(new CharSequence[] {
										getText(TextId.TDSChoiceViewTextYes),
										getText(TextId.TDSChoiceViewTextNo),
										getText(TextId.TDSChoiceViewTextAlways),
										getText(TextId.TDSChoiceViewTextNever) },
										new TdsChoiceListener(this));
								tdsChoiceDialog = builder.create();
								tdsChoiceDialog.show();
							}
						}
					}
				}
			}

		} catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}
}
