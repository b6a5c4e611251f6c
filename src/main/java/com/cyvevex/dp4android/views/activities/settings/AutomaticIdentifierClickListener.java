package com.cyvevex.dp4android.views.activities.settings;

import android.view.View;

/**
 * A listener for the ActivationAutomaticIdentifierActivity that submits the identifier.
 */
final class AutomaticIdentifierClickListener implements android.view.View.OnClickListener {
    private ActivationAutomaticIdentifierActivity activity;

    /**
     * Forwards any click to startActivation for the activity given here; the clicked view is not
     * used.
     */
    AutomaticIdentifierClickListener(final ActivationAutomaticIdentifierActivity theActivity) {
        this.activity = theActivity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View view) {
        ActivationAutomaticIdentifierActivity.startActivation(this.activity);
    }
}
