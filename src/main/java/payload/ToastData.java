package payload;

/**
 * What AppJNIHelper hands to AppActivity's handler with its message code.
 */
public class ToastData {
    public final String message;
    public final boolean shortTime;

    /**
     * Immutable. message is kept as given, with no null or length check.
     */
    public ToastData(String message, boolean shortTime) {
        this.message = message;
        this.shortTime = shortTime;
    }
}
