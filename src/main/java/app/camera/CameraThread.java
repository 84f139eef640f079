package app.camera;

import android.os.Handler;

/**
 * Runs camera control on its own handler thread, with a GL context shared with the given one so
 * frame textures drawn here are usable there.
 */
public class CameraThread extends HandlerThreadBase implements FrameCallbacks {
    private final CameraControl camera;
    private final EglContext sharedContext;
    private EglContext eglContext;

    public CameraThread(EglContext glContext, CameraEventSink eventSink, FramePool framePool) {
        super("CameraThread", eventSink);

        sharedContext = glContext;

        // The mock flag is read once; the controller keeps it for its lifetime.
        boolean mock = PrefsUtils.getBoolean2("KEY_MOCK_CAMERA");
        camera = new CameraController(eventSink, framePool, mock);
    }

    protected CameraMessageHandler createHandler() {
        return new CameraMessageHandler(this);
    }

    @Override
    protected void onSetup() {
        eglContext = new EglContext(sharedContext.getHandle(), 2);

        OffscreenSurface surface = new OffscreenSurface(eglContext, 128, 128);

        surface.create();

        // Must follow surface creation because the renderers create GL objects in their
        // constructors.
        camera.init();

        GlUtils.checkpoint("Context Create and Camera Init");
    }

    @Override
    protected void onTeardown() {
        // Renderer release needs the GL context, so it runs before the context is destroyed.
        camera.release();

        EglContext context = eglContext;
        if (context != null) {
            context.destroy();
        }
    }

    @Override
    public void onResume() {
        camera.start();
    }

    @Override
    public void onPause() {
        camera.stop();
    }

    @Override
    public void onStop() {
        camera.prepare();
    }

    @Override
    public void onRelease() {
        camera.switchCamera();
    }

    @Override
    protected Handler getHandler() {
        return createHandler();
    }
}
