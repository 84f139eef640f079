package app.camera;

import com.beldavel.fenriro.FenriroApplication;

import java.io.File;

/**
 * Makes a FrameSaver that writes into the folder "frames" of the app's files.
 */
public class FrameSaverBuilder {
    private final CameraEventSink events;

    public FrameSaverBuilder(CameraEventSink events) {
        this.events = events;
    }

    public FrameSaver build() {
        File folder = new File(FenriroApplication.getAppContext().getFilesDir(), "frames");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            events.onMessage("Can't create " + folder.getPath());
        }
        return new FrameSaver(folder, events);
    }
}
