package unnamed;

/**
 * Thrown when data cannot be ciphered, e.g. input that is not a whole number of blocks.
 */
public class CipherException extends Exception {
    private static final long serialVersionUID = 1L;

    public CipherException(final String message) {
        super(message);
    }
}
