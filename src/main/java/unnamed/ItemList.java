/*
 * Vertical layout showing a header text followed by one row per entry, built either from a
 * KeyValueSection or from a ViewFactory. Both constructors call addHeader before adding rows.
 * addHeader also sets this layout's params, background and orientation, so the header is always
 * the first child.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import com.cyvevex.dp4android.views.activities.ActivityConstants;

public final class ItemList extends LinearLayout implements ActivityConstants {
    private final LinearLayout.LayoutParams layoutParams;


    public ItemList(Context c, KeyValueSection parser) {
        super(c);
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addHeader(parser.getConfig());

        // For each entry, create a list row view
        List entries = parser.getEntries();
        Object entry[] = null;
        ListRow listRow = null;

        for (Iterator i = entries.iterator(); i.hasNext();) {
            // Each entry is an Object array: index 0 is the TextStyle for the label and index 1 is
            // the second text. Rows built here are not clickable.
            entry = (Object[]) i.next();
                
            // Create a list row view and add it to this layout
            listRow = new ListRow(c, (TextStyle) entry[0], null, listPadding, (String) entry[1]);
            addView(listRow);
        }
    }


    public ItemList(final Context context, ViewFactory view) {
        super(context);

        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addHeader(view.getHeader());

        for (Iterator i = view.getItems().iterator(); i.hasNext();) {
            final LabelImage labelImage = (LabelImage) i.next();
            final ListRow listRow = new ListRow(context, labelImage.code, labelImage.getImageId(), labelImage.getFileName(), labelImage.getLabelStyle(), labelImage
                    .getFirstVariant(), labelImage.getSecondVariant(), labelImage.getThirdVariant());

            // The context itself becomes the click listener, so it must implement
            // View.OnClickListener or this cast throws ClassCastException.
            listRow.setOnClickListener((View.OnClickListener) context);
            addView(listRow);
        }

    }


    private void addHeader(Header header) {
        // Margins are reset to zero before the shared params are applied to this layout.
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);

        final TextView headerView = ViewFactory.createStyledText(getContext(), header.getTitle(), header.getStyle(), header.getPadding());
        addView(headerView);
    }
}
