package unnamed;

import org.w3c.dom.Node;

/**
 * SynchronizeTimeData: the URL template of the automatic time synchronization request.
 */
public final class TimeSyncConfig
{
    private String urlTemplate;

    /**
     * @return the URL of the URL child, or null if it had none
     */
    public final String getUrlTemplate()
    {
        return urlTemplate;
    }

    public final void parse(Node synchronizeTimeDataNode)
    {
        urlTemplate = XmlParser.getUrl(synchronizeTimeDataNode);
    }
}
