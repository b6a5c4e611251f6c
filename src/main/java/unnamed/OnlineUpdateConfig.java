package unnamed;

import org.w3c.dom.Node;

/**
 * OnlineUpdateData: the URL template of the update check request (%_version_% is replaced by the
 * application version), and the name of the update URL in a form-encoded reply.
 */
public final class OnlineUpdateConfig
{
    private String urlTemplate;

    /**
     * @return the URL of the URL child, or null if it had none
     */
    public final String getUrlTemplate()
    {
        return urlTemplate;
    }

    /**
     * @return the reply key holding the update URL, the same name as the url attribute of an
     *         XML reply's Update element
     */
    public final String getUrlKey()
    {
        return "url";
    }

    public final void parse(Node onlineUpdateDataNode)
    {
        urlTemplate = XmlParser.getUrl(onlineUpdateDataNode);
    }
}
