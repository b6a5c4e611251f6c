package unnamed;

import android.os.Handler;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.List;
import java.util.Map;

/**
 * A task that validates a selected transaction by sending its request to a backend server.
 */
public final class TdsValidationTask extends HttpRequestThread {

	/** URL of the backend server to complete the validation request. */
	private String requestUrl;

	/** Transaction to update once the validation is completed. */
	private TransactionData transaction;

	/** List of the transactions, replaced by the server's list. */
	private List transactions;

	/**
	 * The handler goes into the field inherited from HttpRequestThread, so the result and error
	 * calls report through it.
	 */
	public TdsValidationTask(Handler handler, String requestUrl, TransactionData transaction, List transactions) {
		this.handler = handler;
		this.requestUrl = requestUrl;
		this.transaction = transaction;
		this.transactions = transactions;
	}

	/**
	 * Handles the transaction validation process.
	 * <ol>
	 * <li>Sends the request to the backend server.</li>
	 * <li>Parses the server response.</li>
	 * <li>Processes the server response.</li>
	 * <li>Validates the received transaction list.</li>
	 * </ol>
	 * 
	 * @see Runnable#run()
	 */
	@Override
	public final void run() {
		try {
			String xmlRequest = this.addPlatformParam(requestUrl);
			Map serverResponse;
			try {
				serverResponse = PinManager.fetchResponse(xmlRequest);
			} catch (NetworkException e) {
				// Only an XML parsing failure gets its own message. Every other network return
				// code is reported as the network being unreachable.
				if (e.getRetCode() == NetworkManagerExceptionRetCode.XML_PARSING_ERROR) {
					throw new MessageException(ResourceManager.getText(TextId.SelectTDSViewTextErrorCouldNotParseOnlineRequestResponse));
				} else {
					throw new MessageException(ResourceManager.getText(TextId.CommonTextErrorNetworkNotReachable));
				}
			}
			// Server time is checked before the return code, so a time problem is reported ahead
			// of any error code sent by the server.
			handleIvrParams(serverResponse);
			checkServerTime(serverResponse);
			checkErrorCode((String) serverResponse.get(HttpParam.RETCODE), 
					(String) serverResponse.get(HttpParam.MESSAGE),
					TextId.SelectTDSViewTextErrorCouldNotInitServerTime); 

			transaction.setReference((String) serverResponse.get(HttpParam.MESSAGE));
			transaction.setStatus((String) serverResponse.get(HttpParam.CONFIRMATIONCODE));
			// This empties the list the caller passed in, then swaps the field for the server's
			// list. The caller's list stays empty, and the result sent is the new list.
			transactions.clear();
			transactions = (List) serverResponse.get(HttpParam.TRANSACTIONLIST);
			validateTdsList(false, transactions);
			sendMessage(transactions);
		} catch (MessageException e) {
			// Network, parsing and validation failures all end here. No result is sent after an
			// error.
			sendMessage(e);
		}
	}
}
