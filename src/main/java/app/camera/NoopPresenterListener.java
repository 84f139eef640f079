package app.camera;

/**
 * Returned by EffectRenderer.getListener after the view is collected. Every call does nothing.
 */
public class NoopPresenterListener implements FrxEvents.Listener {
  public void showText(String msg) { }
  @Override
  public void showErrorText(String s) {
  }
  public void setName(String s) {
  }
  public void onAction() { }

  public void onDone() { }
}
