/*
 * Holds a list header's title, Android text style and padding, which ItemList reads to build its
 * header view. The style-based constructor takes the title from the TextStyle and converts that
 * style to an AndroidTextStyle.
 */
package unnamed;

/**
 * Header of a list: a title with its style and padding.
 */
public final class Header {
    private final String title;
    private final Spacing padding;
    private final AndroidTextStyle style;
    
    
    public Header(int level, TextStyle pStyle, final Spacing pPadding) {
        this(-1, pStyle.getText(), pPadding, new AndroidTextStyle(pStyle));
    }
    

    public Header(int level, String title, final Spacing padding, AndroidTextStyle style) {
        this.title = title;
        this.padding = padding;
        this.style = style;
    }

    
    public final String getTitle() {
        return title;
    }

    
    public final AndroidTextStyle getStyle() {
        return style;
    }
    

    public final Spacing getPadding() {
        return padding;
    }  
}
