/*
 * Lists the transaction names passed in the tdsNamesKey extra as a selectable menu and returns the
 * chosen one. onCreate builds one row per name, created with its position, inside an indexed
 * selector section. onClick, the activity's click callback, hands the clicked view's id back to
 * the caller under selectedTdsIndexKey with RESULT_FIRST_USER.
 */
package com.cyvevex.dp4android.views.activities.applications;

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

import unnamed.ItemList;
import unnamed.ViewFactory;

/**
 * This activity lists the transactions available.
 * 
 */
public class TransactionListActivity extends AbstractActivity implements View.OnClickListener {

	/*** Listeners ***/

	/* (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) */
	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent();
			// The view id is used directly as the list index, so it is only correct when each
			// row's id equals the position it was created with.
			int selectedIndex = view.getId();
			intent.putExtra(selectedTdsIndexKey, selectedIndex);
			setResult(RESULT_FIRST_USER, intent);
			finish();
		}
		catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}

	/*** Activity lifecycle ***/

	/* (non-Javadoc)
	 * 
	 * @see com.cyvevex.dp4android.views.activities.AbstractActivity#onCreate(android.os.Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getText(TextId.SelectTDSViewTextTitle), ImageId.SelectTDSViewImageBackground);
			Bundle extrasBundle = getIntent().getExtras();
			String[] items = extrasBundle.getStringArray(tdsNamesKey);
			List selector = new ArrayList();
			// A missing names array makes items null, and the loop then throws into the catch; an
			// empty array gives a section with no rows.
			for (int i = 0; i < items.length; ++i) {
				selector.add(createImageView(i, null, getLabel(LabelId.SelectTDSViewLabelTDSMenu).withText(items[i])));
			}
			ViewFactory indexedSelectorView = createIndexedSelectorView(R.id.ID_SECTION_APP, getLabel(LabelId.SelectTDSViewLabelSelectSectionTitle), selector);
			ItemList itemsList = new ItemList(this, indexedSelectorView);
			contentLayout.addView(itemsList);
		}
		catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}

}
