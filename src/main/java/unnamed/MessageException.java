/*
 * Checked error that keeps its own message text and a retryable flag; getMessage returns this
 * stored text, not the detail message held by Exception.
 */
package unnamed;

public class MessageException extends Exception {

    private final String message;
    private final boolean retryable;

    public MessageException(String message) {
        this.message = message;
        // The one-argument form always yields a non-retryable error.
        retryable = false;
    }

    public MessageException(String message, boolean retryable) {
        this.message = message;
        this.retryable = retryable;
    }

    public final boolean isRetryable() {
        return retryable;
    }

    @Override
    public final String getMessage() {
        return message;
    }

}
