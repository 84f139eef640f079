package app.camera;

/**
 * Takes the camera calls while no camera thread exists. Every call does nothing.
 */
public class NoopCameraControl implements CameraCommands {
  public void writeFrames() { }
  public void releaseCamera() { }
  public void switchCamera() { }
  public void stopCamera() { }
  public void startCamera() { }
}
