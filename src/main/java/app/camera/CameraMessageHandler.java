/*
 * Turns camera commands into Handler messages and, on the handler's thread, maps each code back to
 * a FrameCallbacks method on the target from getTarget. The codes are 0 quit, 1 start camera, 2
 * stop, 3 write frames and 4 switch camera. Messages go through the handler's queue, so commands
 * run one at a time in the order sent. When the target is no longer available, a message is only
 * logged and then dropped.
 */
package app.camera;

import android.os.Message;

import unnamed.FrameCallbacks;

public class CameraMessageHandler extends WeakHandler<CameraThread> implements CameraCommands {
    public CameraMessageHandler(CameraThread cameraThread) {
		super(cameraThread);
	}

    @Override
    public void startCamera() {
        sendMessage(obtainMessage(1));
    }

    @Override
    public void writeFrames() {
        sendMessage(obtainMessage(3));
    }

    @Override
    public void stopCamera() {
        sendMessage(obtainMessage(2));
    }

    @Override
    public void releaseCamera() {
        sendMessage(obtainMessage(0));
    }

    @Override
    public void switchCamera() { sendMessage(obtainMessage(4)); }

    /**
     * Only the codes 0 to 4 sent by the methods above are handled; any other value throws.
     */
    @Override
    public void handleMessage(Message msg) {
        FrameCallbacks target = getTarget();
        if (target != null) {
            switch (msg.what) {
                case 1: {
                    target.onStartCamera();
                    break;
                }
                case 3: {
                    target.onWriteFrames();
                    break;
                }
                case 2: {
                    target.onStopCamera();
                    break;
                }
                case 0: {
                    target.onQuit();
                    break;
                }
                case 4: {
                    target.onSwitchCamera();
                    break;
                }
                default:
                    throw new RuntimeException("unknown message " + msg.what);
            }
        } else {
            // The target is gone, so the command is logged and discarded.
            Logger2.logResourceVerbose(R.string.logger_renderer_msg1);
        }
    }
}
