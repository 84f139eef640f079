/*
 * Passes one package name to SharingHandler and adds nothing else.
 */
package app.camera;

/**
 * Shares to Facebook.
 */
public class FacebookHandler extends SharingHandler {
    public FacebookHandler() {
        super("com.facebook.katana");
    }
}
