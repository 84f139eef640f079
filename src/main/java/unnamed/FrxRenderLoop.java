/*
 * Loads the frx model once, then polls the native library forever on this thread. Startup copies
 * the bundled frx assets into app storage and loads the model file it finds, and any failure
 * aborts with an exception. Each pass sends the frame index and touchdown flag to the current
 * listener. When the frame counter yields a tick count, the pass also logs timing and
 * CPU-frequency stats. Listener and sink sit behind volatile weak references that other threads
 * may swap, and missing targets fall back to no-op objects.
 */
package unnamed;

import android.os.Process;

import app.camera.AssetUtils;
import app.camera.BitUtils;
import app.camera.CpuInfo;
import app.camera.FrameCounter;
import app.camera.FrameRenderer2;
import app.camera.LogSink;
import app.camera.PresenterHandler;
import app.camera.RenderHandler;

import com.beldavel.fenriro.FenriroApplication;
import com.beldavel.fenriro.NativeLib;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public final class FrxRenderLoop implements Runnable{

    /**
     * Reused for every stats report and cleared before each build, so only this loop thread should
     * touch it.
     */
    private final StringBuilder statsBuffer = new StringBuilder();
    public volatile WeakReference<LogSink> logSink;
    public volatile WeakReference<FrameRenderer2> frameListener;

    @Override
    public final void run() {
        // Android niceness slightly above default priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

        final File frxRoot = new File(FenriroApplication.getAppContext().getFilesDir(), "frx");
        final String rootPath = frxRoot.getAbsolutePath() + File.separator;

        final boolean resourcesExtracted = AssetUtils.copyAssetDir("frx", frxRoot);
        final String modelFileName = AssetUtils.findModelFile("frx");
        boolean modelFound = modelFileName != null;
        final boolean dynamicModelLoadSuccess = modelFound &&
                NativeLib.loadModule(rootPath, rootPath + modelFileName);


        boolean nativeSettingsApplied = resourcesExtracted && dynamicModelLoadSuccess;
        if (!nativeSettingsApplied) {
            throw new RuntimeException("FRX Not loaded !!! ");
        }

        getLogSink().logError(modelFileName);

        for (; ; ) {
            // the native frame value packs two fields into one long
            long frameData = NativeLib.getSavedFrame();
            // The low half is the frame index, and a positive high half means touchdown.
            int frameIndex = BitUtils.getLow(frameData);
            boolean touchdown = BitUtils.isPositive(BitUtils.getHigh(frameData));

            // Read the volatile field once so the null check and get() use the same reference.
            WeakReference<FrameRenderer2> listenerReference = this.frameListener;
            FrameRenderer2 listener = listenerReference != null ? listenerReference.get() : null;

            if (listener == null) {
                listener = RenderHandler.NOOP_RENDERER;
            }
            listener.setFrameFlag(frameIndex, touchdown);

            Integer frameTicks = FrameCounter.frameTick();

            // With no tick count yet, the pass skips the stats and polls again.
            if (frameTicks == null) {
                continue;
            }

            float perf_time[] = NativeLib.getPerfTimes();

            statsBuffer.setLength(0);
            statsBuffer.append("FRX=").append(frameTicks).append("\n");
            // Entries 0 to 2 of the native timing array are printed as average, minimum and
            // maximum.
            statsBuffer.append(String.format(Locale.ENGLISH, " AVG = %.5f\nMIN = %.5f\nMAX = %.5f ", perf_time[0], perf_time[1], perf_time[2]));
            statsBuffer.append("\n");
            CpuInfo.appendFrequencies(statsBuffer);

            getLogSink().logInfo(statsBuffer.toString());
        }
    }

    /**
     * Never returns null; falls back to NOOP_SINK.
     */
    private LogSink getLogSink() {
        LogSink out;

        WeakReference<LogSink> sink = logSink;
        out = sink != null ? sink.get() : null;

        return out != null ? out : PresenterHandler.NOOP_SINK;
    }

}
