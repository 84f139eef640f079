package app.camera;

import com.beldavel.fenriro.NativeLib;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes frames, numbered from 0, through NativeLib.saveFrame on a thread of its own, so the camera
 * thread only copies them. finish lets the queued writes end and then reports the folder.
 */
public class FrameSaver {
    private final File folder;
    private final CameraEventSink events;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private int count;

    FrameSaver(File folder, CameraEventSink events) {
        this.folder = folder;
        this.events = events;
    }

    public void save(final FrameConverter frame) {
        final String fileName = new File(folder, String.format(Locale.ENGLISH, "frame_%03d.yuv", count++)).getPath();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                NativeLib.saveFrame(fileName, frame.width, frame.height, frame.planeY, frame.planeCb, frame.planeCr,
                        frame.width, frame.width / 2);
            }
        });
    }

    public void finish() {
        final int saved = count;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                events.onMessage(saved + " frames saved in " + folder.getPath());
            }
        });
        writer.shutdown();
    }
}
