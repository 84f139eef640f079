/*
 * Frame-driving calls the presenter makes; RenderHandler posts them to its thread.
 */
package app.camera;

public interface FrameRenderer2 {
  void resize(int width, int height);
  boolean isRunning();
  void setFrameFlag(int which, boolean flag);
  void drawFrame(long statusTime);
  void stop();
}
