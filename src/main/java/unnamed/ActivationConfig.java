package unnamed;

import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.TextId;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Configuration for all methods you can use to activate DPApps.
 */
public final class ActivationConfig {

	/** <code>true</code> to enable the online activation of DPApps. */
	private boolean onlineEnabled = false;

	/** URL of the backend server used for the online activation. */
	private String onlineActivationUrl;

	/** URL of the server used for the online server activation. */
	private String onlineServerUrl;

	/** <code>true</code> to enable the autorization code feature. */
	private boolean authorizationCodeEnabled = false;

	/** <code>true</code> to enable the offline activation of DPApps. */
	private boolean offlineEnabled = false;

	/** The Static Vector in hex format used for the offline activation. */
	private String staticVector;

	/** Name of the server time response parameter. */
	private String serverTimeParam = "serverTime";

	/** Name of the XFAD response parameter. */
	private String xfadParam = "xfad";

	/** Name of the retcode response parameter. */
	private String returnCodeParam = "retCode";

	/** Name of the message response parameter. */
	private String messageParam = "message";

	/**
	 * Initializes this configuration from a configuration document.
	 * 
	 * @param root
	 *            Root of the parsed XML configuration document.
	 * 
	 * @throws MessageException
	 *             If the XML document did not conform to the expected schema.
	 */
	public final void parse(Node root) throws MessageException {
		// Parse activation parameters.
		Node childNode, onlineNode = XmlParser.findChild("OnlineActivation", root);
		// Both activation elements are read before either is checked. A configuration must then
		// enable at least one method.
		onlineEnabled = XmlParser.parseBoolean(XmlParser.findAttribute("enabled", onlineNode));
		Node offlineNode = XmlParser.findChild("OfflineActivation", root);
		offlineEnabled = XmlParser.parseBoolean(XmlParser.findAttribute("enabled", offlineNode));
		
		// Check if at least one activation method is set.
		if (!onlineEnabled && !offlineEnabled) {
			throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
		}

		// Parse online Activation fields.
		if (onlineEnabled) {
			// A URL is required only when online activation is enabled. When it is off, this field
			// stays null.
			onlineActivationUrl = XmlParser.getUrl(onlineNode);
			if (TextUtils.isEmpty(onlineActivationUrl)) {
				throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
			}

			// OnlineServerActivation is optional. If it is absent, onlineServerUrl stays null. If
			// it is present, its URL must not be empty.
			childNode = XmlParser.findChild("OnlineServerActivation", onlineNode);
			if (childNode != null) {
				onlineServerUrl = XmlParser.getUrl(childNode);
				if (TextUtils.isEmpty(onlineServerUrl)) {
					throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
				}
			}

			// Every response key is optional and overrides only its own default, such as
			// "serverTime". A key element that is present but empty rejects the whole document.
			childNode = XmlParser.findChild("ActivationResponse", onlineNode);
			if (childNode != null) {
				Node paramNode = XmlParser.findChild("PARAM_KEY_SERVER_TIME", childNode);
				if (paramNode != null) {
					serverTimeParam = XmlParser.getTextContent(paramNode);
					if (TextUtils.isEmpty(serverTimeParam)) {
						throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
					}
				}
				paramNode = XmlParser.findChild("PARAM_KEY_XFAD", childNode);
				if (paramNode != null) {
					xfadParam = XmlParser.getTextContent(paramNode);
					if (TextUtils.isEmpty(xfadParam)) {
						throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
					}
				}
				paramNode = XmlParser.findChild("PARAM_KEY_RETURN_CODE", childNode);
				if (paramNode != null) {
					returnCodeParam = XmlParser.getTextContent(paramNode);
					if (TextUtils.isEmpty(returnCodeParam)) {
						throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
					}
				}
				paramNode = XmlParser.findChild("PARAM_KEY_MESSAGE", childNode);
				if (paramNode != null) {
					messageParam = XmlParser.getTextContent(paramNode);
					if (TextUtils.isEmpty(messageParam)) {
						throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
					}
				}
			}

			// AuthorizationCode is optional and leaves the feature off when absent. If the element
			// is present, its enabled attribute is mandatory.
			childNode = XmlParser.findChild("AuthorizationCode", onlineNode);
			if (childNode != null) {
				Attr attr = XmlParser.findAttribute("enabled", childNode);
				if (attr == null) {
					throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
				}
				authorizationCodeEnabled = XmlParser.parseBoolean(attr);
			}
		}
		
		// Parse offline Activation fields.
		if (offlineEnabled) {
			// The checks run in order so each one protects the next. An empty value fails before
			// [0] is read, and non-hex text fails before conversion. The first byte must give the
			// total byte count: "03ABCD" gives 3 << 1 = 6, which matches its 6 characters. The
			// record must also pass validateRecord with result 0.
			childNode = XmlParser.findChild("StaticVector", offlineNode);
			staticVector = XmlParser.getTextContent(childNode);
			if (TextUtils.isEmpty(staticVector) 
					|| !SecureDataStore.isHexString(staticVector) 
					|| (SecureDataStore.hexToBytes(staticVector)[0] << 1) != staticVector.length() 
					|| SecureDataStore.validateRecord(staticVector) != 0) {
				throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
			}
		}
	}

