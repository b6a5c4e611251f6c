/*
 * Lists the available online news entries and opens the matching URL when one is tapped. onCreate
 * builds one image item per news entry, with view ids 1 to count. onClick maps a tapped view id
 * back to a zero-based news index and fetches that entry's URL. Errors in either step go to the
 * shared unknown-error dialog.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.os.Bundle;
import android.view.View;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DigipassManager;
import unnamed.IntentLauncher;
import unnamed.ItemList;
import unnamed.OnlineNewsData;
import unnamed.ViewFactory;

/**
 * Show Online News Selection list.
 */
public class OnlineNewsListActivity extends AbstractActivity implements View.OnClickListener {

	/**
	 * On Item Clicked.
	 * 
	 * @param view
	 *            view clicked.
	 */
	public void onClick(View view) {
		try {
			// Retrieve the news to display
			DigipassManager.getInstance();
			// Ids were assigned as index plus one, so subtracting one recovers the index: the
			// third item has id 3 and asks for URL 2.
			String newsUrl = DigipassManager.getOnlineNewsUrl(view.getId()-1);
			IntentLauncher.open(this, newsUrl);
		} catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}


	/**
	 * Called when activity starts.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.initActivity(icicle,
					getText(TextId.SelectOnlineNewsViewTextTitle),
					ImageId.SelectOnlineNewsViewImageBackground);

			// Display News
			OnlineNewsData onlineNewsData = textResources.getOnlineNewsData();

			// Create view
			List newsItems = new ArrayList();

			// add menu news available
			for (int i = 0; i < onlineNewsData.getCount(); i++)
				newsItems.add(createImageView(i + 1, null, getLabel(LabelId
						.valueOf("SelectOnlineNewsViewLabelNews" + (i + 1)
								+ "Menu"))));

			// Each label was looked up as SelectOnlineNewsViewLabelNews<n>Menu, with n starting at
			// 1; if no such LabelId constant exists, valueOf throws and the catch shows the error.
			ViewFactory newsSection = createIndexedSelectorView(
					/* SUPPRESS CHECKSTYLE MagicNumberCheck */
					-1,
					getLabel(LabelId.SelectOnlineNewsViewLabelSelectSectionTitle),
					newsItems);

			ItemList newsList = new ItemList(this,
					newsSection);

			contentLayout.addView(newsList);

		} catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}
}
