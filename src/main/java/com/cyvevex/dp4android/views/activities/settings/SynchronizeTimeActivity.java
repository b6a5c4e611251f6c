/*
 * Offers a choice between automatic and manual time synchronization. When no synchronization data
 * with a URL template is configured, it goes straight to manual synchronization instead. In the
 * menu case, a click on either entry starts the matching activity. In the direct case, the manual
 * screen is started for a result with request code 12, and its return closes this screen as well.
 * Setup errors are routed to the generic error display.
 */
package com.cyvevex.dp4android.views.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemList;
import unnamed.ViewFactory;

/**
 * Serves as the click listener for its own menu entries and tells them apart by view id.
 */
public class SynchronizeTimeActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 12 is the request code of the manual synchronization started in onCreate
        if (requestCode == 12) {
            // Any result code, including a cancel, closes this screen, so the user returns past
            // it.
            finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        // Both menu targets are started without a result, so this screen stays open beneath them.
        if (v.getId() == R.id.ID_SETTING_SYNCHRONIZE_TIME_AUTOMATIC) {
            startActivity(new Intent(this, SynchronizeTimeAutomaticActivity.class));
        } else if (v.getId() == R.id.ID_SETTING_SYNCHRONIZE_TIME_MANUAL) {
            startActivity(new Intent(this, SynchronizeTimeManualActivity.class));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try
        {
            super.initActivity(savedInstanceState, this.getLabel(LabelId.DigipassSettingsViewLabelSynchronizeTimeMenu).getText(), 
					ImageId.SelectSynchronizeTimeViewImageBackground);
			
			if (this.textResources.getSynchronizeTimeData() == null
					|| TextUtils.isEmpty(this.textResources.getSynchronizeTimeData().getUrlTemplate())) {
				// Without a URL template there is nothing for the automatic path, so the manual
				// screen opens directly.
				startActivityForResult(new Intent(this, SynchronizeTimeManualActivity.class), 12);
			} else {
	
				List imageViews = new ArrayList();
				
				// Inside this branch the synchronization data is non-null, so the automatic entry
				// is added ahead of the manual one.
				if (this.textResources.getSynchronizeTimeData() != null) {
					imageViews.add(this.createImageView(R.id.ID_SETTING_SYNCHRONIZE_TIME_AUTOMATIC, ImageId.SelectSynchronizeTimeViewImageAutomatic, this.getLabel(LabelId.SelectSynchronizeTimeViewLabelAutomaticMenu)));
				}
				imageViews.add(this.createImageView(R.id.ID_SETTING_SYNCHRONIZE_TIME_MANUAL, ImageId.SelectSynchronizeTimeViewImageManual, this.getLabel(LabelId.SelectSynchronizeTimeViewLabelManualMenu)));
				
				
				// The ids given to the entries above are the ones onClick tests to route a click.
				ViewFactory section = this.createIndexedSelectorView(R.id.ID_SECTION_APP, this.getLabel(LabelId.SelectSynchronizeTimeViewLabelSelectSectionTitle), imageViews);
		        ItemList list = new ItemList(this, section);
		        this.contentLayout.addView(list);
			}
        } catch (Exception e) {
            // any other error, show a generic error message
            DP4Android.showUnknownError(this, e);
        }
    }
}
