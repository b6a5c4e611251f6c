/*
 * Builds list rows drawn on a rounded background. One form is a clickable row with an optional
 * image beside a styled label, another is a non-clickable pair of texts, and the third is a
 * clickable text row that opens a link. The clickable rows share the selector background, focus
 * settings and margin handling, and their Spacing arguments must be non-null. Padding is cloned
 * before it is changed, so a Spacing shared between rows keeps its values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvevex.dp4android.bean.enums.ImageId;

/**
 * View corresponding to a row in a list.
 */
public class ListRow extends RoundedTableLayout {
	
	/**
	 * Initializes a clickable row with an optional image and a label.
	 */
	public ListRow(Context context, int viewId, ImageId imageId, String name, AndroidTextStyle nameStyle, Spacing layoutMargin, Spacing layoutPadding, Spacing imagePadding) {
		super(context, 4);
		setId(viewId);
		setGravity(Gravity.CENTER_VERTICAL);
		// Without an image the row gets a copy with tripled vertical padding, e.g. top 5 becomes
		// 15. With an image the caller's padding is used as given.
		layoutPadding = clonePadding(context, layoutPadding, imageId);
		applyOwnPadding(layoutPadding);
		setBackgroundDrawable(createSelector());
		setFocusable(true);
		setClickable(true);
		setSelected(true);
		setFocusableInTouchMode(false);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(layoutMargin.getLeft(), layoutMargin.getTop(), layoutMargin.getRight(), layoutMargin.getBottom());
		setLayoutParams(params);
		// Column 0 holds the image at its own width and column 1 the stretched label. With no
		// image, no image layout is added, so the label becomes column 0.
		setColumnStretchable(0, false);
		setColumnStretchable(1, true);
		
		LinearLayout imageLayout = createImageLayout(context, imageId, imagePadding);		
		TextView textView = ViewFactory.createStyledText(context, name, nameStyle, null);
		TableRow tableRow = createFullWidthRow(context, imageLayout, textView);
		addView(tableRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	private Spacing clonePadding(Context context, Spacing layoutPadding, ImageId imageId) {
		try {
			Spacing currentPadding = layoutPadding;
			if (imageId == null) {
				// No image: enlarge the vertical padding
				currentPadding = layoutPadding.clone();
				currentPadding.setTop(currentPadding.getTop() * 3);
				currentPadding.setBottom(currentPadding.getBottom() * 3);
			}
			return currentPadding;
		}
		catch (CloneNotSupportedException e) {
			// If cloning fails, the unchanged padding is used so the row still lays out.
			return layoutPadding;
		}
	}
	
	private static LinearLayout createImageLayout(Context context, ImageId imageId, Spacing padding) {
		LinearLayout lOutput = null;
		// Returns null without an image id, which createFullWidthRow treats as no image column.
		// padding must be non-null when an image is given.
		if (imageId != null) {
			lOutput = new LinearLayout(context);
						
			ImageView applicationImage = new ImageView(context);
			Bitmap image = LabelImage.loadBitmap(context, imageId);
			applicationImage.setImageBitmap(image);
			// Bounds adjustment with FIT_CENTER keeps the bitmap's aspect ratio inside the row.
			applicationImage.setAdjustViewBounds(true);
			applicationImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			lOutput.addView(applicationImage);			
			applyPadding(lOutput, padding);
		}	
		return lOutput;
	}

	private TableRow createFullWidthRow(Context context, LinearLayout imageLayout, TextView textView) {
		TableRow currentRow = new TableRow(context);
		currentRow.setGravity(Gravity.CENTER_VERTICAL);		
		currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			
		if (imageLayout != null) {				
			currentRow.addView(imageLayout);
		}
		currentRow.addView(textView);
		return currentRow;
	}
	
	/**
	 * Initializes a non-clickable view showing a styled label followed by a second text.
	 */
	public ListRow(Context context, TextStyle pMerchantStyle, Spacing pMerchantPadding, Spacing pTotalPadding, String pMerchantTotalString) {
		super(context, 6);
		
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(17);
		setOrientation(LinearLayout.VERTICAL);
		setClickable(false);
		
		Spacing lTotalPadding = null;		
		// The given padding goes to this view and to the first text. The second text gets a copy
		// with 20 more on the left, e.g. left 10 becomes 30. With null padding neither text gets
		// any.
		if (pTotalPadding != null) {
			Spacing.applyTo(this, pTotalPadding);		
			try {
				lTotalPadding = pTotalPadding.clone();
				lTotalPadding.setLeft(pTotalPadding.getLeft() + 20);
			}
			catch (CloneNotSupportedException e) {
				throw new IllegalStateException("Clone not supported on spacing instance.");
			}
		}		
		
		addView(ViewFactory.createStyledText(context, pMerchantStyle.getText(), new AndroidTextStyle(pMerchantStyle), pTotalPadding));		
		addView(ViewFactory.createStyledText(context, pMerchantTotalString, new AndroidTextStyle(pMerchantStyle), lTotalPadding));		
	}
	
	public ListRow(Context context, final Activity activity, final String link, String text, AndroidTextStyle style, final Spacing layoutMargin, final Spacing padding) {
		super(context, 4);
		
		setGravity(Gravity.CENTER_VERTICAL);
		applyOwnPadding(padding);	
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(layoutMargin.getLeft(), layoutMargin.getTop(), layoutMargin.getRight(), layoutMargin.getBottom());
		setLayoutParams(params);
		
		setBackgroundDrawable(createSelector());
		setFocusable(true);
		setClickable(true);
		setSelected(true);
		setFocusableInTouchMode(false);
		
		TextView textView = ViewFactory.createStyledText(context, text, style, null);
		addView(textView);
		// The same padding is applied to both the row and its text, so the text ends up inset by
		// it twice.
		textView.setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
		
		setOnClickListener(new UrlClickListener(ListRow.this, link, activity));
	}
}
