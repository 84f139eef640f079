package app.camera;

/**
 * Returned by EffectRenderer.getListener after the view is collected. Every call does nothing.
 */
public class NoopPresenterListener implements FrxEvents.Listener {
  public void showFrxFps(String msg) { }
  @Override
  public void showMessageDialog(String s) {
  }
  public void showCameraFps(String s) {
  }
  public void closeActivity() { }

  public void showOptionsDialog() { }
}
