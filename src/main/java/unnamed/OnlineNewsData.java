/*
 * Collects up to four news URLs, built from URL child elements in document order, and returns them
 * by index.
 */
package unnamed;

import org.w3c.dom.Node;

public final class OnlineNewsData
{
    public OnlineNewsData()
    {
        urls = new String[4];
        count = 0;
    }

    private String urls[];
    private int count;

    public final int getCount()
    {
        return count;
    }

    public final String getUrl(int index)
    {
        return urls[index];
    }

    public final void load(Node onlineNewsDataNode)
        throws MessageException
    {
        // Each call appends after the URLs from earlier calls, since count is never reset; the
        // slots run from 0 to 3.
        for(Node urlNode = XmlParser.findChild("URL", onlineNewsDataNode); urlNode != null; urlNode = XmlParser.findNextSibling("URL", urlNode))
        {
            String url = XmlParser.buildUrl(urlNode);
            urls[count++] = url;
        }

    }

}
