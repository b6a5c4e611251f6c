/*
 * Static helpers build buttons, single-line edit texts, styled text views and one-button dialogs.
 * An instance holds a header and its list of LabelImage items for ItemList. createStyledText is
 * the shared path: it applies optional padding and an optional underline, picks a typeface from
 * the style's bold and italic flags, then sets color, size and alignment.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.style.UnderlineSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Factory of basic views, also holding a header and its list of items.
 */
public class ViewFactory {
    private Header header;
    private List items;


    public ViewFactory() {

    }


    public ViewFactory(final Header header, final List items) {
        this.header = header;
        this.items = items;
    }

    
    public static Button createButton(Context context, int pId, String pLabel) {
        Button button = new Button(context);
        button.setId(pId);
        button.setText(pLabel);
        return button;
    }
    
    
    public static EditText createEditText(Context context, int pId, String pDefaultValue, String pHint, boolean pNumeric, int pMaxLength) {
        EditText view = new EditText(context);
        view.setSingleLine();
        
        // An id of -1 leaves the id unset; a max length of -1 likewise adds no length filter.
        if (pId != -1)
            view.setId(pId);

        if (pNumeric) {
            view.setInputType(InputType.TYPE_CLASS_NUMBER);
            
            // Digits only: no sign and no decimal point are accepted.
            DigitsKeyListener keyListener = new DigitsKeyListener(false, false);
            view.setKeyListener(keyListener);
        }
        
        if (pHint != null)
            view.setHint(pHint);

        if (pMaxLength != -1)
            view.setFilters(new InputFilter[] {new InputFilter.LengthFilter(pMaxLength)});
                
        view.setText(pDefaultValue);
        return view;
    }
    
    
    public static TextView createItemText(Context context, TextStyle style) {
        // Fixed padding of 4 on every side.
        return createStyledText(context, style.getText(), new AndroidTextStyle(style), new Spacing(4, 4, 4, 4));
    }


    public static TextView createStyledText(Context c, String t, AndroidTextStyle s, Spacing p) {
        TextView v = new TextView(c);

        // Null padding leaves the TextView's default padding.
        if (p != null)
            v.setPadding(p.getLeft(), p.getTop(), p.getRight(), p.getBottom());

        // setup style for the text view
        if (s != null && s.isUnderlined() != null && s.isUnderlined()) {
            SpannableString spannableString = new SpannableString(t);
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);

            v.setText(spannableString);
        }
        else {
            v.setText(t);
        }

        // Without a style only the normal default typeface is set; color, size and gravity keep
        // their defaults.
        if (s == null) {
            v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
        }
        else {
            // Bold and italic give BOLD_ITALIC, italic alone gives ITALIC, and bold alone gives
            // BOLD. Neither flag, or null flags, give NORMAL.
            if (s.isItalic() != null && s.isItalic() && s.isBold() != null && s.isBold()) {
                v.setTypeface(Typeface.create(s.getTypeface(), Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
            }
            else if (s.isItalic() != null && s.isItalic() && (s.isBold() == null || (s.isBold() != null && !s.isBold()))) {
                v.setTypeface(Typeface.create(s.getTypeface(), Typeface.ITALIC), Typeface.ITALIC);
            }
            else if (s.isBold() == null || !s.isBold()) {
                v.setTypeface(Typeface.create(s.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }
            else {
                v.setTypeface(Typeface.create(s.getTypeface(), Typeface.BOLD), Typeface.BOLD);
            }

            v.setTextColor(s.getColor());
            v.setTextSize(s.getTextSize());
            v.setGravity(s.getAlignment());
        }

        return v;
    }


    public static void showDialog(Context pContext, String pMessage, String pOkCaption, DialogInterface.OnClickListener pListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(pContext);

        // set dialog message
        alertDialogBuilder.setMessage(pMessage).setNeutralButton(pOkCaption, pListener);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    public boolean hasSingleItem() {
        // items is set only by the two-argument constructor. With the no-argument one it is null
        // and this throws NullPointerException.
        return items.size() == 1;
    }


    public LabelImage firstItem() {
        LabelImage res = null;

        // Returns null for an empty list instead of throwing.
        if (!items.isEmpty())
            res = (LabelImage) items.get(0);

        return res;
    }


    public Header getHeader() {
        return header;
    }


    public List getItems() {
        return items;
    }
}
