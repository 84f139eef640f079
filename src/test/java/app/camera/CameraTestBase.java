/*
 * Shared Robolectric setup for render-thread tests: shadows of the camera device, the camera
 * manager, the image planes and the Unity texture call, plus helpers that add cameras, start the
 * thread and push one camera image. Shadow statics hold the failure switches and what the device
 * saw, and are reset before each test. Tests call addCamera, then start, then idle the render or
 * camera looper after each request, so posted work has run before they assert.
 */
package app.camera;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import unity.facekick.api.FKAPI;

/** Runs the render thread on Robolectric's camera2, EGL and GL shadows, with a recording sink. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraTestBase.Device.class, CameraTestBase.Manager.class, CameraTestBase.Planes.class, CameraTestBase.Unity.class},
        instrumentedPackages = "unity.facekick.api")
public abstract class CameraTestBase {
    // Presenter callbacks may come from the render or camera thread while the test reads, so the
    // list is copy-on-write.
    final List<String> events = new CopyOnWriteArrayList<>();
    RenderThread thread;
    RenderHandler render;
    Handler camera;

    @Before
    public void grantCamera() {
        // The camera permission is granted and the shadow statics are cleared, since statics
        // outlive each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Device.failConfigure = false;
        Device.closed = false;
        Device.outputs = null;
        Manager.failOpen = false;
    }

    @After
    public void end() throws InterruptedException {
        // Stops only a thread that a test started and that is still alive, then waits up to 5
        // seconds each for the render and camera threads to end.
        if (thread != null && thread.isAlive()) {
            render.stop();
            thread.join(5000);
            camera.getLooper().getThread().join(5000);
        }
    }

    static void addCamera(String id, int facing) {
        // The default output size is 640x480, the size Planes builds its buffers for.
        addCamera(id, facing, new Size(640, 480));
    }

    static void addCamera(String id, int facing, Size size) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        // The stream map lists only this size; renderersTakeTheSizeTheCameraOpensWith checks that
        // the camera opens with it.
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(size).build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(id, c);
    }

    /** Starts the render thread and its camera as EffectRenderer.surfaceCreated does. */
    void start() {
        thread = new RenderThread(null, new PresenterHandler(null) {
            @Override public void onTick(String fps) { }
            @Override public void onCameraInfo(String info) { events.add(info); }
            @Override public void onMessage(String message) { events.add(message); }
            @Override public void onCameraUnavailable() { events.add("unavailable"); }
        });
        render = thread.startAndAwait();
        // While the thread runs, its camera control is the camera thread's Handler, so idle can
        // run that looper.
        camera = (Handler) thread.getCameraControl();
        render.requestStartCamera();
        // Render is idled before camera, so work that the start request passes to the camera
        // looper is queued before the camera looper runs.
        idle(render);
        idle(camera);
    }

    /** The camera writes one image into the ImageReader. */
    void frame() {
        // Output 1 is the ImageReader's surface, one of the surfaces the session was given.
        Surface reader = Device.outputs.get(1);
        // Locking and posting an empty canvas queues one image in the reader; the camera idle then
        // lets its handling run.
        reader.unlockCanvasAndPost(reader.lockCanvas(null));
        idle(camera);
    }

    static void idle(Handler handler) {
        // Runs the messages due on the handler's looper and returns when they are done.
        shadowOf(handler.getLooper()).idle();
    }

    /** As on a device: a null handler means the calling thread's looper; configuring may fail. */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class Device extends ShadowCameraDeviceImpl {
        static boolean failConfigure;
        static boolean closed;
        static List<Surface> outputs;

        @Implementation
        protected void createCaptureSession(List<Surface> surfaces, final CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            // Keeps the surfaces, so tests can reach the reader and check their validity after
            // release.
            outputs = surfaces;
            Handler own = handler != null ? handler : new Handler(Looper.myLooper());
            if (failConfigure) {
                // The failure is posted rather than called at once, so the callback runs after
                // createCaptureSession returns, and it gets a null session.
                own.post(() -> callback.onConfigureFailed(null));
            } else {
                super.createCaptureSession(surfaces, callback, own);
            }
        }

        @Implementation
        protected void close() {
            // closed stays true once any device closes; grantCamera clears it.
            closed = true;
            super.close();
        }
    }

    /** As on a device, opening may fail with a CameraAccessException. */
    @Implements(CameraManager.class)
    public static class Manager extends ShadowCameraManager {
        static boolean failOpen;
        @RealObject CameraManager manager;

        @Implementation
        protected void openCamera(String id, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
            if (failOpen) {
                // Cleared before throwing, so only the next open fails and a later start opens
                // normally.
                failOpen = false;
                throw new CameraAccessException(CameraAccessException.CAMERA_IN_USE);
            }
            // Calls openCamera on the real manager through the reflector interface below, past
            // this override.
            reflector(Opener.class, manager).openCamera(id, callback, handler);
        }

        @ForType(CameraManager.class)
        interface Opener {
            @Direct
            void openCamera(String id, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException;
        }
    }

    /** A camera image has three YUV planes; the legacy shadow gives none. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Planes extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Object image;

        @Implementation
        protected Object nativeCreatePlanes(int count, int format, long usage) throws Exception {
            // Each plane has row stride 640. Luma has pixel stride 1 and 640*480 = 307200 bytes.
            // Chroma has pixel stride 2 and 640*240-1 = 153599 bytes, so its last sample ends one
            // byte short of 240 full rows.
            Class<?> type = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = java.lang.reflect.Array.newInstance(type, 3);
            for (int i = 0; i < 3; i++) {
                java.lang.reflect.Array.set(planes, i, ReflectionHelpers.callConstructor(type,
                        ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, 640),
                        ClassParameter.from(int.class, i == 0 ? 1 : 2), ClassParameter.from(ByteBuffer.class,
                                ByteBuffer.allocate(i == 0 ? 640 * 480 : 640 * 240 - 1))));
            }
            return planes;
        }
    }

    /** Keeps the texture that the render thread hands to Unity. */
    @Implements(FKAPI.class)
    public static class Unity {
        static int texture;

        @Implementation
        protected static void FKSetFrameBufferTexture(int first, int second, int third, int fourth) {
            // Only the texture id, the first argument, is kept; RenderThreadTest compares it with
            // the ready frame's texture.
            texture = first;
        }
    }
}
