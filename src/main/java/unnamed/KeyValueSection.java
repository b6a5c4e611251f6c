package unnamed;

import java.util.List;

/**
 * A titled list of read-only entries, each an Object[] of its label (TextStyle) and value (String).
 */
public final class KeyValueSection {
    private final Header header;
    private final List entries;


    public KeyValueSection(final Header header, final List entries) {
        this.header = header;
        this.entries = entries;
    }


    public final Header getConfig() {
        return header;
    }


    public final List getEntries() {
        return entries;
    }
}
