/*
 * Opens a URL from an activity: phone links go to the dialer, and every other URL goes to the view
 * action.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvevex.dp4android.views.activities.ActivityConstants;

public final class IntentLauncher implements ActivityConstants {
    
	public static void open(Activity pActivity, String pUrl) {		
		if (pUrl.startsWith("tel:")) {
			// ';postd=' and every 'p' become two commas, e.g. 'tel:12;postd=34' becomes
			// 'tel:12,,34'.
			Intent lIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(pUrl.replace(";postd=", ",,").replaceAll("p", ",,")));
			pActivity.startActivity(lIntent);
		} else {
			Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
			pActivity.startActivity(lIntent);
		}
	}
}
