/*
 * Serializable display line of a transaction, holding its text value, an index read from the
 * dtfIndex attribute and its formatting flags. When the XML omits an attribute, a default applies:
 * index -1, left alignment, and all flags false.
 */
package unnamed;

import java.io.Serializable;

public final class TransactionItem implements Serializable {

    /**
     * -1 means no dtfIndex was given.
     */
    private int index = -1;
    private String value;
    /**
     * The alignment text is stored as given, with no check against allowed values.
     */
    private String align = "left";
    private boolean bold = false;
    private boolean italic = false;
    private boolean hidden = false;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int ndx) {
        index = ndx;
    }

    public final void setValue(String which) {
        this.value = which;
    }

    public final void setBold(boolean isBold) {
        bold = isBold;
    }

    public final String getValue() {
        return value;
    }

    public final void setAlign(String align) {
        this.align = align;
    }

    public final void setItalic(boolean flag) {
        italic = flag;
    }

    public final String getAlign() {
        return align;
    }

    public final void setHidden(boolean b) {
        hidden = b;
    }

    public final boolean isBold() {
        return bold;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final String toString() {
        // The alignment is left out of this text form.
        return "value=" + value + ", index=" + index + ", hidden=" + hidden + ", bold=" + bold + ", italic=" + italic;
    }

}
