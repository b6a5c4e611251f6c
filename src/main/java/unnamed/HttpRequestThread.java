package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Base HTTP request worker thread.
 */
public class HttpRequestThread extends Thread {

    /**
     * Handler provided by UI
     */
    protected Handler handler;

    /**
     * true if the user decides to cancel.
     */
    protected volatile boolean cancelled = false;

    /**
     * Appends the User Agent as platform parameter if using a post declaration
     * 
     * @param url
     *            The url with parameters
     * @return The url with the user-agent
     */
    protected static String addPlatformParam(String url) throws MessageException {
        // The parameter is added only when a post declaration exists. The separator depends on
        // whether a query is already present, so "/a" becomes "/a?platform=..." and "/a?x=1"
        // becomes "/a?x=1&platform=...". The user agent is URL-encoded as UTF-8.
        String finalUrl = url;
        try {
            if (PostdHelper.hasPostd()) {
                String userAgent = System.getProperty("http.agent");
                finalUrl += url.indexOf("?")==-1?"?":"&";
                finalUrl += "platform=" + URLEncoder.encode(userAgent, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new MessageException(ResourceManager.getText(TextId.UnknownError));
        }
        return finalUrl;
    }

    /**
     * Check the status code for error
     * 
     * @param statusCode
     *            The returned status code
     * @param errorMessage
     *            The returned error message, used when not empty
     * @param textId
     *            The text used for status code 999
     * @throws MessageException
     */
    protected static void checkErrorCode(String statusCode, String errorMessage, TextId textId)
            throws MessageException {
        // An empty code or "0" means success. A message sent by the server is preferred.
        // Otherwise, 999 uses the caller's text and any other code is put into the default error
        // text.
        if (!TextUtils.isEmpty(statusCode) && !statusCode.equals("0")) {
            if (TextUtils.isEmpty(errorMessage)) {
                if ("999".equals(statusCode)) {
                    errorMessage = ResourceManager.getText(textId);
                } else {
                    errorMessage = SecureDataStore.replaceAll(ResourceManager
                            .getText(TextId.DefaultError), "%_errorcode_%", statusCode);
                }
            }
            throw new MessageException(errorMessage);
        }
    }

    /**
     * Stores the time shift from the server time, or marks the result as failed when the
     * server time is invalid.
     * 
     * @param result
     * @throws MessageException
     */
    protected static void checkServerTime(Map result) throws MessageException {
        String serverTime = (String) result.get(HttpParam.SERVERTIME);
        if (!TextUtils.isEmpty(serverTime)) {
            // Only a decimal time is accepted. A non-decimal time sets the return code to "999",
            // which checkErrorCode maps to the caller-supplied text.
            if (SecureDataStore.isDecimalString(serverTime)) {
                long secondsSince = SecureDataStore.elapsedSecondsSince(serverTime);
                SecureDataStore.getInstance().setTimestamp(secondsSince);
                try {
                    SecureDataStore.getInstance().save();
                } catch (CardMessageException ex) {
                    throw new MessageException(ResourceManager.getText(TextId.UnknownError));
                }
            } else {
                // ERROR in server time
                result.put(HttpParam.RETCODE, "999");
            }
        }
    }

    /**
     * Validates the transaction data (fields and counter)
     * 
     * @param runNow
     *            true if the list must not be empty
     * @param tdsList
     * @throws MessageException
     */
    protected static void validateTdsList(boolean runNow, List tdsList) throws MessageException {
        if (runNow && (tdsList == null || tdsList.isEmpty())) {
            throw new MessageException(ResourceManager.getText(TextId.SelectTDSViewTextTDSListEmpty));
        }
        if (tdsList != null) {
            // Validation of data fields
            for (Iterator iterator = tdsList.iterator(); iterator.hasNext();) {
                TransactionData tds = (TransactionData) iterator.next();
                List items = tds.getItems();
                // the positive indexes of the data fields
                List itemIndexes = new ArrayList();
                for (Iterator itIndex = items.iterator(); itIndex.hasNext();) {
                    TransactionItem storeCardTdf = (TransactionItem) itIndex.next();
                    int tdfIndex = storeCardTdf.getIndex();
                    // Index 0 is rejected. Negative indexes are ignored, and only positive indexes
                    // count as data fields.
                    if (tdfIndex == 0) {
                        // Index must be a non-zero number.
                        throw new MessageException(ResourceManager.getText(TextId
                                .SelectTDSViewTextErrorInvalidDataFields));
                    } else if (tdfIndex > 0) {
                        itemIndexes.add(tdfIndex);
                    }
                }
                // if the list is empty we have no DTF to be signed
                if (itemIndexes.size() == 0) {
                    throw new MessageException(ResourceManager.getText(TextId
                            .SelectTDSViewTextErrorInvalidDataFieldsNumber));
                }
                // Positive indexes must be exactly 1..n with no gaps. {1, 2, 3} passes, while {1,
                // 3} and the duplicate {1, 1} fail, because 2 is missing.
                for (int i = 1; i <= itemIndexes.size(); i++) {
                    if (!itemIndexes.contains(i)) {
                        // Data field indexes must run from 1 to the number of fields
                        throw new MessageException(ResourceManager.getText(TextId
                                .SelectTDSViewTextErrorInvalidDataFields));
                    }
                }
                // Error if TransactionData has more DTF than the counter limit
                if (itemIndexes.size() > ActivationManager.getCounterLimit()) {
                    throw new MessageException(ResourceManager.getText(TextId
                            .SelectTDSViewTextErrorInvalidDataFieldsNumber));
                }
            }
        }
    }

    /**
     * Saves the IVR parameters if using a post declaration
     * 
     * @param result
     */
    protected static void handleIvrParams(Map result) throws MessageException {
        if (PostdHelper.hasPostd()) {
            PostdHelper.savePostd((String) result.get(HttpParam.IVRPOSTD),
                    (String) result.get(HttpParam.IVRPAUSE),
                    (String) result.get(HttpParam.IVRENABLED));
        }
    }

    /**
     * Instructs the HTTP worker thread to stop.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Convenience function wrapping an object in an <code>android.os.Message</code> and requesting
     * the GUI to handle it.
     * 
     * @param body
     * of the new message
     */
    protected final void sendMessage(Object body) {
        // After cancel(), results are dropped instead of being posted to the UI handler.
        if (!cancelled) {
            Message msg = new Message();
            msg.obj = body;
            handler.sendMessage(msg);
        }
    }
}
