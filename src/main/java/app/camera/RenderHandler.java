/*
 * Posts the presenter's frame, resize, stop, frame-flag and camera-start requests to the render
 * thread, where handleMessage carries them out. The thread is held weakly through WeakHandler, and
 * once it is gone, messages are dropped with a log entry. A draw message takes the pool's ready
 * camera frame and passes its texture to FKAPI. The stop message makes the render thread quit its
 * looper, which leads to onThreadStop and lets EffectRenderer's join return.
 */
package app.camera;

import android.Manifest;
import android.os.Message;

import unity.facekick.api.FKAPI;

public class RenderHandler extends WeakHandler<RenderThread> implements
    FrameRenderer2
{

  public static final FrameRenderer2 NOOP_RENDERER = new NoopFrameRenderer();

  RenderHandler(RenderThread thread) {
  super(thread);
  }



  @Override
  public boolean isRunning() { return true; }

  public void requestStartCamera() {
    sendMessage(obtainMessage(MSG_ON_CAMERA_START));
  }



  @Override
  public void resize(int width, int height) {
    sendMessage(obtainMessage(MSG_ON_SURFACE_RESIZE ,width, height));
  }



  @Override
  public void drawFrame(long stamp) {
    // Message arguments are ints, so the 64-bit frame time is split with BitUtils.getHigh and
    // getLow and rejoined on the render thread with BitUtils.pack.
    sendMessage(obtainMessage(MSG_ON_DRAW_FRAME, BitUtils.getHigh(stamp), BitUtils.getLow(stamp)));
  }



  @Override
  public void stop() {
    sendMessage(obtainMessage(MSG_ON_SURFACE_DESTROYED));
  }



  @Override
  public void setFrameFlag(int which, boolean flag) {
    sendMessage(obtainMessage(MSG_ON_SET_FRAME_FLAG, which, BitUtils.toInt(flag)));
  }




  @Override
  public void handleMessage(Message message) {
    RenderThread thread = getTarget();
    if (thread == null) {
      Logger2.logResourceVerbose(R.string.logger_renderer_msg1);
      return;
    }

    switch (message.what) {
      case MSG_ON_DRAW_FRAME:
        long timestamp = BitUtils.pack(message.arg1, message.arg2);
        // Uses whichever frame the pool marks as ready; when none is ready, nothing is passed for
        // this frame.
        FrameBuffer frame = thread.framePool.peekReady();
        if (frame != null) {
          FKAPI.FKSetFrameBufferTexture(frame.getTextureId(), frame.getWidth(), frame.getHeight(), 0);
        }
        break;

      case MSG_ON_SURFACE_RESIZE:
        int width = message.arg1;
        int height = message.arg2;
        break;

      case MSG_ON_SURFACE_DESTROYED:
        // Runs on the render thread, so the looper that HandlerOwner.quit stops is this thread's
        // own.
        thread.quit();
        break;

      case MSG_ON_SET_FRAME_FLAG: {
        int which = message.arg1;
        // The first argument goes to the pool as the bound for reclaimBefore.
        thread.framePool.reclaimBefore(which);
        break;
      }

      case MSG_ON_CAMERA_START:
        // Permission is checked again on the render thread; without it, the camera waits for
        // onCameraPermissionGranted.
        if (PermissionUtils.checkPermission(Manifest.permission.CAMERA)) {
          thread.getCameraControl().startCamera();
        }
        break;

      default:
        // Any code outside the five below throws.
        throw new RuntimeException("unknown message " + message.what);
    }
  }


  private static final int MSG_ON_DRAW_FRAME = 0x03;
  private static final int MSG_ON_SET_FRAME_FLAG    = 0x04;
  private static final int MSG_ON_SURFACE_RESIZE     = 0x02;
  private static final int MSG_ON_SURFACE_DESTROYED = 0x00;
  private static final int MSG_ON_CAMERA_START = 0x01;
}
