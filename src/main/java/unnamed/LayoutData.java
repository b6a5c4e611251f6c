/*
 * Holds the background settings of the screens: whether the background image is used in wallpaper
 * or logo mode, and a menu selection background color with transparency. The constructor sets the
 * defaults (wallpaper, color 255/165/0, alpha 0). load overwrites them from a Layout element,
 * checks every value and throws MessageException with the localized validation text on bad input.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.TextId;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class LayoutData
{
    /**
     * true means wallpaper mode and false means logo mode, as set by load.
     */
    private boolean backgroundWallpaper;
    private Integer backgroundRed;
    private Integer backgroundGreen;
    private Integer backgroundBlue;
    /**
     * Alpha uses a 0 to 100 scale, unlike the 0 to 255 color components.
     */
    private Integer backgroundAlpha;
    
    public LayoutData()
    {
    	backgroundWallpaper =true;
        backgroundRed = 255;
        backgroundGreen = 165;
        backgroundBlue = 0;
        backgroundAlpha = 0;
    }

    public final void load(Node layoutNode)
        throws MessageException
    {
    	// Starts at true on every call, so a Layout element without backgroundResizeMode resets an
    	// earlier logo setting back to wallpaper.
    	boolean wallpaper = true;
    	Attr resizeModeAttribute = XmlParser.findAttribute("backgroundResizeMode", layoutNode);
    	if(resizeModeAttribute != null)
    	{
    		String resizeModeValue = resizeModeAttribute.getValue();
    		// Only the exact values wallpaper and logo are accepted; an empty or other value such
    		// as Logo fails validation, and logo gives false.
    		if (TextUtils.isEmpty(resizeModeValue) ||
    			!("wallpaper".equals(resizeModeValue) || "logo".equals(resizeModeValue)))
    		    throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
    		wallpaper =  resizeModeValue.equals("wallpaper");
    	}
    	backgroundWallpaper = wallpaper;


        // Color and transparency are read only along the MenuBackgroundColorSelectItem then
        // BackgroundColor path; a missing element on that path keeps the current values.
        Node itemNode = XmlParser.findChild("MenuBackgroundColorSelectItem", layoutNode);
        if(itemNode != null)
        {
            Node backgroundNode = XmlParser.findChild("BackgroundColor", itemNode);
            if(backgroundNode != null)
            {
                Node colorNode = XmlParser.findChild("Color", backgroundNode);
                if(colorNode != null)
                {
                    Attr redNode = XmlParser.findAttribute("red", colorNode);
                    Attr greenNode = XmlParser.findAttribute("green", colorNode);
                    Attr blueNode = XmlParser.findAttribute("blue", colorNode);
                    if(redNode == null || greenNode == null || blueNode == null)
                        throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                    // Values are written straight into the fields before the range check, so a
                    // failure can leave some fields changed; for example red=10 with green=x
                    // leaves red at 10 and green and blue as they were.
                    try
                    {
                        backgroundRed = Integer.parseInt(redNode.getValue());
                        backgroundGreen = Integer.parseInt(greenNode.getValue());
                        backgroundBlue = Integer.parseInt(blueNode.getValue());
                    }
                    catch(NumberFormatException ex)
                    {
                        throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                    }
                    if(backgroundRed.intValue() < 0 || backgroundRed.intValue() > 255 || backgroundGreen.intValue() < 0 || backgroundGreen.intValue() > 255 || backgroundBlue.intValue() < 0 || backgroundBlue.intValue() > 255)
                        throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                }
                // Transparency is read independently of Color, so either can be given alone.
                Node transparencyNode = XmlParser.findChild("Transparency", backgroundNode);
                if(transparencyNode != null)
                {
                    Attr alphaAttr = XmlParser.findAttribute("alpha", transparencyNode);
                    if(alphaAttr == null)
                        throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                    try
                    {
                        backgroundAlpha = Integer.valueOf(alphaAttr.getValue());
                    }
                    catch(NumberFormatException ex)
                    {
                        throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                    }
                    // Example: alpha=100 is accepted and alpha=101 fails; as with the colors, the
                    // field already holds the new value when the error is thrown.
                    if(backgroundAlpha.intValue() < 0 || backgroundAlpha.intValue() > 100)
                        throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                }
            }
        }
    }

	/**
	 * @return the backgroundWallpaper
	 */
	public final boolean getBackgroundWallpaper() {
		return backgroundWallpaper;
	}
    
    public final Integer getBackgroundRed()
    {
        return backgroundRed;
    }

    public final Integer getBackgroundGreen()
    {
        return backgroundGreen;
    }

    public final Integer getBackgroundBlue()
    {
        return backgroundBlue;
    }

    public final Integer getBackgroundAlpha()
    {
        return backgroundAlpha;
    }
}
