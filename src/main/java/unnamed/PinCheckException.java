/*
 * Card error for PIN checks that adds an optional sub-code beside the inherited code; getMessage
 * defers to the base message, which is null because no constructor passes a message.
 */
package unnamed;

public final class PinCheckException extends CardException {

    private int subCode;

    public PinCheckException() {
    }

    public PinCheckException(int code) {
        super(code);
    }

    /**
     * The other constructors leave the sub-code at 0.
     */
    public PinCheckException(int code, int subCode) {
        this(code);
        this.subCode = subCode;
    }

    public final int getSubCode() {
        return subCode;
    }

    @Override
    public final String getMessage() {
        return super.getMessage();
    }
}
