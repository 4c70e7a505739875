package payload;

/**
 * What AppJNIHelper hands to AppActivity's handler with its message code.
 */
public class RateAppData {
    public final String url;
    public final String title;
    public final String content;

    /**
     * Immutable and set once. No field is checked for null or emptiness.
     */
    public RateAppData(String url, String title, String content) {
        this.url = url;
        this.title = title;
        this.content = content;
    }
}
