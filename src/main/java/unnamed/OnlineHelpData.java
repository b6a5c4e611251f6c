/*
 * Holds the URL that XmlParser.getUrl reads from an OnlineHelpData element; it is null until
 * setContent is called.
 */
package unnamed;

import org.w3c.dom.Node;

public final class OnlineHelpData
{
    private String content;

    public OnlineHelpData()
    {
    }

    public final String getContent()
    {
        return content;
    }

    public final void setContent(Node onlineHelpDataNode)
        throws MessageException
    {
        content = XmlParser.getUrl(onlineHelpDataNode);
    }

}
