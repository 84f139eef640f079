package app.camera;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldavel.fenriro.FenriroApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Mock camera frames: each image in the assets folder mock_camera, scaled to 640x480 and turned
 * into NV21 once, then handed out in turn.
 */
public class FrameLoader {
    private static final String FOLDER = "mock_camera";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private final List<byte[]> frames = new ArrayList<>();
    private int next;

    public FrameLoader() {
        AssetManager assets = FenriroApplication.getAppContext().getAssets();
        try {
            String[] names = assets.list(FOLDER);
            for (String name : names != null ? names : new String[0]) {
                InputStream in = assets.open(FOLDER + "/" + name);
                Bitmap image = BitmapFactory.decodeStream(in);
                in.close();
                if (image != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(image, WIDTH, HEIGHT, true);
                    frames.add(BitmapToNv21.toNv21(WIDTH, HEIGHT, scaled));
                }
            }
        } catch (IOException e) {
            Logger2.log(e.getMessage());
        }
    }

    /**
     * The frames in a loop; the same array is returned again a round later.
     */
    public byte[] nextFrame() {
        byte[] frame = frames.get(next);
        next = (next + 1) % frames.size();
        return frame;
    }

    public void stop() {
        frames.clear();
        next = 0;
    }
}
