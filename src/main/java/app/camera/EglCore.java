/*
 * Owns one EGL display connection and one context, which can share objects with a given context.
 * It creates, binds, swaps and destroys surfaces on that display using the config chosen at
 * construction. The constructor initializes the display, tries a GLES 3 context when flag 0x2 is
 * set and falls back to GLES 2. Flag 0x1 asks for an EGL_RECORDABLE_ANDROID config. releaseEgl
 * unbinds and destroys the context and terminates the display; finalize calls it if the display is
 * still held.
 */
package app.camera;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

public final class EglCore {

  private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
  private EGLContext  eglContext = EGL14.EGL_NO_CONTEXT;
  private EGLConfig   eglConfig = null;
  private int         glVersion = -1;


  /**
   * A null sharedContext means no sharing. Flag 0x1 requests a recordable config and flag 0x2
   * tries GLES 3 first; RenderThread passes 3, which sets both.
   */
  public EglCore(EGLContext sharedContext, int flags) {
    if (display != EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("EGL already set up");
    }

    if (sharedContext == null) {
      sharedContext = EGL14.EGL_NO_CONTEXT;
    }

    display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    if (display == EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("unable to get EGL14 display");
    }
    // eglInitialize writes the major version into version[0] and the minor version into
    // version[1].
    int[] version = new int[2];
    if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
      display = null;
      throw new RuntimeException("unable to initialize EGL14");
    }

