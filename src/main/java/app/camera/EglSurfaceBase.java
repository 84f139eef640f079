/*
 * Binds a surface to its EglCore so callers can make it current, swap it and stamp presentation
 * times without passing EGL handles around. A surface is created once, through
 * createPbufferSurface or createWindowSurface, and released with releaseEglSurface, after which
 * another may be created.
 */
package app.camera;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * Wraps at most one EGL surface created from a shared EglCore. Width and height stay -1 until
 * a pbuffer surface exists.
 */
public class EglSurfaceBase {
  /**
   * Passed in by the creator; this class never releases it.
   */
  EglCore            eglCore;
  private EGLSurface  surface = EGL14.EGL_NO_SURFACE;
  private int         width = -1, height = -1;



  EglSurfaceBase(EglCore eglCore) {
    this.eglCore = eglCore;
  }



  public void createPbufferSurface(int width, int height) {
    if (this.surface != EGL14.EGL_NO_SURFACE) {
      throw new IllegalStateException("surface already created");
    }
    this.surface = this.eglCore.createPbufferSurface(width, height);
    this.width = width;
    this.height = height;
  }



  public void createWindowSurface(Object surface) {
    if (this.surface != EGL14.EGL_NO_SURFACE) {
      throw new IllegalStateException("surface already created");
    }
    this.surface = this.eglCore.createWindowSurface(surface);
  }



  /**
   * Destroys the surface through the core and returns to the empty state, so a new surface can be
   * created.
   */
  public void releaseEglSurface() {
    this.eglCore.releaseSurface(this.surface);
    this.surface = EGL14.EGL_NO_SURFACE;
    this.width = this.height = -1;
  }



  /**
   * Binds the core's context to this surface for both drawing and reading.
   */
  public void makeCurrent() {
    this.eglCore.makeCurrent(this.surface);
  }



  public boolean swapBuffers() {
    return this.eglCore.swapBuffers(this.surface);
  }



  public void setPresentationTime(long nsecs) {
    this.eglCore.setPresentationTime(this.surface, nsecs);
  }
}
