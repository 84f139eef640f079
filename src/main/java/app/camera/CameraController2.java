package app.camera;

/**
 * Camera operations called by the presenter and the render thread. NoopCameraControl takes their
 * place before the camera thread exists.
 */
public interface CameraController2 {
  void pauseCamera();
  void releaseCamera();
  void resumeCamera();
  void stopCamera();
  void startCamera();
}
