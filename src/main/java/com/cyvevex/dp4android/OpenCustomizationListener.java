/*
 * Handles the OK button of the dialog the startup activity shows when its customization check
 * throws: it dismisses the dialog and opens the customization screen.
 */
package com.cyvevex.dp4android;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvevex.dp4android.views.activities.misc.CustomizationActivity;

final class OpenCustomizationListener implements DialogInterface.OnClickListener {
  private DP4Android activity;

  OpenCustomizationListener(final DP4Android activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int id) {
    dialog.dismiss();

    // No customization URL extras are forwarded here, unlike the startup flow's own launch; code 8
    // makes the startup activity move on to activation when the result is RESULT_OK.
    final Intent intent = new Intent(activity, CustomizationActivity.class);
    // Request code 8: customization
    activity.startActivityForResult(intent, 8);
  }
}
