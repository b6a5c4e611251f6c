/*
 * Holds the URL that XmlParser.getUrl reads from an EBankingData element; it is null until
 * setContent is called.
 */
package unnamed;

import org.w3c.dom.Node;

public final class EBankingData
{
    public EBankingData()
    {
    }

    private String content;

    public final String getContent()
    {
        return content;
    }

    public final void setContent(Node eBankingDataNode)
        throws MessageException
    {
        content = XmlParser.getUrl(eBankingDataNode);
    }

}
