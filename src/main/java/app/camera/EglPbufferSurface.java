/*
 * Off-screen EGL surface of fixed size, created immediately from the given EglCore.
 */
package app.camera;

public class EglPbufferSurface extends EglSurfaceBase {

  public EglPbufferSurface(EglCore eglCore, int width, int height) {
    super(eglCore);
    createPbufferSurface(width, height);
  }

}