	/**
	 * Indicates if it is possible to activate DPApps with an authorization
	 * code.
	 * 
	 * @return <code>true</code> if it is possible to activate DPApps with
	 *         authorization code, <code>false</code> otherwise.
	 */
	public final boolean isAuthorizationCodeEnabled() {
		return authorizationCodeEnabled;
	}

	/**
	 * Indicates if it is possible to activate DPApps online.
	 * 
	 * @return <code>true</code> if it is possible to activate DPApps online,
	 *         <code>false</code> otherwise.
	 */
	public final boolean isOnlineEnabled() {
		return onlineEnabled;
	}

	/**
	 * URL of the backend server used for the online activation method.
	 * 
	 * @return URL of the backend server used for the online activation method.
	 */
	public final String getOnlineActivationUrl() {
		// This is null unless online activation is enabled.
		return onlineActivationUrl;
	}

	/**
	 * URL of the server used for the online server activation.
	 * 
	 * @return URL of the server used for the online server activation.
	 */
	public final String getOnlineServerUrl() {
		// This is null unless the OnlineServerActivation element is present.
		return onlineServerUrl;
	}

	/**
	 * Name of the server time key to search in the server response, i.e. the
	 * parameter <code>PARAM_KEY_SERVER_TIME</code>.
	 * 
	 * @return Name of the server time key to search in the server response.
	 */
	public final String getServerTimeParam() {
		return serverTimeParam;
	}

	/**
	 * Name of the xfad key to search in the server response, i.e. the
	 * parameter <code>PARAM_KEY_XFAD</code>.
	 * 
	 * @return Name of the xfad key to search in the server response.
	 */
	public final String getXfadParam() {
		return xfadParam;
	}

	/**
	 * Name of the return code key to search in the server response, i.e. the
	 * parameter <code>PARAM_KEY_RETURN_CODE</code>.
	 * 
	 * @return Name of the return code key to search in the server response.
	 */
	public final String getReturnCodeParam() {
		return returnCodeParam;
	}

	/**
	 * Name of the message key to search in the server response, i.e. the
	 * parameter <code>PARAM_KEY_MESSAGE</code>.
	 * 
	 * @return Name of the message key to search in the server response.
	 */
	public final String getMessageParam() {
		return messageParam;
	}

	/**
	 * Indicates if it is possible to activate DPApps offline.
	 * 
	 * @return <code>true</code> if it is possible to activate DPApps offline,
	 *         <code>false</code> otherwise.
	 */
	public final boolean isOfflineEnabled() {
		return offlineEnabled;
	}

	/**
	 * Hexadecimal string representation of the Static Vector used for the
	 * offline activation.
	 * 
	 * @return Hexadecimal string representation of the Static Vector.
	 */
	public final String getStaticVector() {
		// This is null unless offline activation is enabled.
		return staticVector;
	}
}
