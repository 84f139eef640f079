/*
 * Records the device screen to an MP4 by mirroring it, through a MediaProjection and a
 * VirtualDisplay, into MediaRecorder's input surface. startRecording configures and prepares the
 * recorder. While no projection exists, it asks the user with the screen-capture intent under
 * request code 200 and defers starting until onActivityResult receives the answer. Once a
 * projection is kept, later calls start at once. The activity, projection manager, metrics, frame
 * rate, bit rate and output file must be set before startRecording.
 */
package app.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class ScreenRecorder {
    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    /**
     * Set to true once the recorder runs; nothing here sets it back.
     */
    private boolean started;
    private DisplayMetrics metrics;
    private MediaRecorder recorder;
    private VirtualDisplay virtualDisplay;
    private Activity activity;
    /**
     * True between sending the screen-capture intent and receiving its result.
     */
    private boolean waitingForPermission;
    private int frameRate;
    private int bitRate;
    private File outputFile;

    public String getOutputPath() {
        return outputFile.getAbsolutePath();
    }

    /**
     * The owner has to forward its activity results here, since only request code 200 is acted on.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code used in startRecording.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // The projection is kept, so a later startRecording skips the permission prompt.
                this.projection = this.projectionManager.getMediaProjection(resultCode, data);
                this.virtualDisplay = this.createVirtualDisplay();
                this.recorder.start();
                this.started = true;
                this.waitingForPermission = false;
            } else {
                // Declined: the prepared recorder is let go.
                this.recorder.release();
                this.waitingForPermission = false;
                this.showToast("Cannot record");
            }
        }
    }

    public void startRecording() {
        Log.wtf("FullScreenVideoRecorder","startRecording : " + getOutputPath());
        try {
            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            // MediaRecorder needs sources, then output format, then encoders and sizes, then
            // prepare, in this order.
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            this.recorder.setOutputFile(this.getOutputPath());
            // Records at the full screen size in pixels, the same size the virtual display
            // renders.
            this.recorder.setVideoSize(this.metrics.widthPixels, this.metrics.heightPixels);
            this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.recorder.setVideoEncodingBitRate(this.bitRate);
            this.recorder.setVideoFrameRate(this.frameRate);
            this.recorder.prepare();
            // The recorder is prepared, but start waits for a projection so that the virtual
            // display has a surface to feed.
            if (this.projection == null) {
                this.waitingForPermission = true;
                this.activity.startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 200);
            } else {
                this.virtualDisplay = this.createVirtualDisplay();
                this.recorder.start();
                this.started = true;
            }

        } catch (IOException e) {
            // On failure, recording is not started, started stays false and the recorder is let go.
            this.recorder.release();
            e.printStackTrace();
        }
    }

    private VirtualDisplay createVirtualDisplay() {
        // AUTO_MIRROR copies the default display into the recorder's surface at the screen's size
        // and density; no callback or handler is passed.
        return this.projection.createVirtualDisplay("MainActivity", this.metrics.widthPixels, this.metrics.heightPixels, this.metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, this.recorder.getSurface(), null, null);
    }

    public void showToast(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }
}
