package app.camera;

/**
 * Takes the camera calls while no camera thread exists. Every call does nothing.
 */
public class NoopCameraControl implements CameraController2 {
  public void pauseCamera() { }
  public void releaseCamera() { }
  public void resumeCamera() { }
  public void stopCamera() { }
  public void startCamera() { }
}
