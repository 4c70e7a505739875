package payload;

/**
 * What AppJNIHelper hands to AppActivity's handler with its message code.
 */
public class DownloadData {
    public final String downloadLink;
    public final String updateLink;
    public final String version;

    /**
     * Fields are set once and read directly. Nothing here checks for null.
     */
    public DownloadData(String downloadLink, String updateLink, String version) {
        this.downloadLink = downloadLink;
        this.updateLink = updateLink;
        this.version = version;
    }
}
