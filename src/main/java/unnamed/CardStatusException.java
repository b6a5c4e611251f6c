/*
 * Card error subtype that carries only an integer code and no message.
 */
package unnamed;

public final class CardStatusException extends CardException {

	public CardStatusException() {
	}

	public CardStatusException(int code) {
		super(code);
	}
}
