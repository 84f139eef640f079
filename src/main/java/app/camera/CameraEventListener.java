package app.camera;

/**
 * Marks a type that takes camera events; it declares no methods.
 */
public interface CameraEventListener {
}