    // Try to get a GLES3 context, if requested.
    if ((flags & 0x2) != 0) {
      EGLConfig config = chooseEglConfig(flags, 3);
      if (config != null) {
        int[] attrib3_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                EGL14.EGL_NONE
        };

        EGLContext context = EGL14.eglCreateContext(display, config, sharedContext,
                attrib3_list, 0);

        // A failed GLES 3 creation is detected through the error code. It leaves eglContext at
        // EGL_NO_CONTEXT, which sends control to the GLES 2 path below.
        if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
          eglConfig = config;
          eglContext = context;
          glVersion = 3;
        }
      }
    }

    if (eglContext == EGL14.EGL_NO_CONTEXT) {  //GLES 2 only or GLES 3 attempt failed
      EGLConfig config = chooseEglConfig(flags, 2);
      // Without a GLES 2 config there is nothing to fall back to, so construction fails.
      if (config == null) {
        throw new RuntimeException("Unable to find a suitable EGLConfig");
      }
      int[] attrib2_list = {
              EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
              EGL14.EGL_NONE
      };
      EGLContext context = EGL14.eglCreateContext(display, config, sharedContext,
              attrib2_list, 0);
      // Throws if creation raised an EGL error, before any field is set.
      EglCore.checkEglError("eglCreateContext");
      eglConfig = config;
      eglContext = context;
      glVersion = 2;
    }

    //context created, checking version
    int[] values = new int[1];
    // Queries the client version that the created context reports and logs it.
    EGL14.eglQueryContext(display, eglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
    Logger2.logResource(R.string.logger_grafika_format8, values[0]);
  }

  /**
   * No shared context, GLES 2 only, and no recordable config.
   */
  public EglCore() {
    this(null, 0);
  }


  public final EGLContext getEglContext() { return eglContext; }


  /**
   * Requests RGBA with 8 bits per channel and a 16-bit depth buffer. A clientVersion of 3 adds the
   * ES3 bit to the renderable type, so the config must support both ES2 and ES3. Only the first
   * matching config is kept.
   */
  private EGLConfig chooseEglConfig(int flags, int clientVersion) {
    int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
    if (clientVersion >= 3) { renderableType = renderableType | EGLExt.EGL_OPENGL_ES3_BIT_KHR;}

    int[] attrib_list = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 16,
            EGL14.EGL_RENDERABLE_TYPE, renderableType,
            EGL14.EGL_NONE, 0,      // placeholder for recordable [@-3]
            EGL14.EGL_NONE
    };

    // The five size pairs and the renderable pair fill indices 0 to 11, so the placeholder pair
    // sits at 12 and 13. When the flag is not set, the EGL_NONE at index 12 ends the list there.
    if ((flags & 0x1) != 0) {
      attrib_list[12] = EGLExt.EGL_RECORDABLE_ANDROID;
      attrib_list[13] = 1;
    }

    EGLConfig[] cfgs   = new EGLConfig[1];
    int[]       counts = new int[1];
    // A null return means fallback in the GLES 3 path and an exception in the GLES 2 path.
    if (!EGL14.eglChooseConfig(display, attrib_list, 0, cfgs, 0, cfgs.length, counts, 0)) {
      Logger2.logResourceVerbose(R.string.logger_grafika_format9, clientVersion);
      return null;
    }

    return cfgs[0];
  }


  /**
   * Unbinds everything before destroying the context, then releases this thread's EGL state and
   * terminates the display. The fields are reset either way, so a second call does nothing.
   */
  public final void releaseEgl() {
    if (display != EGL14.EGL_NO_DISPLAY) {
      EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
      EGL14.eglDestroyContext(display, eglContext);
      EGL14.eglReleaseThread();
      EGL14.eglTerminate(display);
    }

    display = EGL14.EGL_NO_DISPLAY;
    eglContext = EGL14.EGL_NO_CONTEXT;
    eglConfig = null;
  }


  @Override
  protected final void finalize() throws Throwable {
    // Runs on the finalizer thread and acts only when releaseEgl was never called.
    try {
      if (display != EGL14.EGL_NO_DISPLAY) {
        Logger2.logResourceVerbose(R.string.logger_grafika_msg1);
        releaseEgl();
      }
    }
    finally { super.finalize(); }
  }


  /**
   * Off-screen surface of the given size in pixels, using the constructor's config.
   */
  public final EGLSurface createPbufferSurface(int width, int height) {
    int[] attrib_list = { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE };
    EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, eglConfig, attrib_list, 0);
    EglCore.checkEglError("eglCreatePbufferSurface");
    if (eglSurface == null) { throw new RuntimeException("surface was null"); }
    return eglSurface;
  }


  /**
   * Window surface over a Surface or SurfaceTexture, with the config picked in the constructor.
   */
  public final EGLSurface createWindowSurface(Object surface) {
    int[] attrib_list = { EGL14.EGL_NONE };
    EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, surface, attrib_list, 0);
    EglCore.checkEglError("eglCreateWindowSurface");
    if (eglSurface == null) { throw new RuntimeException("surface was null"); }
    return eglSurface;
  }


  public final void releaseSurface(EGLSurface eglSurface) {
    EGL14.eglDestroySurface(display, eglSurface);
  }


  /**
   * Returns false instead of throwing when EGL cannot present the buffer.
   */
  public final boolean swapBuffers(EGLSurface eglSurface) {
    return EGL14.eglSwapBuffers(display, eglSurface);
  }


  /**
   * Attaches a timestamp in nanoseconds to the next buffer swapped on this surface.
   */
  public final void setPresentationTime(EGLSurface eglSurface, long nsecs) {
    EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
  }


  public final void makeCurrent(EGLSurface eglSurface) {
    // A missing display is only logged; eglMakeCurrent then fails and throws below.
    if (display == EGL14.EGL_NO_DISPLAY) { Logger2.logResource(R.string.logger_grafika_msg2); }
    if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) {
      throw new RuntimeException("eglMakeCurrent failed");
    }
  }


  /**
   * Detaches the context from this thread; RenderThread does this before releaseEgl.
   */
  public final void makeNothingCurrent() {
    if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
      throw new RuntimeException("eglMakeCurrent failed");
    }
  }




  /**
   * Reads and clears the pending EGL error. Any value other than EGL_SUCCESS becomes an exception
   * that names the call and gives the hex code.
   */
  private static void checkEglError(String msg) {
    int error;
    if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
      throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
    }
  }

}
