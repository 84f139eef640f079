/*
 * Records GL-rendered frames to an MP4 file through MediaRecorder's input surface. The constructor
 * builds an EglCore from the EGL context current at that moment. captureFrame, which runs with the
 * rendered frame in the draw framebuffer, blits it at a new scale into an offscreen framebuffer
 * and stores that texture as the pending frame. On each Choreographer frame, doFrame draws the
 * pending texture onto the recorder's window surface and swaps it. The required order is
 * constructor, startRecording, captureFrame calls, then stopRecording, which copies the result
 * into the DCIM gallery.
 */
package app.camera;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Choreographer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GlRecorder implements Choreographer.FrameCallback {
    private EglCore eglCore;
    private WindowSurface windowSurface;
    private FrameBuffer offscreenFbo;
    private TextureDrawer drawer;
    /**
     * Stays the identity, so the drawer draws the texture without any transform.
     */
    private final float[] matrix;

    private File outputFile;
    private int dstWidth = -1;
    private int dstHeight = -1;
    private int srcWidth = -1;
    private int srcHeight = -1;
    private int bitRate = -1;
    /**
     * Reused on every blit, so saving GL state allocates nothing per frame.
     */
    IntBuffer savedReadFbo = IntBuffer.allocate(1);
    IntBuffer savedDrawFbo = IntBuffer.allocate(1);
    IntBuffer savedViewport = IntBuffer.allocate(4);
    FloatBuffer savedClearColor = FloatBuffer.allocate(4);

    private MediaRecorder recorder;
    /**
     * Holds only the latest capture: a second captureFrame before the next doFrame replaces the
     * first, so at most one frame is encoded per Choreographer frame.
     */
    private Frame pendingFrame = null;

    final class Frame {
        public int textureId;
        public long timestampNs;

        public Frame(int textureId, long timestampNs) {
            this.textureId = textureId;
            this.timestampNs = timestampNs;
        }
    }

    public GlRecorder(int srcW, int srcH, int dstW, int dstH, int bitRate, File file) {
        srcWidth = srcW;
        srcHeight = srcH;
        dstWidth = dstW;
        dstHeight = dstH;
        this.bitRate = bitRate;
        outputFile = file;

        eglCore = new EglCore(EGL14.eglGetCurrentContext(), 3);

        matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
    }

    public void blitFrame() {
        //// Save the current read and draw framebuffer bindings, viewport and clear colour.
        GLES30.glGetIntegerv(GLES30.GL_READ_FRAMEBUFFER_BINDING, savedReadFbo);
        GLES30.glGetIntegerv(GLES30.GL_DRAW_FRAMEBUFFER_BINDING, savedDrawFbo);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport);
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, savedClearColor);

        // Created on the first blit at the output size and reused by later blits until
        // stopRecording releases it.
        if (offscreenFbo == null) {
            offscreenFbo = FrameBuffer.create(dstWidth, dstHeight);
        }

        //// Blit the current draw framebuffer into the offscreen framebuffer.
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, savedDrawFbo.get(0));
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, offscreenFbo.getFramebufferId());
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, dstWidth, dstHeight);
        // Scales the source rectangle to the output rectangle with linear filtering; for example
        // 1080×1920 to 540×960 halves each axis.
        GLES30.glBlitFramebuffer(
                0, 0, srcWidth, srcHeight,
                0, 0, dstWidth, dstHeight,
                GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_LINEAR);
        // Restore the saved bindings, viewport and clear colour.
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, savedReadFbo.get(0));
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, savedDrawFbo.get(0));
        GLES20.glViewport(savedViewport.get(0), savedViewport.get(1), savedViewport.get(2), savedViewport.get(3));
        GLES20.glClearColor(savedClearColor.get(0), savedClearColor.get(1), savedClearColor.get(2), savedClearColor.get(3));
        GlUtil.checkGlError("glBlitFramebuffer");
    }

    public void startRecording() {
        Trace t = Trace.begin();

        this.recorder = new MediaRecorder();
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

        // setProfile must come after both sources are set; it supplies format, encoders, frame
        // rate and bit rate, and the next line then overrides the video size.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        this.recorder.setProfile(profile);
        this.recorder.setVideoSize(dstWidth, dstHeight);
        this.recorder.setOutputFile(outputFile.getAbsolutePath());

        try {
            this.recorder.prepare();
            this.recorder.start();
        } catch (IOException e) {
            // The recorder is let go and the failure passed on, before its surface is asked for.
            this.recorder.release();
            this.recorder = null;
            throw new RuntimeException(e);
        }

        // The recorder's input surface can only be obtained after prepare, so the window surface
        // is built here.
        windowSurface = new WindowSurface(eglCore, this.recorder.getSurface(), true);
        windowSurface.makeCurrent();
        // Built while the recorder's window surface is current.
        drawer = new TextureDrawer(new TextureSource(TextureSource.TextureTarget.TEXTURE_2D));

        t.end();

        // Encode pending frames on each Choreographer frame.
        Choreographer.getInstance().removeFrameCallback(this);
        Choreographer.getInstance().postFrameCallback(this);
        GlUtil.checkGlError("StartRecording");
    }

    public void captureFrame(long timestampNs) {
        Trace t = Trace.begin();
        blitFrame();
        // The texture id is the same on every call because the framebuffer is reused; doFrame
        // stamps frames with the Choreographer time, not timestampNs.
        pendingFrame = new Frame(offscreenFbo.getTextureId(), timestampNs);
        t.end();
        GlUtil.checkGlError("DoFrame");
    }

    public void stopRecording(Context ctx, StopCallback cb) {
        // Stopped first so that doFrame cannot draw into the surface released below.
        Choreographer.getInstance().removeFrameCallback(this);

        // No recorder exists when starting failed or never ran.
        if (this.recorder != null) {
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
                // The file holds no valid video, so it is deleted and nothing reaches the gallery.
                outputFile.delete();
            }
            // Reset before release returns the recorder to its idle state; the field itself is
            // left set.
            this.recorder.reset();
            this.recorder.release();
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (offscreenFbo != null) {
            offscreenFbo.release();
            offscreenFbo = null;
        }
        // A frame captured before the stop names the released texture, so it is dropped.
        pendingFrame = null;
        try {
            // copy video file to the DCIM folder
            String app_name = getAppName(ctx);
            // Saves into DCIM/<app name>; mkdir creates only that one level.
            File galleryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app_name);
            if (!galleryDir.exists()) {
                galleryDir.mkdir();
            }
            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Names the copy "<app name>_yyyy-MM-dd-HH-mm-ss.mp4" from the current local time.
            File destinationFile = new File(galleryDir, app_name + "_" + formatter.format(now) + ".mp4");

            // Copies in 1 KiB chunks until read returns -1; the nested finally blocks close both
            // streams even if a read or write fails.
            InputStream is = new FileInputStream(outputFile);
            try {
                OutputStream os = new FileOutputStream(destinationFile);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }

            // Reached only when the copy succeeded; the recorded file stays in place afterwards.
            addToGallery(ctx, app_name, destinationFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Notify the caller that the recording has stopped.
        if (cb != null) {
            // Runs even when copying failed, because the IOException is caught above.
            cb.onStopped();
        }

    }

    public static String getAppName(Context context) {
        String result = null;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is stored as plain text instead of a string resource.
        if (stringId == 0) {
            result = applicationInfo.nonLocalizedLabel.toString();
        } else {
            result = context.getString(stringId);
        }
        return result;
    }

    public Uri addToGallery(Context ctx, String title, File newFile) {
        // register the video file with the media store
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The DATA column holds the absolute path of the copied file; insert returns the new row's
        // URI, which stopRecording does not use.
        values.put(MediaStore.Video.Media.DATA, newFile.getAbsolutePath());

        return ctx.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }


    @Override
    public void doFrame(long frameTimeNanos) {
        // Taken and cleared, so each captured frame is encoded once.
        Frame frame = pendingFrame;
        if (frame != null) {
            pendingFrame = null;
            Trace t = Trace.begin();
            // Ensure the recorder's surface is current.
            windowSurface.makeCurrent();

            GLES20.glClearColor(1f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0, 0, dstWidth, dstHeight);
            // The draw covers the whole viewport, so the red clear only shows where the texture is
            // transparent.
            drawer.draw(frame.textureId, matrix);

            windowSurface.setPresentationTime(frameTimeNanos);
            windowSurface.swapBuffers();
            t.end();
            GlUtil.checkGlError("doFrame");
        }

        // Frame callbacks fire once, so it is posted again; this continues until stopRecording
        // removes it.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
