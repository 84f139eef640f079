/*
 * Camera operations; RenderThread hands out either its camera handler or a no-op implementation.
 */
package app.camera;

public interface CameraCommands {
  void writeFrames();
  void releaseCamera();
  void switchCamera();
  void stopCamera();
  void startCamera();
}
