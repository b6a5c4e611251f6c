package unnamed;

import com.cyvevex.dp4android.bean.enums.Density;
import com.cyvevex.dp4android.bean.enums.LabelId;

/**
 * The text content ({@link #text}) and style ({@link #align},
 * {@link #red}, {@link #green}, {@link #blue}, {@link #fontName},
 * {@link #fontSize}, {@link #bold}, {@link #italic} and
 * {@link #underline}) of a text view.
 */
public final class TextStyle {

	/** Text content to set to the target view. */
	private String text;

	/** Text alignment to set to the target view. */
	private String align;

	/** Red component of the text color. */
	private Integer red;

	/** Green component of the text color. */
	private Integer green;

	/** Blue component of the text color. */
	private Integer blue;

	/** Font name to set to the target view. */
	private String fontName;

	/** Font size to set to the target view. */
	private Integer fontSize;

	/** <code>true</code> to set bold text to the target view. */
	private Boolean bold;

	/** <code>true</code> to set italic text to the target view. */
	private Boolean italic;

	/** <code>true</code> to set underline text to the target view. */
	private Boolean underline;

	/** Density of this <code>TextStyle</code>. */
	private Density density = Density.DEFAULT;

	/** Identifier of the parent style used for values that are not set. */
	private LabelId parentId;

	/**
	 * Copies this <code>TextStyle</code>, except its density.
	 * 
	 * @param spec
	 *            <code>TextStyle</code> to copy.
	 */
	private TextStyle(TextStyle spec) {
		// Density is not copied, so the copy is always DEFAULT. Every copied field is a String,
		// boxed number, boxed boolean or enum, so the copy does not share mutable state with its
		// source.
		this.text = spec.text;
		this.align = spec.align;
		this.bold = spec.bold;
		this.red = spec.red;
		this.green = spec.green;
		this.blue = spec.blue;
		this.fontName = spec.fontName;
		this.fontSize = spec.fontSize;
		this.italic = spec.italic;
		this.underline = spec.underline;
		this.parentId = spec.parentId;
	}

	/**
	 * Creates a new <code>TextStyle</code> configuration object with parent
	 * style for default values.
	 * 
	 * @param id
	 *            Identifier whose default value is used as text content.
	 * @param parentId
	 *            Identifier of the parent style for default values.
	 */
	public TextStyle(LabelId id, LabelId parentId) {
		// Every style field is left null, so each getter below resolves through parentId.
		this.text = id.getDefaultValue();
		this.parentId = parentId;
	}

	/**
	 * Creates a new <code>TextStyle</code> configuration object with empty
	 * text. Italic and underline are always off; the matching arguments are
	 * ignored.
	 * 
	 * @param align
	 *            Text alignment to set to the target view, or
	 *            <code>null</code>.
	 * @param red
	 *            Red component of the text color.
	 * @param green
	 *            Green component of the text color.
	 * @param blue
	 *            Blue component of the text color.
	 * @param fontName
	 *            Font name to set to the target view, or <code>null</code>.
	 * @param fontSize
	 *            Font size to set to the target view.
	 * @param bold
	 *            <code>true</code> to set bold text to the target view.
	 * @param italic
	 *            Ignored.
	 * @param underline
	 *            Ignored.
	 */
	public TextStyle(String align, int red, int green, int blue, String fontName, int fontSize, boolean bold,
			boolean italic, boolean underline) {
		// Italic and underline are passed as false whatever the caller gives.
		this("", align, red, green, blue, fontName, fontSize, bold, false, false);
	}

	/**
	 * Creates a new <code>TextStyle</code> configuration object.
	 * 
	 * @param text
	 *            Text content to set to the target view, or <code>null</code>.
	 * @param align
	 *            Text alignment to set to the target view, or
	 *            <code>null</code>.
	 * @param red
	 *            Red component of the text color.
	 * @param green
	 *            Green component of the text color.
	 * @param blue
	 *            Blue component of the text color.
	 * @param fontName
	 *            Font name to set to the target view, or <code>null</code>.
	 * @param fontSize
	 *            Font size to set to the target view.
	 * @param bold
	 *            <code>true</code> to set bold text to the target view.
	 * @param italic
	 *            <code>true</code> to set italic text to the target view.
	 * @param underline
	 *            <code>true</code> to set underline text to the target view.
	 */
	public TextStyle(String text, String align, int red, int green, int blue, String fontName, int fontSize,
			boolean bold, boolean italic, boolean underline) {
		// Every style field is set here and parentId stays null, so getters never consult a
		// parent. Only text may be null.
		this.text = text;
		this.align = align;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
	}

