/*
 * Runs a CameraController on its own handler thread and turns FrameCallbacks into CameraControl
 * calls. onSetup creates an EGL context that shares with the given one and makes a 128x128 pbuffer
 * current before camera.init, because init creates GL objects. onTeardown releases the camera's GL
 * objects before releasing the EGL context. A preference flag chooses between real camera frames
 * and mock frames.
 */
package app.camera;

import android.os.Handler;

import unnamed.FrameCallbacks;

public class CameraThread extends HandlerThreadBase implements FrameCallbacks {
    private final CameraControl camera;
    private final EglCore sharedContext;
    private EglCore eglContext;

    public CameraThread(EglCore glContext, CameraEventSink eventSink, FramePool framePool) {
        super("CameraThread", eventSink);

        sharedContext = glContext;

        boolean mock = PrefsUtils.getBoolean("KEY_MOCK_CAMERA");
        camera = new CameraController(eventSink, framePool, mock);
    }

    public CameraMessageHandler createHandler() {
        return new CameraMessageHandler(this);
    }

    @Override
    protected void onSetup() {
        eglContext = new EglCore(sharedContext.getEglContext(), 2);

        // The pbuffer gives the context a surface to be current on; nothing is presented from it.
        EglPbufferSurface surface = new EglPbufferSurface(eglContext, 128, 128);

        surface.makeCurrent();

        camera.init();

        GlUtil.checkGlError("Context Create and Camera Init");
    }

    @Override
    protected void onTeardown() {
        // Runs while the context is still current, before releaseEgl destroys it.
        camera.release();

        EglCore context = eglContext;
        if (context != null) {
            context.releaseEgl();
        }
    }

    @Override
    public void onQuit() {
        quit();
    }

    @Override
    public void onStartCamera() {
        camera.start();
    }

    @Override
    public void onStopCamera() {
        camera.stop();
    }

    @Override
    public void onWriteFrames() {
        camera.prepare();
    }

    @Override
    public void onSwitchCamera() {
        camera.switchCamera();
    }

    @Override
    public Handler getHandler() {
        // Returns a new handler on every call rather than reusing one.
        return createHandler();
    }
}
