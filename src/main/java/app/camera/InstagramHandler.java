/*
 * Shares files and text only through Instagram's app package.
 */
package app.camera;

/**
 * Shares to Instagram.
 */
public class InstagramHandler extends SharingHandler {
    public InstagramHandler() {
        super("com.instagram.android");
    }
}
