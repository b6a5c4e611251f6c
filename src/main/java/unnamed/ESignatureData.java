/*
 * Holds the URL that XmlParser.getUrl reads from an ESignatureData element; it is null until
 * setContent is called.
 */
package unnamed;

import org.w3c.dom.Node;

public final class ESignatureData
{

    public ESignatureData()
    {
    }

    private String content;

    public final String getContent()
    {
        return content;
    }

    public final void setContent(Node eSignatureDataNode)
        throws MessageException
    {
        content = XmlParser.getUrl(eSignatureDataNode);
    }

}
