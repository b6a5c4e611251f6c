/*
 * Dialog click handler tied to the startup activity: any button dismisses the dialog and then
 * finishes that activity, ending startup.
 */
package com.cyvevex.dp4android;

import android.content.DialogInterface;

final class FinishDP4AndroidListener implements DialogInterface.OnClickListener {
  private DP4Android activity;

  FinishDP4AndroidListener(final DP4Android activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int id) {
    dialog.dismiss();
    activity.finish();
  }
}
