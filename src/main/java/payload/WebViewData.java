package payload;

/**
 * What AppJNIHelper hands to AppActivity's handler with its message code.
 */
public class WebViewData {
    public final String url;
    public final float x;
    public final float y;
    public final float w;
    public final float h;

    /**
     * Position and size are kept as given floats. Nothing checks their range or that w and h are
     * positive.
     */
    public WebViewData(String url, float x, float y, float w, float h) {
        this.url = url;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
