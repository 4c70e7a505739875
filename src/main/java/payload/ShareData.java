package payload;

/**
 * What AppJNIHelper hands to AppActivity's handler with its message code.
 */
public class ShareData {
    public final String title;
    public final String content;
    public final String url;

    /**
     * Immutable and set once. No field is checked for null or emptiness.
     */
    public ShareData(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }
}
