package unnamed;

import android.os.Handler;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.List;
import java.util.Map;

/**
 * Performs a transaction list request.
 * 
 */
public final class TransactionListTask extends HttpRequestThread {

	/** OTP generated from the Digipass. */
	private String otp;

	/**
	 * Constructor for the TransactionListTask object.
	 *
	 * @param aHandler
	 *            the UI handler to contact
	 * @param anOtp
	 *            the OTP generated from the Digipass
	 */
	public TransactionListTask(final Handler aHandler, final String anOtp) {
		this.handler = aHandler;
		this.otp = anOtp;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {

		try {

			// insert serial number and OTP into the URL template
			String txListUrl = ResourceManager.getInstance().getTextProvider().getTransactionSigningData()
					.getServerUrl();
			
			// The serial number and OTP are always filled in. %_userID_% is filled only when the
			// extension flag is set and is not touched here otherwise.
			txListUrl = SecureDataStore.replaceAllChecked(txListUrl, "%_serialNumber_%",
					DigipassManager.getInstance().getSerialNumber());
			txListUrl = SecureDataStore.replaceAllChecked(txListUrl, "%_otp_%", this.otp);

			// now check if the extension flag is set
			if (ActivationManager.hasFlag52Bit2Ext()) {

				// get userId
				final String userId = SecureDataStore.getInstance().getUserId();
				txListUrl = SecureDataStore.replaceAllChecked(txListUrl, "%_userID_%", userId);
			}

			// append platform
			txListUrl = addPlatformParam(txListUrl);

			// send the request
			Map response;
			
			try {
				response = PinManager.fetchResponse(txListUrl);
			} 
			
			catch (NetworkException e) {
				
				final NetworkManagerExceptionRetCode retCode = e.getRetCode();

				TextId textId = null;

				// check return code
				if (retCode == NetworkManagerExceptionRetCode.XML_PARSING_ERROR) {
					// Only an XML parsing failure gets its own message. Every other network code
					// is shown as an unreachable network.
					textId = TextId.SelectTDSViewTextErrorCouldNotParseOnlineRequestResponse;
				} else {
					textId = TextId.CommonTextErrorNetworkNotReachable;
				}

				throw new MessageException(ResourceManager.getText(textId));
			}
			
			// check for IVR parameters (has to be done before calling checkErrorCode())
			handleIvrParams(response);

			// check if a server timestamp was received
			checkServerTime(response);

			// check the error code
			checkErrorCode((String) response.get(HttpParam.RETCODE), (String) response.get(HttpParam.MESSAGE),
					TextId.SelectTDSViewTextErrorCouldNotInitServerTime);

			// get the transaction list
			final List transactions = (List) response.get(HttpParam.TRANSACTIONLIST);
			// The list reaches the handler only after validateTdsList returns. An exception thrown
			// there goes to the handler instead of the list.
			validateTdsList(true, transactions);
			
			sendMessage(transactions);
		} 
		
		// exceptions
		catch (MessageException e) {
			sendMessage(e);
		}
		
	}
}
