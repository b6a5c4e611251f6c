package unnamed;

/**
 * Error of a Digipass request or installation, carrying the message to show. It is a
 * {@link MessageException}, so the handlers that receive it show its message.
 */
public final class DigipassException extends MessageException {

    public DigipassException(String message) {
        super(message);
    }

}
