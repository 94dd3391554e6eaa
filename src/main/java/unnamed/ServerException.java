package unnamed;

/**
 * An error answer from the recommend server, thrown by MessageSender.post for a 202 reply or a
 * failed HTTP status. The message is the server's reason text.
 */
public final class ServerException extends Exception {

    /**
     * kind is 1 for a failed HTTP status and 0 for a parsed reply, code the status or the reply's
     * number. Nothing reads either, so only the message is kept.
     */
    public ServerException(int kind, int code, String message) {
        super(message);
    }
}
