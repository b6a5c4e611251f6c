/*
 * Maps text ids to custom strings loaded from CustomText elements, and falls back to each id's
 * built-in default for any id without one.
 */
package unnamed;

import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class TextOverrides
{   
    private final Map texts;
    
    public TextOverrides()
    {
        texts = new HashMap();
    }
    
    public final String getText(TextId id)
    {
        String text = (String)texts.get(id);
        // A null stored by loadCustomTexts also falls back to the default.
        if(text == null)
            text = id.getDefaultValue();
        return text;
    }
    
    public final void loadCustomTexts(Node customTextDataNode)
        throws MessageException
    {
        Node customTextNode;
        for(customTextNode = XmlParser.findChild("CustomText", customTextDataNode); customTextNode != null; customTextNode = XmlParser.findNextSibling("CustomText", customTextNode))
        {
            Attr idAttr = XmlParser.findAttribute("id", customTextNode);
            // The id must be present and match a TextId constant name exactly, or the whole load
            // fails with the localized validation text.
            if(idAttr == null)
            {
                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
            }
            TextId id;
            try
            {
                id = TextId.valueOf(idAttr.getValue());
            }
            catch(IllegalArgumentException ex)
            {
                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
            }
            String text = XmlParser.getTextContent(XmlParser.findChild("PlainText", customTextNode));
            // A later CustomText with the same id replaces the earlier one.
            texts.put(id, text);
        }

    }
}
