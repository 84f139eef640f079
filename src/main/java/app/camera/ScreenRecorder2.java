package app.camera;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Records the frames drawn on the calling GL thread into a video file through GlRecorder. It is
 * created, prepared and driven on the thread whose EGL context holds those frames.
 */
public class ScreenRecorder2 implements ActivityEvents.ActivityHandler {
    private static final int BIT_RATE = 4000000;

    private final Activity activity;
    private final int srcWidth;
    private final int srcHeight;
    private final int dstWidth;
    private final int dstHeight;
    private GlRecorder recorder;

    public ScreenRecorder2(Activity activity, int srcW, int srcH, int dstW, int dstH) {
        this.activity = activity;
        srcWidth = srcW;
        srcHeight = srcH;
        dstWidth = dstW;
        dstHeight = dstH;
    }

    /**
     * Names a new output file in the cache folder and makes the recorder that writes it; returns
     * the file's path.
     */
    public String prepare() {
        File outputFile = new File(activity.getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
        recorder = new GlRecorder(srcWidth, srcHeight, dstWidth, dstHeight, BIT_RATE, outputFile);
        return outputFile.getAbsolutePath();
    }

    public void start() {
        recorder.startRecording();
    }

    public void onFrame(long timestampNs) {
        recorder.captureFrame(timestampNs);
    }

    /**
     * Ends the recording, copies the video to the gallery folder, then calls cb.
     */
    public void stop(StopCallback cb) {
        recorder.stopRecording(activity, cb);
    }

    @Override
    public void onResume() { }

    @Override
    public void onPause() { }

    @Override
    public void onStop() { }

    @Override
    public void onDestroy() { }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
