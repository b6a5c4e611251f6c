/*
 * Checked card error that carries either a message or an integer code; the code stays 0 unless the
 * int constructor sets it.
 */
package unnamed;

public class CardException extends Exception {

	private int code = 0;

	public CardException() {
	}

	public CardException(String p_strMessage) {
		super(p_strMessage);
	}

	public CardException(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
