package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.Map;

/**
 * Performs an application update request.
 * 
 */
public final class UpdateCheckTask extends HttpRequestThread {
	
	/**
	 * Constructor for the UpdateCheckTask object.
	 *
	 * @param aHandler
	 *            the target UI handler
	 */
	public UpdateCheckTask(final Handler aHandler) {
		this.handler = aHandler;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		
		try {
			final String updateUrl;

			// get the URL of the application update from the text provider
			String tmpUrl = ResourceManager.getInstance().getTextProvider().getOnlineUpdateData().getUrlTemplate();
			// "3.5.5" is a literal here. It is not linked in code to the 3.5.5 limit in
			// DigipassInstaller.parseXml.
			tmpUrl = SecureDataStore.replaceAllChecked(tmpUrl, "%_version_%", "3.5.5");

			// append platform
			updateUrl = addPlatformParam(tmpUrl);

			// send the request
			Map response;
			
			try {
				response = PinManager.fetchResponse(updateUrl);
			} 
			
			catch (NetworkException e) {

				final NetworkManagerExceptionRetCode retCode = e.getRetCode();

				TextId textId = null;

				// check return code
				if (retCode == NetworkManagerExceptionRetCode.XML_PARSING_ERROR) {
					// Only an XML parsing failure gets its own message. Every other network code
					// is shown as an unreachable network.
					textId = TextId.SelectUpdateViewTextErrorCouldNotParseOnlineRequestResponse;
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
					TextId.SelectUpdateViewTextErrorCouldNotInitServerTime);

			// check if there is an update available
			final String tmp = (String) response.get(HttpParam.URL);
			
			// no url
			if (TextUtils.isEmpty(tmp)) {
				// A response without a URL is reported as an exception. The handler can tell the
				// cases apart because it receives either a String URL or a MessageException.
				throw new MessageException(ResourceManager.getText(TextId.SelectUpdateViewTextNoUpdate));
			}
			// update available
			else {
				// send message with the update URL
				sendMessage(tmp);
			}
		} 
		
		// exceptions
		catch (final MessageException e) {
			sendMessage(e);
		}
		
	}
	
}
