package app.camera;

import android.view.Surface;

/**
 * EGL window surface over an Android Surface, such as a MediaRecorder's input, created in the
 * constructor. It throws if EGL fails.
 */
public class WindowSurface extends EglSurfaceBase {
  private Surface outputSurface;
  private final boolean releaseSurface;

  /**
   * @param releaseSurface whether release also releases the Surface
   */
  public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
    super(eglCore);
    createWindowSurface(surface);
    this.outputSurface = surface;
    this.releaseSurface = releaseSurface;
  }



  public void release() {
    releaseEglSurface();
    if (outputSurface != null && releaseSurface) {
      outputSurface.release();
    }
    outputSurface = null;
  }
}
