package app.camera;

/**
 * Share targets; the Unity side names them by their position in this list.
 */
public enum SharingPlatform {
    Standard,
    Instagram,
    Facebook,
    FBMessanger,
    WhatsApp;

    public static SharingPlatform fromId(int id) {
        return values()[id];
    }
}
