/*
 * Drives a camera2 device that feeds preview images into OpenGL framebuffers taken from a
 * FramePool, and hands each image's luma plane to NativeLib. start opens the camera with the
 * current lens facing. findCamera picks the largest 4:3 size and configures the renderers and
 * pool. The open callback then builds an ImageReader and a repeating preview request aimed at both
 * the renderer surface and the reader. Each reader image runs one listener: the texture listener
 * draws the camera texture, while in mock mode the byte listener draws FrameLoader data. A
 * single-permit semaphore orders opening against closing, and init must run before start because
 * onOpened uses the renderer.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Pair;
import android.util.Size;

import com.beldavel.fenriro.FenriroApplication;
import com.beldavel.fenriro.NativeLib;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraController implements CameraControl {
    /**
     * 640x480 is the starting preview size and the fixed ImageReader size. readerSize never
     * changes, while findCamera replaces previewSize.
     */
    private final static int PREVIEW_SIZE_WIDTH = 640;
    private final static int PREVIEW_SIZE_HEIGHT = 480;

    /**
     * Single permit for open and close. openCamera takes it, the device state callbacks that answer
     * the open release it, and closeCamera takes it and gives it back.
     */
    private final Semaphore cameraLock = new Semaphore(1);

    /**
     * Countdown of frames still to be saved after prepare. The texture listener decrements it.
     */
    public int framesToSave;
    private Size previewSize;
    private final Size readerSize;
    final CameraEventSink cameraEvents;
    private final FramePool framePool;
    private final boolean mockCamera;
    /**
     * Starts on the front lens. switchCamera toggles it, and findCamera reads it on the next open.
     */
    private int lensFacing = CameraCharacteristics.LENS_FACING_FRONT;
    /**
     * Rotation handed to the renderers, derived in findCamera through CameraInfo.inverseRotation.
     */
    private int sensorOrientation;

    CameraDevice cameraDevice;
    private ImageReader imageReader;
    CameraCaptureSession captureSession;
    CaptureRequest.Builder requestBuilder;
    CaptureRequest captureRequest;

    final Handler handler;
    private ExternalTextureRenderer renderer;
    private ByteFrameRenderer byteRenderer;
    private final FrameLoader frameLoader;
    /**
     * Advances once per reader callback whether or not a pooled frame was obtained. The same value
     * tags the framebuffer and the luma buffer given to NativeLib.
     */
    private int frameIndex;

    /**
     * onOpened, onDisconnected and onError each answer an open and release the permit that
     * openCamera took; onClosed does not release it.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
            // Released before any setup, so a CameraAccessException below still leaves the lock
            // free.
            cameraLock.release();
            cameraDevice = device;

            try {
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                // A reader left from an earlier open is closed before being replaced.
                if (imageReader != null) {
                    imageReader.close();
                }
                // The reader holds up to 3 images. Both listeners use acquireLatestImage, so older
                // queued images are dropped.
                imageReader = ImageReader.newInstance(readerSize.getWidth(), readerSize.getHeight(), ImageFormat.YUV_420_888, 3);

                ImageReader.OnImageAvailableListener listener = mockCamera ? byteFrameListener : textureFrameListener;

                // A null handler delivers images on the Looper of the thread running this
                // callback.
                imageReader.setOnImageAvailableListener(listener, null);

                // Runs after configureRenderer in findCamera, so the surface ends up at the full
                // preview size. For a 1440x1080 preview, configureRenderer sets 720x540 and this
                // resets it to 1440x1080.
                renderer.setBufferSize(previewSize.getWidth(), previewSize.getHeight());

                requestBuilder.addTarget(renderer.getSurface());
                requestBuilder.addTarget(imageReader.getSurface());

                // The session's output list must contain both surfaces added as targets above, or
                // the repeating request cannot use them.
                cameraDevice.createCaptureSession(Arrays.asList(renderer.getSurface(), imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        // If the device was closed or lost before the session finished
                        // configuring, the session is ignored.
                        if (cameraDevice == null) {
                            return;
                        }
                        // When the session is ready, we start displaying the preview.
                        captureSession = session;

                        try {
                            // Auto focus should be continuous for camera preview.
                            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);

                            captureRequest = requestBuilder.build();
                            captureSession.setRepeatingRequest(captureRequest, null, handler);
                        } catch (CameraAccessException e) {
                            Logger2.log(e.getMessage());
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        // Reported as an unavailable camera; the permit was already released in
                        // onOpened.
                        cameraEvents.onCameraUnavailable();
                    }
                }, null);

            } catch (CameraAccessException e) {
                Logger2.log(e.getMessage());
            }
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            cameraLock.release();
            device.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice device, int i) {
            cameraLock.release();
            device.close();
            cameraDevice = null;
        }

        @Override
        public void onClosed(CameraDevice device) {
            // Follows a close, which gives back its own permit.
            device.close();
            // Only nulls the field here; the permit stays with closeCamera, which takes and
            // returns it itself.
            cameraDevice = null;
        }
    };

    /**
     * Returns at once while a device is open or while the permit is held, meaning an open is still
     * awaiting its callback.
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        if (cameraDevice != null) {
            return;
        }

        if (cameraLock.availablePermits() <= 0) {
            return;
        }

        CameraManager cameraManager = (CameraManager) FenriroApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE);

        // findCamera also reconfigures the renderers and pool. A missing camera service or no lens
        // with the wanted facing leads to onCameraUnavailable below.
        String cameraID = cameraManager != null ? findCamera(cameraManager) : null;

        if (cameraID != null) {
            try {
                // Waits at most 2500 ms and throws RuntimeException on timeout. Once the permit is
                // acquired, one of the device callbacks releases it.
                if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock camera opening.");
                }

                cameraManager.openCamera(cameraID, cameraStateCallback, null);

            } catch (CameraAccessException e) {
                // No callback answers a failed open, so the permit is given back here.
                cameraLock.release();
                Logger2.logWithThrowable(e, e.getMessage());
            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
            }
        } else {
            cameraEvents.onCameraUnavailable();
        }
    }

    /**
     * Blocks until the permit is free, so it waits for a pending open to be answered. It then
     * removes pending handler messages and shuts down the session, device and reader in that
     * order. Each field is nulled after closing, so a second call finds nothing to close.
     */
    private void closeCamera() {
        try {
            cameraLock.acquire();

            handler.removeCallbacksAndMessages(null);
            {
                CameraCaptureSession session = captureSession;
                if (session != null) {
                    try {
                        session.stopRepeating();
                    } catch (CameraAccessException e) {
                        Logger2.log(e.getMessage());
                    }
                    session.close();
                    captureSession = null;
                }
            }
            {
                CameraDevice device = cameraDevice;
                if (device != null) {
                    device.close();
                    cameraDevice = null;
                }
            }
            {
                ImageReader reader = imageReader;
                if (reader != null) {
                    // The listener is detached before closing so that no image callback runs
                    // against a closed reader.
                    reader.setOnImageAvailableListener(null, null);
                    reader.close();
                    imageReader = null;
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * The Handler binds to the constructing thread's Looper. frameLoader exists only in mock mode,
     * which is also the only mode that selects byteFrameListener, the one user of frameLoader.
     */
    public CameraController(CameraEventSink eventSink, FramePool pool, boolean mock) {
        cameraEvents = eventSink;
        framePool = pool;
        mockCamera = mock;
        handler = new Handler();
        previewSize = new Size(PREVIEW_SIZE_WIDTH, PREVIEW_SIZE_HEIGHT);
        readerSize = new Size(PREVIEW_SIZE_WIDTH, PREVIEW_SIZE_HEIGHT);
        frameLoader = mock ? new FrameLoader() : null;
    }

    /**
     * Looks up the camera with the current lens facing and, when found, configures the renderers
     * and the frame pool for it. A failure while configuring still returns the found camera id.
     */
    private String findCamera(CameraManager cameraManager) {
        String cameraID = null;
        // The facing is read once, so both the id search and the flip use the same value.
        int facing = lensFacing;

        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            for (String id : cameraIdList) {
                Integer value = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (value != null && value == facing) {
                    cameraID = id;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.log(e.getMessage());
            return null;
        }

        if (cameraID != null) {
            try {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraID);
                StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map != null) {
                    Integer cameraOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                    // A missing sensor orientation is treated as 270.
                    int orientation = cameraOrientation != null ? cameraOrientation : 270;

                    // Front lens with orientation 270 gives 1, front with any other orientation
                    // gives 2, and the back lens gives 0. For example, front at 90 gives 2.
                    NativeLib.setFlip(facing == CameraMetadata.LENS_FACING_FRONT ? (orientation == 270 ? 1 : 2) : 0);

                    sensorOrientation = CameraInfo.inverseRotation(orientation);

                    // Keeps only 4:3 sizes up to 1920x1080; for example, 1440x1080 qualifies and
                    // 1920x1080 does not. The largest area wins. With no match, Collections.max
                    // throws; the catch below logs it, and previewSize and the renderers keep their
                    // earlier settings.
                    List<Size> outputSizes = new ArrayList<>(10);
                    for (Size outputSize : map.getOutputSizes(SurfaceTexture.class)) {
                        Pair<Integer, Integer> ratio = DisplayUtils.reduceRatio(outputSize.getWidth(), outputSize.getHeight());
                        if (ratio.first == 4 && ratio.second == 3) {
                            if (outputSize.getWidth() <= 1920 && outputSize.getHeight() <= 1080) {
                                outputSizes.add(outputSize);
                            }
                        }
                    }
                    previewSize = Collections.max(outputSizes, new SizeComparator());

                    configureRenderer(renderer);
                    configureRenderer(byteRenderer);

                    // The pool rebuilds its frames for the new size before the camera info is
                    // reported.
                    framePool.reallocate(previewSize);
                    cameraEvents.onCameraInfo(CameraInfo.describe(cameraCharacteristics, previewSize));
                }
            } catch (Exception e) {
                Logger2.log(e.getMessage());
            }
        }

        return cameraID;
    }

    /**
     * The buffer is half the preview in each dimension. For a 640x480 front camera this gives a
     * viewport of 640x480, a buffer of 320x240 and a translation of (240, 320); the back lens
     * gives (240, -320). A null renderer is skipped, which covers byteRenderer outside mock mode.
     */
    private void configureRenderer(BaseRenderer renderer) {
        if (renderer != null) {
            final int viewWidth = previewSize.getWidth();
            final int viewHeight = previewSize.getHeight();
            final int bufferWidth = viewWidth / 2;
            final int bufferHeight = viewHeight / 2;
            renderer.setOrientation(sensorOrientation);
            renderer.setViewport(viewWidth, viewHeight);
            renderer.setBufferSize(bufferWidth, bufferHeight);
            renderer.setTranslation(bufferHeight, (lensFacing == CameraCharacteristics.LENS_FACING_FRONT ? 1 : -1) * bufferWidth);
        }
    }


    @Override
    public void start() {
        // Does nothing while a device is already open or an open is pending.
        openCamera();
    }

    @Override
    public void stop() {
        // Closing runs only once the device has opened, so it never waits on the open's callback,
        // which runs on this thread.
        if (cameraDevice != null) {
            closeCamera();
        }
    }

    /**
     * Must run with a GL context current on this thread, since both renderers create GL objects.
     * The byte renderer exists only in mock mode.
     */
    @Override
    public void init() {
        renderer = new ExternalTextureRenderer();

        if (mockCamera) {
            byteRenderer = new ByteFrameRenderer();
        }
    }

    @Override
    public void prepare() {
        // Each call restarts the count at 100 and builds a new saver for the next 100 reader
        // images.
        framesToSave = 100;
        frameSaver = new FrameSaverBuilder(cameraEvents).build();
    }

    @Override
    public void switchCamera() {
        // The new facing is read by findCamera during the reopen below.
        lensFacing = lensFacing == CameraMetadata.LENS_FACING_FRONT ? CameraMetadata.LENS_FACING_BACK : CameraMetadata.LENS_FACING_FRONT;

        // Unlike stop, this closes even when no device is open.
        closeCamera();
        openCamera();
    }

    /**
     * The GL deletions in the renderers need their creating context to be current on this thread.
     */
    @Override
    public void release() {
        if (frameLoader != null) {
            frameLoader.stop();
        }

        renderer.release();

        if (byteRenderer != null) {
            byteRenderer.release();
        }
    }

    private FrameSaver frameSaver;

    /**
     * Takes a pooled frame, latches the newest camera texture and draws it into that frame's
     * framebuffer, then passes the reader image's luma plane to NativeLib and optionally saves it.
     * The frame is published only after glFinish. When the pool returns null, drawing is skipped,
     * but the luma plane is still passed on and frameIndex still advances.
     */
    private final ImageReader.OnImageAvailableListener textureFrameListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) {
            FrameBuffer frame = framePool.acquireFrame(previewSize);
            if (frame != null) {
                renderer.updateTexture();
                GlUtil.bindFrame(frame.getFramebufferId(), previewSize);
                renderer.draw();
                GlUtil.checkGlError("DRAW drawExternalCameraTexture");
                // Submits the draw commands without waiting; the wait happens at glFinish below.
                GLES20.glFlush();

                frame.setFrameIndex(frameIndex);
            }

            Image image = null;
            try {
                image = reader.acquireLatestImage();

                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();

                    if (planes != null && planes.length > 0) {
                        // For YUV_420_888, plane 0 is the Y (luma) plane.
                        NativeLib.setPlaneYBuffer(frameIndex, planes[0].getBuffer());

                        if (frameSaver != null) {
                            FrameConverter converter = FrameConverter.fromImage(image);
                            if (converter != null) {
                                frameSaver.save(converter);

                                // After the 100th saved frame, the saver is finished and nulled,
                                // so later images skip saving until prepare runs again.
                                framesToSave--;
                                if (framesToSave <= 0) {
                                    frameSaver.finish();
                                    cameraEvents.onMessage("Finishing Saving Frames");
                                    frameSaver = null;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.log(e.getMessage());
            } finally {
                if (image != null) {
                    image.close();
                }
            }

            if (frame != null) {
                // Waits for the GPU so the pixels are complete before another consumer takes the
                // frame from the ready queue.
                GLES20.glFinish();
                framePool.publish(frame);
            }

            frameIndex++;

            String fps = FrameCounter.cameraTick();
            if (fps != null) {
                cameraEvents.onTick(fps);
            }
        }
    };

    /**
     * In mock mode the reader image only paces the loop; its content is discarded. Each callback
     * takes the next FrameLoader buffer, copies it into a direct buffer of yuvFrameBytes for
     * NativeLib, and uploads the same bytes to byteRenderer for drawing. If the loaded buffer is
     * larger than yuvFrameBytes, put throws, and the catch logs it and skips NativeLib for that
     * image.
     */
    private final ImageReader.OnImageAvailableListener byteFrameListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) {
            byte[] buffer = frameLoader.nextFrame();
            Image image = null;
            try {
                image = reader.acquireLatestImage();

                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();

                    if (planes != null && planes.length > 0) {
                        ByteBuffer pixels = ByteBuffer.allocateDirect(TimeConstants.yuvFrameBytes);

                        pixels.put(buffer).rewind();

                        NativeLib.setPlaneYBuffer(frameIndex, pixels);
                    }
                }
            } catch (Exception e) {
                Logger2.log(e.getMessage());
            } finally {
                if (image != null) {
                    image.close();
                }
            }

            FrameBuffer frame = framePool.acquireFrame(previewSize);
            if (frame != null) {
                // Still latches the camera texture even though byteRenderer draws, so images
                // queued on the SurfaceTexture are consumed.
                renderer.updateTexture();
                byteRenderer.upload(buffer);
                GlUtil.bindFrame(frame.getFramebufferId(), previewSize);
                byteRenderer.draw();
                GlUtil.checkGlError("DRAW drawExternalCameraTexture");

                GLES20.glFinish();

                frame.setFrameIndex(frameIndex);
                framePool.publish(frame);
            }
            frameIndex++;
        }
    };

    /**
     * Orders sizes by pixel area, computed in long so large products cannot overflow int. For
     * example, 1440x1080 (1555200) against 1280x960 (1228800) returns 1.
     */
    static final class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum(
                    (long) lhs.getWidth() * lhs.getHeight() -
                            (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}
