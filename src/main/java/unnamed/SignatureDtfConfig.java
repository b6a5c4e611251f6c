package unnamed;

import com.cyvevex.dp4android.bean.enums.TextId;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Minimum lengths of the data fields of a ChallengeData or SignatureData element: one DTF child
 * per field, in field order, each with a minLength attribute. A field without an entry has
 * minimum length 0.
 */
public final class SignatureDtfConfig
{
    private final int[] lengths = new int[DtfPlaceholders.placeholders.length];

    /**
     * @param index field index, 0 for the first field
     * @return the minimum length of that field
     */
    public final int getLength(int index)
    {
        return lengths[index];
    }

    /**
     * Reads the DTF children. More than eight fields, or a minLength that is not a number from 0
     * up, rejects the document.
     */
    public final void parse(Node dataNode)
        throws MessageException
    {
        int index = 0;
        for(Node dtfNode = XmlParser.findChild("DTF", dataNode); dtfNode != null; dtfNode = XmlParser.findNextSibling("DTF", dtfNode))
        {
            Attr lengthAttr = XmlParser.findAttribute("minLength", dtfNode);
            if(index >= lengths.length || lengthAttr == null)
                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
            try
            {
                lengths[index] = Integer.parseInt(lengthAttr.getValue().trim());
            }
            catch(NumberFormatException ex)
            {
                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
            }
            if(lengths[index] < 0)
                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
            index++;
        }
    }
}
