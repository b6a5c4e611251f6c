/*
 * Turns a URL that launched this activity into an intent for the main DP4Android screen, then
 * closes itself. The text after "://" is split at "?" into an action and a query, and the query
 * becomes a decoded key/value map. The action "adddigipass" forwards a profiles location and an
 * automatic flag. Four other actions map to an application id, and the signature ids also forward
 * eight data fields. Any other action forwards an error text. Exceptions are logged and reported
 * through DP4Android.showUnknownError.
 */
package com.cyvevex.dp4android.views.activities.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.ActivityConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ResourceManager;

/**
 * This class is the entity launched when an external app tries to call a service provided by DP4Android by specifying an url.
 */
public class BrowsableActivity extends Activity implements ActivityConstants {
	/**
	 * Splits the query on "&" and each piece on "=", URL-decoding both sides as UTF-8. Only pieces
	 * with both a key and a value are kept: "a=1&flag&b=" gives {a=1}, because "b=" splits to a
	 * single element; for "c=2=3" only "2" is kept. A repeated key keeps its last value. Returns
	 * null if UTF-8 decoding is reported unsupported.
	 */
	private static Map parseParameters(final String sInput) {
		final Map lReturn = new HashMap();
		final String[] lSplit = sInput.split("&");
		for (final String lString : lSplit) {
			final String[] lSubString = lString.split("=");
			try {
				String lKey = null;
				if (lSubString.length > 0) {
					lKey = URLDecoder.decode(lSubString[0], "UTF-8");
				}
				String lValue = null;
				if (lSubString.length > 1) {
					lValue = URLDecoder.decode(lSubString[1], "UTF-8");
				}
				if ((lKey != null) && (lValue != null)) {
					lReturn.put(lKey, lValue);
				}
			} catch (final UnsupportedEncodingException e) {
				Log.e(BrowsableActivity.class.getSimpleName(), "UnsupportedEncodingException", e);
				return null;
			}
		}

		return lReturn;
	}

	@Override
	public void onCreate(final Bundle icicle) {
		int appID = -1;
		try {
			super.onCreate(icicle);

			final Intent appIntent = new Intent(this, DP4Android.class);

			// getDataString returns the full launch URI, or null when there is no data; null makes
			// indexOf throw, which lands in the catch block below.
			final String fullUrl = getIntent().getDataString();
			final int startPos = fullUrl.indexOf("://");

			// Without "://" no intent is started and the activity stays open.
			if (startPos != -1) {
				final String subUrl = fullUrl.substring(startPos + "://".length());
				final String[] lActionSplit = subUrl.split("\\?");

				String lAction = null;

				Map lParameters = new HashMap();
				if (lActionSplit.length > 1) {
					lAction = lActionSplit[0];
					lParameters = parseParameters(lActionSplit[1]);
				} else if (lActionSplit.length == 1) {
					lAction = lActionSplit[0];
				}
				if (TextUtils.isEmpty(lAction)) {
					appIntent.putExtra(browsableErrorKey, ResourceManager.getText(TextId.MainViewTextErrorInvocationCouldNotParseParameters));
					startActivity(appIntent);
					finish();
				} else {
					if (lAction.equals("adddigipass")) {
						// When profileslocation is absent, null is forwarded.
						final String lProfilesLocation = (String) lParameters.get("profileslocation");
						appIntent.putExtra(browsableCustomizationUrlKey, lProfilesLocation);

						// Automatic adding is requested only by go=yes, matched exactly.
						final boolean autoAdd = lParameters.get("go") != null
								&& ((String) lParameters.get("go")).equals("yes");
						appIntent.putExtra(automaticValidationKey, autoAdd);
						startActivity(appIntent);
					} else {
						if (lAction.equals("dgpotp")) {
							appID = R.id.ID_APP_OTP;
						} else if (lAction.equals("dgpsignature")) {
							appID = R.id.ID_APP_SIGNATURE;
						} else if (lAction.equals("dgpebanking")) {
							appID = R.id.ID_ONLINEAPP_EBANKING;
						} else if (lAction.equals("dgpesignature")) {
							appID = R.id.ID_ONLINEAPP_ESIGNATURE;
						}

						if (appID != -1) {
							if ((appID == R.id.ID_APP_SIGNATURE) || (appID == R.id.ID_ONLINEAPP_ESIGNATURE)) {
								// Slots follow dtf1 to dtf8 in order, and any parameter not
								// supplied stays null.
								final String[] dataTimeFactors = new String[8];

								dataTimeFactors[0] = (String) lParameters.get("dtf1");
								dataTimeFactors[1] = (String) lParameters.get("dtf2");
								dataTimeFactors[2] = (String) lParameters.get("dtf3");
								dataTimeFactors[3] = (String) lParameters.get("dtf4");
								dataTimeFactors[4] = (String) lParameters.get("dtf5");
								dataTimeFactors[5] = (String) lParameters.get("dtf6");
								dataTimeFactors[6] = (String) lParameters.get("dtf7");
								dataTimeFactors[7] = (String) lParameters.get("dtf8");
								appIntent.putExtra(browsableDataFieldsKey, dataTimeFactors);
							}
							appIntent.putExtra(browsableApplicationModeKey, appID);
							startActivity(appIntent);
						} else {
							appIntent.putExtra(browsableErrorKey, ResourceManager.getText(TextId.MainViewTextErrorInvocationUnsupportedAction));
							startActivity(appIntent);
						}

					}
					// Reached for every non-empty action, so the activity closes after starting
					// the main screen.
					finish();
				}
			}
		} catch (final Exception e) {
			Log.e(BrowsableActivity.class.getSimpleName(), "Exception", e);
			DP4Android.showUnknownError(BrowsableActivity.this, e);
		}
	}
}
