package app.camera;

/**
 * Shares to any app the user picks in a chooser.
 */
public class StandardHandler extends SharingHandler {
    public StandardHandler() {
        super(null);
    }
}
