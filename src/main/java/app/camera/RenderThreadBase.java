/*
 * Looper thread that also keeps the presenter handler for subclasses to report through.
 */
package app.camera;

import android.os.Handler;

public abstract class RenderThreadBase<H extends Handler> extends HandlerOwner<H> {
  protected final PresenterHandler presenterHandler;

  public RenderThreadBase(String tag, PresenterHandler handler) {
    super(tag);
    this.presenterHandler = handler;
  }
}
