package app.camera;

/**
 * Shares to Facebook Messenger.
 */
public class MessengerHandler extends SharingHandler {
    public MessengerHandler() {
        super("com.facebook.orca");
    }
}
