package unnamed;

import android.os.Handler;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.Map;

/**
 * Performs a time synchronization request.
 */
public final class TimeSyncTask extends HttpRequestThread {
	
	/**
	 * Constructor for the TimeSyncTask object.
	 *
	 * @param aHandler
	 *            the target UI handler
	 */
	public TimeSyncTask(final Handler aHandler) {
		this.handler = aHandler;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		
		try {
			// The template is used as it is, with no placeholders replaced before the platform
			// parameter is appended.
			final String timeSyncUrl = addPlatformParam(ResourceManager.getInstance().getTextProvider()
					.getSynchronizeTimeData().getUrlTemplate());

			// send the request
			Map response;

			try {
				response = PinManager.fetchResponse(timeSyncUrl);
			} 
			
			catch (NetworkException e) {
				
				final NetworkManagerExceptionRetCode retCode = e.getRetCode();

				TextId textId = null;

				// check return code
				if (retCode == NetworkManagerExceptionRetCode.XML_PARSING_ERROR) {
					textId = TextId.SynchronizeTimeAutoViewTextErrorCouldNotParseOnlineRequestResponse;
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
					TextId.SynchronizeTimeAutoViewTextErrorCouldNotInitServerTime);

			// send message if there was no errors which validates request
			sendMessage((Object) null);
		} 
		
		// exceptions
		catch (final MessageException e) {
			// Success sends null. The response content is used only by the three checks above, and
			// any failure among them arrives here as the exception.
			sendMessage(e);
		}
		
	}
	
}
