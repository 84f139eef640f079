package app.camera;

import android.Manifest;
import android.view.Choreographer;
import android.view.SurfaceHolder;

import com.beldavel.fenriro.FenriroApplication;

import java.lang.ref.WeakReference;

public class EffectRenderer implements FrxEvents.MainPresenter,
                                       Choreographer.FrameCallback
{
  /**
   * Used by getRenderer while no render thread exists; its isRunning returns false, which ends the
   * doFrame loop.
   */
  private final FrameRenderer2 noopFrameRenderer = new NoopFrameRenderer();
  private final CameraCommands noopCameraControl = new NoopCameraControl();

  /**
   * Returned by getListener once the weakly held view has been collected, so callbacks that arrive
   * after the activity is gone do nothing.
   */
  private final FrxEvents.Listener noopListener = new NoopPresenterListener();
  private final WeakReference<FrxEvents.Listener> viewRef;
  private final PresenterHandler handler;
  /**
   * Set only after the thread's startAndAwait returns, and cleared in surfaceDestroyed; a non-null
   * value means the surface exists.
   */
  private RenderThread renderThread;
  /**
   * Filled by setCameraInfo when the PresenterHandler receives camera info; it is null until then,
   * and showCameraInfo passes it on as is.
   */
  private String cameraInfo;



  /**
   * The handler is registered with the application component first, so other threads can post to
   * this presenter. The view is held weakly so the presenter does not keep the activity alive.
   */
  public EffectRenderer(FrxEvents.Listener view) {
    this.handler = new PresenterHandler(this);
    FenriroApplication.getFrxComponent().setPresenterHandler(handler);
    this.viewRef = new WeakReference<>(view);
  }

  public FrxEvents.Listener getListener() {
    FrxEvents.Listener listener = viewRef == null? null: viewRef.get();
    return listener != null ? listener : noopListener;
  }



  @Override
  public void onCreate() {
    Logger2.logResource(R.string.logger_presenter_msg1);
  }



  @Override
  public void onResume() {
    // Runs only after surfaceCreated. Removing the callback before posting keeps exactly one frame
    // callback pending, even if one is still queued.
    if (renderThread != null) {
      Choreographer.getInstance().removeFrameCallback(this);
      Choreographer.getInstance().postFrameCallback(this);

      // The camera restarts here only if permission is held; otherwise onCameraPermissionGranted
      // starts it later.
      if (PermissionUtils.checkPermission(Manifest.permission.CAMERA)) {
        getCameraControl().startCamera();
      }
    }

  }


  @Override
  public void onPause() {
    Logger2.logResource(R.string.logger_presenter_msg3);

    // Removing the frame callback halts draw requests; the render thread itself keeps running
    // until the surface is destroyed.
    Choreographer.getInstance().removeFrameCallback(this);
    getCameraControl().stopCamera();
  }


  @Override
  public void onDestroy() {
    Logger2.logResource(R.string.logger_presenter_msg5);
  }



  @Override
  public void onMockCameraToggled() {
    // Flips the stored flag, then closes the activity; ModeAdapter reads the same key for its
    // label.
    boolean activate =!(PrefsUtils.getBoolean("KEY_MOCK_CAMERA"));
    PrefsUtils.putBoolean("KEY_MOCK_CAMERA", activate);
    getListener().closeActivity();
  }


  @Override
  public void onCameraPermissionGranted () {
    if (PermissionUtils.checkPermission(Manifest.permission.CAMERA)) {
      getCameraControl().startCamera();
    }
  }


  @Override
  public void onCameraPermissionDenied() {
    ToastUtils.showToast( " NO Camera Permission. Exit");
    getListener().closeActivity();
  }


  @Override
  public void showInfo(String msg) {
    getListener().showFrxFps(msg);
  }


  @Override
  public void onSurfaceLongClick() {
    getListener().showOptionsDialog();
  }


  @Override
  public void setCameraInfo(String info) {
    this.cameraInfo = info;
  }


  @Override
  public void showError(String msg) {
    // Null messages are dropped rather than shown.
    if (msg == null) { return; }
    ToastUtils.showToast( msg);
  }


  @Override
  public void onFrxLoggingToggled() { FrameCounter.toggleFrxLogging(); }


  @Override
  public void onPreviewStop() {}


  @Override
  public void onCameraError() {
    ToastUtils.showToastRes(R.string.error_message_camera);
  }


  @Override
  public void showCameraFps(String text) {
    getListener().showCameraFps(text);
  }


  @Override
  public void writeFrames() {
    getCameraControl().writeFrames();
  }


  @Override
  public void switchCamera() {
    getCameraControl().switchCamera();
  }




  /**
   * Choreographer calls this once per frame with the frame time in nanoseconds. It forwards the
   * time to the render thread and re-posts itself only while the renderer reports running. The
   * loop therefore stops by itself once the thread is gone or RenderThread.quit has cleared its
   * handler.
   */
  public void doFrame(long nanos) {
    FrameRenderer2 renderer = getRenderer();
    if (renderer.isRunning()) {
      renderer.drawFrame(nanos);
      Choreographer.getInstance().postFrameCallback(this);
    }

  }



  @Override
  public void showCameraInfo() {
    getListener().showMessageDialog(this.cameraInfo);
  }



  public void surfaceCreated(SurfaceHolder holder) {
    // startAndAwait blocks until the render thread has run onThreadStart, which sets up EGL and
    // starts the camera thread, so the returned handler can be used at once.
    RenderThread thread = new RenderThread(holder, handler);
    RenderHandler rendererHandler = thread.startAndAwait();
    rendererHandler.requestStartCamera();

    // Published only after startup, so getRenderer and getCameraControl never see a thread without
    // its handler.
    renderThread = thread;
    FenriroApplication.getFrxComponent().setRenderHandler(rendererHandler);
    Choreographer.getInstance().postFrameCallback(this);
  }



  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Before the thread exists, this call reaches the no-op renderer and the size is dropped.
    getRenderer().resize(width, height);
  }



  public void surfaceDestroyed(SurfaceHolder holder) {
    FrameRenderer2 renderer = getRenderer();
    // stop posts a message that makes the render thread quit its own looper and run onThreadStop.
    // Joining waits for that GL and EGL release to finish before the surface goes away.
    if (renderer.isRunning()) {
      renderer.stop();// notify renderer surface destroyed
      try {
        renderThread.join();
      }
      catch (InterruptedException exc) {
        // An interrupted join surfaces as an unchecked exception.
        throw new RuntimeException("join was interrupted", exc);
      }
    }

    renderThread = null;
    Choreographer.getInstance().removeFrameCallback(this);
  }




  /**
   * Reads the field once, so a concurrent clear cannot slip between the check and the use. The
   * handler is null after RenderThread.quit, and then the no-op renderer is used.
   */
  private FrameRenderer2 getRenderer() {
    RenderThread thread = renderThread;
    FrameRenderer2 renderer;
    if (thread != null) {
      renderer = thread.getHandler();
      if (renderer != null) { return renderer; }
    }
    return noopFrameRenderer;
  }

  /**
   * Before surfaceCreated or after surfaceDestroyed, camera commands go to the no-op
   * implementation.
   */
  private CameraCommands getCameraControl() {
    RenderThread thread = renderThread;
    return thread != null? thread.getCameraControl(): noopCameraControl;
  }
}