	/** Returns a copy of this <code>TextStyle</code>. */
	public final TextStyle copy() {
		// Passing null keeps the current text, so copy and clone give the same result, with
		// density reset to DEFAULT.
		return withText((String) null);
	}

	/**
	 * Copies this TextStyle, optionally replacing its text content.
	 * 
	 * @param text
	 *            New text content, or <code>null</code> to keep the current
	 *            one.
	 *            
	 * @return The copy.
	 */
	public final TextStyle withText(String text) {
		TextStyle result = new TextStyle(this);
		if (text != null) {
			result.text = text;
		}
		return result;
	}

	/** @see TextStyle#fontSize */
	protected final void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/** @see TextStyle#red */
	protected final void setRgb(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** @see TextStyle#density */
	public final void setDensity(Density density) {
		this.density = density;
	}

	/** @see TextStyle#bold */
	protected final void setBold(boolean bold) {
		this.bold = bold;
	}

	/** @see TextStyle#text */
	public final String getText() {
		// Text is never inherited. This returns this style's own value, which may be null.
		return text;
	}

	/** @see TextStyle#text */
	public final void setText(String text) {
		this.text = text;
	}

	/** @see TextStyle#italic */
	protected final void setItalic(boolean italic) {
		this.italic = italic;
	}

	/** @see TextStyle#align */
	public final String getAlign() {
		TextStyle spec;
		// This getter and the ones below follow parentId through the configured styles until one
		// sets the value. The chain must reach such a style, for example one built with the
		// full-value constructors.
		for (spec = this; spec.align == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.align;
	}

	/** @see TextStyle#align */
	protected final void setAlign(String align) {
		this.align = align;
	}

	/** @see TextStyle#underline */
	protected final void setUnderline(boolean underline) {
		this.underline = underline;
	}

	/** @see Object#clone() */
	@Override
	public final Object clone() {
		return withText((String) null);
	}

	/** @see TextStyle#red */
	public final int getRed() {
		TextStyle spec;
		for (spec = this; spec.red == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		// The Integer found is unboxed to int. The loop guarantees it is non-null.
		return spec.red;
	}

	/** @see TextStyle#fontName */
	protected final void setFontName(String fontName) {
		this.fontName = fontName;
	}

	/** @see TextStyle#green */
	public final int getGreen() {
		TextStyle spec;
		for (spec = this; spec.green == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.green;
	}

	/** @see TextStyle#blue */
	public final int getBlue() {
		TextStyle spec;
		for (spec = this; spec.blue == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.blue;
	}

	/** @see TextStyle#fontName */
	public final String getFontName() {
		TextStyle spec;
		for (spec = this; spec.fontName == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.fontName;
	}

	/** @see TextStyle#fontSize */
	public final int getFontSize() {
		TextStyle spec;
		for (spec = this; spec.fontSize == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.fontSize;
	}

	/** @see TextStyle#bold */
	public final boolean isBold() {
		TextStyle spec;
		for (spec = this; spec.bold == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.bold;
	}

	/** @see TextStyle#italic */
	public final boolean isItalic() {
		TextStyle spec;
		for (spec = this; spec.italic == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.italic;
	}

	/** @see TextStyle#underline */
	public final boolean isUnderline() {
		TextStyle spec;
		for (spec = this; spec.underline == null; spec = ResourceManager.getInstance().getTextProvider().getLabel(spec.parentId));
		return spec.underline;
	}

	/** @see TextStyle#density */
	public final Density getDensity() {
		// Density is per object and never inherited.
		return density;
	}

	/** @see Object#toString() */
	@Override
	public final String toString() {
		// Only this style's own fields are shown, with unset ones printed as "null". Inherited
		// values and density are not included.
		return "text=" + text + ", align=" + align + ", red=" + red + ", green=" + green + ", blue=" + blue
				+ ", fontName=" + fontName + ", fontSize=" + fontSize + ", bold=" + bold + ", italic=" + italic
				+ ", underline=" + underline;
	}
}
