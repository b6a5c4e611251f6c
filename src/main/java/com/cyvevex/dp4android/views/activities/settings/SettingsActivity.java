/*
 * Builds the settings menu and opens the screen for each tapped row. The change-password row is
 * offered only while ActivationManager.isValid() is true. Reactivation starts ActivationActivity
 * for a result with finishOnResultKey set, so that menu closes once activation succeeds. The other
 * rows open their screens without waiting for a result.
 */
package com.cyvevex.dp4android.views.activities.settings;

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

import unnamed.ActivationManager;
import unnamed.ItemList;

/**
 * Settings tab: change password, re-activate and synchronize time.
 */
public class SettingsActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        try {
            // The ids are the action ids onCreate gave the rows; an id with no branch does
            // nothing.
            if (v.getId() == R.id.ID_SETTING_CHANGE_PASSWORD) {
                startActivity(new Intent(this, ChangePasswordActivity.class));
            } else if (v.getId() == R.id.ID_SETTING_REACTIVATE) {
                final Intent intent = new Intent(this, ActivationActivity.class);
                // Back to the settings once the DIGIPASS is active again.
                intent.putExtra(finishOnResultKey, true);
                // Started for a result with code 1, so the RESULT_OK that ActivationActivity sets
                // is delivered back to this screen.
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.ID_SETTING_SYNCHRONIZE_TIME) {
                startActivity(new Intent(this, SynchronizeTimeActivity.class));
            }
        } catch (final Exception e) {
            DP4Android.showUnknownError(this, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
            super.initActivity(savedInstanceState, getText(TextId.DigipassSettingsViewTextTitle),
                    ImageId.DigipassSettingsViewImageBackground);

            final List items = new ArrayList();
            // A password can only be changed when the DIGIPASS is protected by one.
            if (ActivationManager.isValid()) {
                items.add(createImageView(R.id.ID_SETTING_CHANGE_PASSWORD, ImageId.DigipassSettingsViewImageChangePassword,
                        getLabel(LabelId.DigipassSettingsViewLabelChangePasswordMenu)));
            }
            // Reactivate and synchronize time are always listed, so the section is never empty.
            items.add(createImageView(R.id.ID_SETTING_REACTIVATE, ImageId.DigipassSettingsViewImageReactivate,
                    getLabel(LabelId.DigipassSettingsViewLabelReactivateMenu)));
            items.add(createImageView(R.id.ID_SETTING_SYNCHRONIZE_TIME, ImageId.DigipassSettingsViewImageSynchronizeTime,
                    getLabel(LabelId.DigipassSettingsViewLabelSynchronizeTimeMenu)));

            contentLayout.addView(new ItemList(this, createIndexedSelectorView(-1,
                    getLabel(LabelId.DigipassSettingsViewLabelSettingsSectionTitle), items)));
        } catch (final Exception e) {
            // Errors while building the menu are shown to the user instead of being thrown.
            DP4Android.showUnknownError(this, e);
        }
    }
}
