/*
 * Thread that runs a Looper and creates its Handler on that thread, so another thread can start it
 * and wait until the handler exists. startAndAwait starts run and blocks on lock until
 * createHandler and onThreadStart have finished. The thread then processes messages until its
 * looper quits, and onThreadStop runs afterwards on the same thread.
 */
package app.camera;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerOwner<H extends Handler> extends Thread {
  private final Object  lock = new Object();
  /**
   * Volatile so the early return in startAndAwait sees the flag without taking the lock.
   */
  private volatile boolean ready = false;
  protected H handler;



  public HandlerOwner(String tag) {
    super(tag);
  }



  @Override
  public void run() {
    Looper.prepare();

    // Created after Looper.prepare, so the handler is bound to this thread's looper.
    handler = createHandler();
    onThreadStart();

    synchronized (lock) {
      ready = true;
      // Wakes the thread blocked in startAndAwait; setting ready under the lock avoids a missed
      // wakeup.
      lock.notify();
    }

    Looper.loop();
    onThreadStop();

    synchronized (lock) {
      ready = false;
    }
  }



  public void onThreadStart() { }

  public void onThreadStop() { }



  public H startAndAwait() {
    if (this.ready) { return this.handler; }

    super.start();
    synchronized (lock) {
      while (!ready) {
        // An interrupt is logged and the wait continues until the thread is ready.
        try { lock.wait(); }
        catch (InterruptedException ie) {
          Logger2.log(ie.getMessage());
        }
      }
    }

    return handler;
  }

  public abstract H createHandler();


  public H getHandler() { return this.handler; }


  /**
   * Quits the calling thread's looper, so it has to run on this thread; RenderHandler calls it
   * while handling its stop message.
   */
  public void quit() {
    final Looper looper = Looper.myLooper();
    if (looper != null) { looper.quit(); }
  }
}
