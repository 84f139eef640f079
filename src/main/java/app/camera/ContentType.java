package app.camera;

/**
 * Kind of file that is shared, with the MIME type the share intent carries.
 */
public enum ContentType {
    Video("video/*"),
    Image("image/*");

    public final String mimeType;

    ContentType(String mimeType) {
        this.mimeType = mimeType;
    }
}
