/*
 * Builds the About screen as two menu sections and sends taps on their rows to the matching
 * screens. onCreate gives each row an action id, and onClick switches on that same id. The
 * information section always has its two rows. The online section is built from whichever of news,
 * help and update the text resources provide. Any exception in either method is reported through
 * DP4Android.showUnknownError and does not propagate.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;
import com.cyvevex.dp4android.views.activities.misc.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DigipassManager;
import unnamed.ItemList;

/**
 * About tab: DIGIPASS and provider information, and the online resources the customization
 * names (news, help, update).
 */
public class AboutActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        // Any exception while starting a screen is caught below and shown as an unknown error, so
        // it does not escape the click handler.
        try {
            // The view id is the action id that onCreate gave the row through createImageView, so
            // each case must match one of those ids.
            switch (v.getId()) {
            case R.id.ID_ABOUT_DIGIPASS_INFO:
                startActivity(new Intent(this, DigipassInfoActivity.class));
                break;
            case R.id.ID_ABOUT_PROVIDER_INFO:
                startActivity(new Intent(this, ProviderInfoActivity.class));
                break;
            case R.id.ID_ABOUT_ONLINE_NEWS:
                startActivity(new Intent(this, OnlineNewsListActivity.class));
                break;
            case R.id.ID_ABOUT_ONLINE_HELP:
                // Help opens in the in-app web view, and the menu label is reused as its title so
                // both screens show the same wording.
                final Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(webviewTitleKey, getLabel(LabelId.DigipassAboutViewLabelOnlineHelpMenu).getText());
                intent.putExtra(webviewUrlKey, DigipassManager.getVersionText());
                startActivity(intent);
                break;
            case R.id.ID_ABOUT_UPDATE:
                startActivity(new Intent(this, UpdateActivity.class));
                break;
            // An id with no matching case is ignored.
            default:
                break;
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
            super.initActivity(savedInstanceState, getText(TextId.DigipassAboutViewTextTitle),
                    ImageId.DigipassAboutViewImageBackground);

            // This section is always added with both rows, unlike the online section below.
            final List infos = new ArrayList();
            infos.add(createImageView(R.id.ID_ABOUT_DIGIPASS_INFO, ImageId.DigipassAboutViewImageDigipassInfo,
                    getLabel(LabelId.DigipassAboutViewLabelDigipassInfoMenu)));
            infos.add(createImageView(R.id.ID_ABOUT_PROVIDER_INFO, ImageId.DigipassAboutViewImageProviderInfo,
                    getLabel(LabelId.DigipassAboutViewLabelProviderInfoMenu)));
            // Each section gets its own ItemList, so the screen holds one list or two.
            contentLayout.addView(new ItemList(this, createIndexedSelectorView(-1,
                    getLabel(LabelId.DigipassAboutViewLabelInfosSectionTitle), infos)));

            // Online resources appear only when the customization names them.
            final List online = new ArrayList();
            // News needs data that is present and has at least one entry, so a count of zero hides
            // the row just as missing data does.
            if (textResources.getOnlineNewsData() != null && textResources.getOnlineNewsData().getCount() > 0) {
                online.add(createImageView(R.id.ID_ABOUT_ONLINE_NEWS, ImageId.DigipassAboutViewImageOnlineNews,
                        getLabel(LabelId.DigipassAboutViewLabelOnlineNewsMenu)));
            }
            // Help and update only need their data to be present; there is no count check for
            // them.
            if (textResources.getOnlineHelpData() != null) {
                online.add(createImageView(R.id.ID_ABOUT_ONLINE_HELP, ImageId.DigipassAboutViewImageOnlineHelp,
                        getLabel(LabelId.DigipassAboutViewLabelOnlineHelpMenu)));
            }
            if (textResources.getOnlineUpdateData() != null) {
                online.add(createImageView(R.id.ID_ABOUT_UPDATE, ImageId.DigipassAboutViewImageUpdate,
                        getLabel(LabelId.DigipassAboutViewLabelUpdateInfoMenu)));
            }
            // When none of the three is available, the whole online section, title included, is
            // left out.
            if (!online.isEmpty()) {
                contentLayout.addView(new ItemList(this, createIndexedSelectorView(-1,
                        getLabel(LabelId.DigipassAboutViewLabelOnlineSectionTitle), online)));
            }
        } catch (final Exception e) {
            // A failure partway through leaves the screen partly built and shows the error.
            DP4Android.showUnknownError(this, e);
        }
    }
}
