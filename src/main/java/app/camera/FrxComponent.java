package app.camera;

import java.lang.ref.WeakReference;

import unnamed.FrxRenderLoop;

/**
 * Owns the one FRX loop. The presenter handler becomes its log sink and the render handler takes
 * its frame indices; the loop starts on its own thread when the first render handler is set.
 */
public class FrxComponent {
  private final FrxRenderLoop renderLoop;
  private Thread loopThread;

  FrxComponent(FrxRenderLoop renderLoop) {
    this.renderLoop = renderLoop;
  }

  public void setPresenterHandler(PresenterHandler handler) {
    renderLoop.logSink = new WeakReference<LogSink>(handler);
  }

  public synchronized void setRenderHandler(RenderHandler handler) {
    renderLoop.frameListener = new WeakReference<FrameRenderer2>(handler);
    if (loopThread == null) {
      loopThread = new Thread(renderLoop, "FrxRenderLoop");
      loopThread.start();
    }
  }
}
