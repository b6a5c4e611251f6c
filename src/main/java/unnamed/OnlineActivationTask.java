package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.Hashtable;
import java.util.Map;

/**
 * Performs an online activation request.
 * 
 */
public final class OnlineActivationTask extends HttpRequestThread {
	
	/** User identifier. */
	private final String identifier;
	
	/** Authorization code, if required. */
	private final String authorizationCode;

	/**
	 * Constructor for the OnlineActivationTask object.
	 *
	 * @param aHandler
	 *            the target UI handler
	 * @param aIdentifier
	 *            the user identifier (required)
	 * @param anAuthorizationCode
	 *            the authorization code (optional)
	 */
	public OnlineActivationTask(final Handler aHandler, final String aIdentifier, final String anAuthorizationCode) {
		this.handler = aHandler;
		this.identifier = aIdentifier;
		this.authorizationCode = anAuthorizationCode;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
				
		try {
			
			// the identifier is required
			if (TextUtils.isEmpty(this.identifier)) {
				// The identifier is always required. The authorization code is checked only when
				// the activation config demands it.
				throw new MessageException(ResourceManager.getText(TextId.OnlineActivationViewTextErrorNoIdentifier));
			}

			// if required, check autorization code
			if (ResourceManager.getInstance().getTextProvider().getActivationData().isAuthorizationCodeEnabled()) {

				// empty or null
				if (this.authorizationCode == null || this.authorizationCode.length() == 0) {
					throw new MessageException(ResourceManager
							.getText(TextId.OnlineActivationViewTextErrorNoAuthorizationCode));
				} else
					// not AlphaNumeric, 1 - 128 chars
					if (!this.authorizationCode.matches("[0-9a-zA-Z]{1,128}")) {
						// matches() requires the whole string to fit, so only 1 to 128 ASCII
						// letters and digits pass. For example, "abc-1" fails.
						throw new MessageException(ResourceManager
								.getText(TextId.OnlineActivationViewTextErrorInvalidAuthorizationCodeCharacters));
					}
			}

			// get activation URL template and insert id and alea
			String activationUrl = ResourceManager.getInstance().getTextProvider().getActivationData()
					.getOnlineActivationUrl();
			// %_id_% is filled first. %_alea_% and %_authorizationCode_% are filled only under
			// their own conditions below.
			activationUrl = SecureDataStore.replaceAllChecked(activationUrl, "%_id_%", this.identifier);

			// generate alea for replace
			String alea = null;

			// process the activation Url
			if (activationUrl.indexOf("%_alea_%") != -1) {
				// calculate simple alea
				alea = SecureDataStore.bytesToHex(CryptoRequest.digestText(System.currentTimeMillis() + this.identifier, 5,
						32));
				// alea is derived from the current time plus the identifier, so it differs per
				// request. It stays null when the template has no %_alea_%, which keeps ALEA out
				// of the result map.
				activationUrl = SecureDataStore.replaceAllChecked(activationUrl, "%_alea_%", alea);
			}

			// if required, insert the authorization code
			if (ResourceManager.getInstance().getTextProvider().getActivationData().isAuthorizationCodeEnabled()) {
				activationUrl = SecureDataStore.replaceAllChecked(activationUrl,
						"%_authorizationCode_%", this.authorizationCode);
			}

			// The label is stored and saved before the request is sent, so it stays set even if
			// the request later fails. ServerActivationTask reads it back for %_id_%.
			SecureDataStore.getInstance().setLabel(this.identifier);
			
			try {
				SecureDataStore.getInstance().save();
			} 
			
			catch (StorageException e) {
				throw new MessageException(ResourceManager.getText(TextId.UnknownError)); 
			}

			// append platform
			final String url = addPlatformParam(activationUrl);

			// send the request
			Map response;
			
			try {
				response = PinManager.fetchResponse(url);
			} 
			
			catch (NetworkException e) {
				
				final NetworkManagerExceptionRetCode retCode = e.getRetCode();

				// check return code
				if (retCode == NetworkManagerExceptionRetCode.XML_PARSING_ERROR) {
					throw new MessageException(
							ResourceManager.getText(TextId.OnlineActivationViewTextErrorCouldNotParseOnlineActivationResponse));
				} else {
					throw new MessageException(ResourceManager.getText(TextId.CommonTextErrorNetworkNotReachable));
				}
			}
			
			// check for IVR parameters (has to be done before calling checkErrorCode())
			handleIvrParams(response);

			// check if a server timestamp was received
			checkServerTime(response);

			// check for error code
			checkErrorCode((String) response.get(HttpParam.RETCODE), (String) response.get(HttpParam.MESSAGE),
					TextId.OnlineActivationViewTextErrorCouldNotInitServerTime);

			final String xfad = (String) response.get(HttpParam.XFAD);

			// no xfad
			if (TextUtils.isEmpty(xfad)) {
				throw new MessageException(ResourceManager
						.getText(TextId.OnlineActivationViewTextErrorNoXFADInOnlineActivationResponse));
			} 
			// invalid xfad: not hex, or shorter than the 112 hex values read below
			else if (!SecureDataStore.isHexString(xfad) || xfad.length() < 112) {
				throw new MessageException(ResourceManager
						.getText(TextId.OnlineActivationViewTextErrorCouldNotParseOnlineActivationResponse));
			} else {

				// only interested in the first 112 hex values (56 bytes)
				final String insecuredXFAD = xfad.substring(0, 112);
				// 112 hex characters are 56 bytes. Only these bytes are compared and passed to the
				// flag checks, while the full xfad string goes into the result.
				final byte[] xfadBytes = SecureDataStore.hexToBytes(insecuredXFAD);

				// if it is a reactivation, there should be a DeviceId
				if (ActivationManager.getStaticVector() != null) {
					
					// On reactivation, the stored state as hex must equal the new XFAD in
					// characters 0 to 9 (bytes 0 to 4) and 42 to 111 (bytes 21 to 55). Characters
					// 10 to 41, the 16 bytes between, may differ.
					String existingId = SecureDataStore.bytesToHex(ActivationManager.getStaticVector());
					boolean validXfad = false;

					// An empty stored state is accepted as a match.
					if (existingId == null || existingId.length() == 0) {
						// if there is no existing value, it is considered valid
						validXfad = true;
					} else {

						// if it is not the correct length, it is not valid
						if (existingId.length() != 112 || insecuredXFAD.length() != 112) {
							validXfad = false;
						} else {

							// verify first 5 and then last 35 bytes
							final String firstPart = existingId.substring(0, 10);
							final String firstPart2 = insecuredXFAD.substring(0, 10);
							final String lastPart = existingId.substring(42);
							final String lastPart2 = insecuredXFAD.substring(42);

							// comparison
							validXfad = (firstPart.equals(firstPart2)) && (lastPart.equals(lastPart2));
						}
					}

					// not a valid activation, MUST match
					if (!validXfad) {
						throw new MessageException(ResourceManager.getInstance().getTextProvider().
								getText(TextId.OnlineActivationViewTextErrorInvalidParameterOnlineActivationData));
					}
				}

				// must have challenge, if required by XFAD
				final String challenge = (String) response.get(HttpParam.CHALLENGE);
				// A challenge is required only when both the restricted mode and flag 53 are set
				// in the XFAD.
				if (ActivationManager.hasRestrictedMode(xfadBytes) && ActivationManager.hasFlag53(xfadBytes)
						&& TextUtils.isEmpty(challenge)) {
					throw new MessageException(ResourceManager.getInstance().getTextProvider().
							getText(TextId.OnlineActivationViewTextErrorNoChallenge));
				}

				// the results map
				final Map result = new Hashtable();

				// put alea if it is present
				if (alea != null) {
					// The result always has XFAD. ALEA, XERC and CHALLENGE are added only when
					// present, since Hashtable rejects null values.
					result.put(HttpParam.ALEA, alea);
				}

				// put XFAD
				result.put(HttpParam.XFAD, xfad);

				// put XERC if it is present
				final String xerc = (String) response.get(HttpParam.XERC);
				if (xerc != null) {
					result.put(HttpParam.XERC, xerc);
				}

				// put the challenge if it is present
				if (challenge != null) {
					result.put(HttpParam.CHALLENGE, challenge);
				}

				// send message with result
				sendMessage(result);
				
			}
		} 
		
		// exceptions
		catch (MessageException e) {
			sendMessage(e);
		}
		
	}
}
