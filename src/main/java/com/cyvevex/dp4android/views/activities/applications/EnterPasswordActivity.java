/*
 * Shows a single password field with a button bar and returns the typed text to the calling
 * screen. The caller passes a title and, optionally, an alert message in the intent extras; the
 * alert appears as soon as the form is built. The click listener calls submitPassword, which puts
 * the password under localPasswordKey and finishes with RESULT_OK.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

/**
 * Password input screen.
 * 
 */
public class EnterPasswordActivity extends AbstractActivity {

	EditText passwordInput;

	/**
	 * Returns the entered password to the calling activity and closes the screen.
	 */
	static void submitPassword(EnterPasswordActivity activity) {
		// Any failure, such as passwordInput still being null because onCreate failed before
		// creating it, is reported as an unknown error instead of finishing.
		try {
			Intent intent = new Intent();
			intent.putExtra(localPasswordKey, activity.passwordInput.getText().toString());
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
		catch (Exception e) {
			DP4Android.showUnknownError(activity, e);
		}
	}

	/*** Activity lifecycle ***/

	/* (non-Javadoc)
	 * 
	 * @see com.cyvevex.dp4android.views.activities.AbstractActivity#onCreate(android.os.Bundle) */
	@Override
	public void onCreate(Bundle savedInstance) {
		try {
			final Bundle extras = getIntent().getExtras();
			super.initActivity(savedInstance, extras.getString(titleKey), ImageId.EnterParametersViewImageBackground);
			passwordInput = addPasswordField();
			addButtonBar(this, new EnterPasswordClickListener(this), true);
			String alert = getIntent().getExtras().getString(alertMessageKey);
			if (alert != null) {
				showAlert(this, alert);
			}
		}
		catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}

}
