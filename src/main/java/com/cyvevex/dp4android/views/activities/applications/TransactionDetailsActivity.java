/*
 * Shows each visible item of a transaction as a styled label, followed by a button bar whose
 * listener closes the screen. The items arrive as a serialized ArrayList of TransactionItem under
 * tdsKey.
 */
package com.cyvevex.dp4android.views.activities.applications;

import android.os.Bundle;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import java.util.ArrayList;

import unnamed.TextStyle;
import unnamed.TransactionItem;

/**
 * This activity lists the details of a transaction.
 * 
 */
public class TransactionDetailsActivity extends AbstractActivity {

	/*** Activity lifecycle ***/

	/* (non-Javadoc)
	 * 
	 * @see com.cyvevex.dp4android.views.activities.AbstractActivity#onCreate(android.os.Bundle) */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.initActivity(savedInstanceState, getText(TextId.SelectTDSViewTextTitle), ImageId.SelectTDSViewImageBackground);
			// A missing extra gives null, so the size call throws into the catch below, which
			// reports an unknown error.
			final ArrayList<TransactionItem> transaction = (ArrayList<TransactionItem>) getIntent().getSerializableExtra(tdsKey);
			final int size = transaction.size();
			for (int i = 0; i < size; ++i) {
				final TransactionItem item = transaction.get(i);
				// Hidden items are skipped. A shown item keeps its own text, alignment, bold and
				// italic settings, while colour, font name, font size and underline come from the
				// default details label.
				if (!item.isHidden()) {
					final TextStyle defaultDetails = getLabel(LabelId.DefaultTransactionDetails);
					final TextStyle titleLabel = new TextStyle(item.getValue(), item.getAlign(), defaultDetails.getRed(), defaultDetails.getGreen(), defaultDetails.getBlue(), defaultDetails.getFontName(), defaultDetails.getFontSize(), item.isBold(), item.isItalic(), defaultDetails.isUnderline());
					addLabel(titleLabel);
				}
			}
			addButtonBar(this, new TransactionDetailsCloseListener(this), true);
		}
		catch (Exception e) {
			DP4Android.showUnknownError(this, e);
		}
	}

}
