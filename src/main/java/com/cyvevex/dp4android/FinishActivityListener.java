/*
 * Dialog click handler that dismisses the dialog and then finishes the activity it was built with,
 * whichever button id was clicked.
 */
package com.cyvevex.dp4android;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
  private Activity activity;

  FinishActivityListener(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int id) {
    dialog.dismiss();
    activity.finish();
  }
}
