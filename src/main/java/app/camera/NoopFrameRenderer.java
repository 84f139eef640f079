/*
 * Renderer that does nothing; its false isRunning ends EffectRenderer's frame loop.
 */
package app.camera;

public class NoopFrameRenderer implements FrameRenderer2 {

  public boolean isRunning() { return false; }
  public void resize(int width, int height) { }
  public void setFrameFlag(int which, boolean flag) { }
  public void drawFrame(long statusTime) { }
  public void stop() { }
}
