/*
 * Shares files and text only through WhatsApp's app package.
 */
package app.camera;

/**
 * Shares to WhatsApp.
 */
public class WhatsAppHandler extends SharingHandler {
    public WhatsAppHandler() {
        super("com.whatsapp");
    }
}
