/*
 * Card error subtype built only from an optional message, so its code stays 0.
 */
package unnamed;

public class CardMessageException extends CardException {

    public CardMessageException() {
    }

    public CardMessageException(String message) {
        super(message);
    }
}
