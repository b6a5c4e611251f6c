package unnamed;

/**
 * Error reading or writing the persistent store. It carries only a message, so its code stays 0.
 */
public final class StorageException extends CardMessageException {

    public StorageException(final String message) {
        super(message);
    }
}
