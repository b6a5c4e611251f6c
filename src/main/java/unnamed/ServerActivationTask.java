package unnamed;

import android.os.Handler;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.Map;

/**
 * Performs a server activation request.
 * 
 */
public final class ServerActivationTask extends HttpRequestThread {
		
	/** Challenge to be signed. */
	private final String challenge;
	
	/** PIN to build the OTP. */
	private final String pin;

	/**
	 * Constructor for the ServerActivationTask object.
	 *
	 * @param aHandler
	 *            the target UI handler
	 * @param aChallenge
	 *            the challenge
	 * @param aPin
	 *            the PIN entered
	 */
	public ServerActivationTask(final Handler aHandler, final String aChallenge, final String aPin) {
		this.handler = aHandler;
		this.challenge = aChallenge;
		this.pin = aPin;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		
		try {
			// The OTP is computed from the PIN and the challenge before the URL is built. If this
			// throws a MessageException, no request is sent.
			final String otp = DigipassManager.getInstance().generateChallengeOtp(this.pin, this.challenge).getKey();

			// get server activation template from text provider
			String urlString = ResourceManager.getInstance().getTextProvider().getActivationData()
					.getOnlineServerUrl();

			// replace "_id_" and "_otp_"
			urlString = SecureDataStore.replaceAllChecked(urlString, "%_id_%", SecureDataStore.
					getInstance().getLabel());
			// %_id_% receives the label that OnlineActivationTask saved, not an identifier passed
			// to this task.
			urlString = SecureDataStore.replaceAllChecked(urlString, "%_otp_%", otp);

			// if device is restricted, add challenge to the URL
			if (ActivationManager.isRestricted()) {
				// The challenge is placed in the URL only for restricted devices, and
				// %_challenge_% is not replaced here otherwise.
				urlString = SecureDataStore.replaceAllChecked(urlString, "%_challenge_%", this.challenge);
			}

			// append the platform
			final String url = addPlatformParam(urlString);
			
			// send the request
			Map response;

			try {
				response = PinManager.fetchResponse(url);
			} 
			
			catch (NetworkException e) {
				
				final NetworkManagerExceptionRetCode retCode = e.getRetCode();

				TextId textId = null;

				// check return code
				if (retCode == NetworkManagerExceptionRetCode.XML_PARSING_ERROR) {
					// Only an XML parsing failure gets its own message. Every other network code
					// is shown as an unreachable network.
					textId = TextId.OnlineActivationViewTextErrorCouldNotParseOnlineServerActivationResponse;
				} else {
					textId = TextId.CommonTextErrorNetworkNotReachable;
				}

				throw new MessageException(ResourceManager.getText(textId));
			}
			
			// check for IVR parameters (has to be done before calling checkErrorCode())
			handleIvrParams(response);

			// check if a server timestamp was received
			checkServerTime(response);

			// check if the error code is valid
			checkErrorCode((String) response.get(HttpParam.RETCODE), (String) response.get(HttpParam.MESSAGE),
					TextId.OnlineActivationViewTextErrorCouldNotInitServerTime);

			// success, send message
			sendMessage((Object) null);
			
		} 
		
		// exception
		catch (final MessageException e) {
			// The handler receives null on success and the exception on any failure.
			sendMessage(e);
		}
		
	}
	
}
