/*
 * Holds one pending transaction parsed from an XML reply: its identifier, its URL-decoded name and
 * its list of TransactionItem display lines. The parser never sets reference or status, so both
 * stay null unless other code fills them.
 */
package unnamed;

import java.util.List;

public final class TransactionData {

    private String identifier;
    private String name;
    /**
     * Raw list of TransactionItem, null when the transaction had no Item elements.
     */
    private List items;
    private String reference;
    private String status;

    public final String getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(String String) {
        identifier = String;
    }

    public final void setItems(List list) {
        items = list;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String s) {
        name = s;
    }

    public final List getItems() {
        return items;
    }

    public final void setReference(String string) {
        this.reference = string;
    }

    public final String getReference() {
        return reference;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return status;
    }
}
