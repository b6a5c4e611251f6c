/*
 * Runs the update check flow. onCreate shows a wait dialog and starts the check with an
 * UpdateHandler. When the result arrives, the handler either shows the error or calls
 * showUpdateConfirmation. In that dialog, OK opens the update URL and Cancel closes the screen.
 * Each path ends by finishing the activity, except when opening the URL fails.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

/**
 * Asks for an available update and offers the user to open it.
 */
public class UpdateActivity extends AbstractActivity {

	/**
	 * Gives the update handler access to the localized texts.
	 */
	static String getLocalizedText(UpdateActivity activity, TextId id) {
		// Static so that package classes such as UpdateHandler can fetch a localized text through
		// the activity.
		return activity.getText(id);
	}
	
	public final void showUpdateConfirmation(String url) {
		DialogInterface.OnClickListener installClickListener = new InstallClickListener(this, url);
		DialogInterface.OnClickListener cancelClickListener = new CancelClickListener(this);
		
		String message = getText(TextId.SelectUpdateViewTextUpdateOk);
		String okString = getText(TextId.CommonTextOK);
		String cancelString = getText(TextId.CommonTextCancel);
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
	    alertBuilder.setMessage(message);
	    alertBuilder.setPositiveButton(okString, installClickListener);
	    alertBuilder.setNegativeButton(cancelString, cancelClickListener);
	    alertBuilder.show();
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		try {
	    	super.initActivity(icicle, getText(TextId.SelectOnlineUpdateViewTextTitle), ImageId.DefaultBackground);
	    	// Shown before the check starts; UpdateHandler dismisses it when the result message
	    	// arrives.
	    	showProgressDialog(getText(TextId.UpdateViewTextWaitMessage));
	    	UpdateHandler handler = new UpdateHandler(this);
	    	digipassManager.startUpdateCheck(handler);
		}
		catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}
}
