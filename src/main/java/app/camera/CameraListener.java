/*
 * A CameraEventListener under another name, adding no methods of its own.
 */
package app.camera;

public interface CameraListener extends CameraEventListener {
}
