/*
 * Turns a TextStyle into the values Android views take: a Typeface, a Gravity constant and a
 * packed color. It works from its own copy of the style. The font and alignment are resolved once
 * in the constructor, while the size and the bold, italic and underline flags are read from the
 * copy on each call.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

public final class AndroidTextStyle {
    private Typeface typeface = Typeface.SANS_SERIF;
    private int alignment = Gravity.LEFT;
    private TextStyle style = null;
    private final int color;


    public AndroidTextStyle(TextStyle pStyle) {
        style = pStyle.copy();

        String lFont = style.getFontName();
        // The three built-in family names map to the system typefaces; any other name is passed to
        // Typeface.create as a family in normal style.
        if (lFont.equals("SANS_SERIF")) {
            typeface = Typeface.SANS_SERIF;
        }
        else if (lFont.equals("SERIF")) {
            typeface = Typeface.SERIF;
        }
        else if (lFont.equals("MONOSPACE")) {
            typeface = Typeface.MONOSPACE;
        }
        else {
            typeface = Typeface.create(lFont, Typeface.NORMAL);
        }

        String lAlignment = style.getAlign();
        // Matching is case-sensitive: only "center" and "right" are recognised, and any other
        // value, such as "Center", gives left.
        if (lAlignment.equals("center")) {
            alignment = Gravity.CENTER_HORIZONTAL;
        }
        else if (lAlignment.equals("right")) {
            alignment = Gravity.RIGHT;
        }
        else {
            alignment = Gravity.LEFT;
        }

        // Color.rgb packs an opaque ARGB int; for example red 255, green 0, blue 0 gives
        // 0xFFFF0000.
        this.color = Color.rgb(style.getRed(), style.getGreen(), style.getBlue());
    }


    public final int getAlignment() {
        return alignment;
    }


    public final Typeface getTypeface() {
        return typeface;
    }

    /**
     * The size is returned in the TextStyle's own units, unchanged.
     */
    public final int getTextSize() {
        return style.getFontSize();
    }


    public final int getColor() {
        return color;
    }


    public final Boolean isBold() {
        return style != null ? style.isBold() : false;
    }


    public final Boolean isItalic() {
        return style != null ? style.isItalic() : false;
    }


    public final Boolean isUnderlined() {
        return style != null ? style.isUnderline() : false;
    }


    @Override
    public final String toString() {
        return "typeFace=" + typeface + ", "
             + "typeFaceSize=" + style.getFontSize() + ", " 
             + "typeFaceColor=" + color;
    }
}
