/*
 * Lets the user pick an activation mode and runs the chosen flow through activity results. Request
 * code 2 starts manual activation and code 3 starts the online identifier step. A successful code
 * 3 chains to the passwords screen under code 4. A successful result on code 2 or 4, while
 * ActivationStatus does not report its other status, sets RESULT_OK. The screen then finishes too
 * if the caller set finishOnResultKey.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivationConfig;
import unnamed.ActivationStatus;
import unnamed.ItemList;

/**
 * Menu for picking the activation mode: manual (offline) or online. Returns RESULT_OK once the
 * DIGIPASS is active.
 */
public class ActivationActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            // Code 3 is the online identifier step; only its success moves on to the passwords
            // step, and any other outcome ends the online path here.
            if (requestCode == 3 && resultCode == RESULT_OK) {
                // The identifier was accepted by the server: the passwords screen gets the returned
                // activation data (xfad, xerc, alea, challenge) as its extras.
                final Intent intent = new Intent(this, ActivationAutomaticPasswordsActivity.class);
                intent.putExtras(data);
                // The passwords step reports back to this method under code 4, where the branch
                // below handles it.
                startActivityForResult(intent, 4);
            } else if ((requestCode == 2 || requestCode == 4) && resultCode == RESULT_OK
                    && !ActivationStatus.isStatusOther()) {
                // This is the only place RESULT_OK is set: manual (2) and passwords (4) both end
                // here. The result stays set even when the screen remains open.
                setResult(Activity.RESULT_OK);
                // SettingsActivity passes true here; without the extra, the menu stays open after
                // a successful activation.
                if (getIntent().getBooleanExtra(finishOnResultKey, false)) {
                    finish();
                }
            }
        } catch (final Exception e) {
            DP4Android.showUnknownError(this, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        // Request codes 2 and 3 must match the codes checked in onActivityResult.
        if (v.getId() == R.id.ID_ACTIVATION_OFFLINE) {
            startActivityForResult(new Intent(this, ActivationManualActivity.class), 2);
        } else if (v.getId() == R.id.ID_ACTIVATION_ONLINE) {
            startActivityForResult(new Intent(this, ActivationAutomaticIdentifierActivity.class), 3);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
            super.initActivity(savedInstanceState, getText(TextId.SelectActivationViewTextTitle),
                    ImageId.SelectActivationViewImageBackground);

            // Only the modes the customization enables are offered.
            final ActivationConfig config = textResources.getActivationData();
            final List items = new ArrayList();
            // If the config enables neither mode, the section is still added, with no rows.
            if (config.isOfflineEnabled()) {
                items.add(createImageView(R.id.ID_ACTIVATION_OFFLINE, ImageId.SelectActivationViewImageOfflineActivation,
                        getLabel(LabelId.SelectActivationViewLabelOfflineMenu)));
            }
            if (config.isOnlineEnabled()) {
                items.add(createImageView(R.id.ID_ACTIVATION_ONLINE, ImageId.SelectActivationViewImageOnlineActivation,
                        getLabel(LabelId.SelectActivationViewLabelOnlineMenu)));
            }

            contentLayout.addView(new ItemList(this, createIndexedSelectorView(-1,
                    getLabel(LabelId.SelectActivationViewLabelSelectSectionTitle), items)));
        } catch (final Exception e) {
            DP4Android.showUnknownError(this, e);
        }
    }
}
