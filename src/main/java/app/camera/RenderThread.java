/*
 * Render thread that owns an EGL context sharing objects with FKAPI.unityContext, plus the frame
 * pool and the camera thread. On start it raises its priority, creates a recordable GLES 3 or GLES
 * 2 context, and binds a 1x1 pbuffer so GL calls work without a window. It then starts a camera
 * thread that receives the same EglCore, presenter handler and pool. On quit, the camera is
 * stopped and released, pending messages are dropped and the looper ends; onThreadStop then frees
 * GL objects and EGL on this thread.
 */
package app.camera;

import android.content.res.Resources;
import android.graphics.Color;
import android.opengl.EGLContext;
import android.os.Process;
import android.util.Log;
import android.view.SurfaceHolder;

import com.beldavel.fenriro.FenriroApplication;
import com.beldavel.fenriro.NativeLib;

import java.util.concurrent.TimeUnit;

import unity.facekick.api.FKAPI;

public class RenderThread extends RenderThreadBase<RenderHandler> {

  private final NoopCameraControl noopCameraControl = new NoopCameraControl();

  private final float[] CLEAR_COLOR = { 0.25f, 0.25f, 0.25f, 1f };

  private ColorClearer clearer;
  private final float[] matrix = new float[16];


  /**
   * Shared with the camera thread; RenderHandler reads ready frames from it and reclaims them.
   */
  final FramePool framePool;
  private final Resources resources = FenriroApplication.getAppContext().getResources();
  private EglCore eglCore;

  private FrameBuffer frame;
  private final int idleInterval = DisplayUtils.getRefreshRate();
  private long lastFrameTime = DisplayUtils.getFrameDurationNanos() - TimeUnit.MILLISECONDS.toNanos(2);

  private CameraMessageHandler cameraHandler;

  /**
   * Called on the new thread by HandlerOwner.run, before onThreadStart.
   */
  public RenderHandler createHandler() { return this.createRenderHandler(); }

  public RenderThread(SurfaceHolder surfaceHolder, PresenterHandler handler) {
    super("RenderThread", handler);
    this.framePool = new FramePool();
  }

  protected RenderHandler createRenderHandler() {
    return new RenderHandler(this);
  }

  public void onThreadStart() {
    // Runs on this thread after the handler exists and before startAndAwait returns to the
    // presenter.
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
    EGLContext sharedContext = FKAPI.unityContext;
    Log.wtf("MyTAG","EGL14_Context_SHARED : "+sharedContext);

    // recordable, try GLES 3
    this.eglCore = new EglCore(sharedContext, 3);
    // Current from here on, so the GL releases in onThreadStop reach the shared objects.
    new EglPbufferSurface(this.eglCore, 1, 1).makeCurrent();

    // The camera thread gets the same EglCore and pool. startAndAwait blocks, so cameraHandler
    // is set before startup completes.
    CameraThread cameraThread = new CameraThread(this.eglCore, this.presenterHandler, this.framePool);
    this.cameraHandler = (CameraMessageHandler) cameraThread.startAndAwait();

    this.clearer = new ColorClearer(Color.YELLOW);
  }

  public void onThreadStop() {
    // Throws if GL errors are already pending, before anything is released.
    GlUtil.checkGlError("releaseGl start");
    if (this.frame != null) { this.frame.release(); }
    this.framePool.releaseAll();

    NativeLib.glRelease();
    GlUtil.checkGlError("releaseGl done");

    // GL objects are freed above while the context is still current; only then is it detached and
    // EGL released.
    this.eglCore.makeNothingCurrent();
    this.eglCore.releaseEgl();
  }

  @Override
  public void quit() {
    Logger2.logResource(R.string.logger_renderer_msg2);
    NativeLib.stopLogging();
    // Camera shutdown comes first, while cameraHandler is still set.
    getCameraControl().stopCamera();
    getCameraControl().releaseCamera();
    // Drops queued draw and other requests. Clearing handler next makes EffectRenderer.getRenderer
    // fall back to the no-op renderer, which stops its frame loop.
    this.handler.removeCallbacksAndMessages(null);

    this.handler = null;
    // Quits the calling thread's looper; RenderHandler calls this on the render thread.
    super.quit();
  }



  /**
   * Returns no-op commands until onThreadStart stores the camera handler.
   */
  public CameraCommands getCameraControl() {
    CameraCommands commands = this.cameraHandler;
    return commands == null? noopCameraControl : commands;
  }

}
