/*
 * Stand-in for the crash-reporting component that LLFabricManager hands to FrxSdk's builder (the
 * Fabric kit), under the name it calls it by. It does nothing of its own.
 */
package app.camera;

public class CameraSource {
}
