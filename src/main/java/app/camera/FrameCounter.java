package app.camera;

import java.util.Locale;

/**
 * Counts camera frames and FRX frames per second, and holds the FRX logging switch. Each count has
 * one calling thread: the camera thread and the FRX loop.
 */
public final class FrameCounter {
    private static final long SECOND_NANOS = 1000000000L;

    private static volatile boolean frxLogging;
    private static final Counter cameraCounter = new Counter();
    private static volatile Counter frxCounter = new Counter();

    private FrameCounter() { }

    public static boolean hasTag() {
        return frxLogging;
    }

    /**
     * Switches FRX logging; its count starts again.
     */
    public static void toggleTag() {
        frxCounter = new Counter();
        frxLogging = !frxLogging;
    }

    /**
     * Camera fps text once a second, else null.
     */
    public static String cameraTick() {
        Integer frames = cameraCounter.tick();
        return frames == null ? null : String.format(Locale.ENGLISH, "CAM=%d", frames);
    }

    /**
     * FRX frames of the last second, once a second while FRX logging is on, else null.
     */
    public static Integer frameTick() {
        return frxLogging ? frxCounter.tick() : null;
    }

    private static final class Counter {
        private long start;
        private int frames;

        Integer tick() {
            long now = System.nanoTime();
            if (frames++ == 0) {
                start = now;
            }
            if (now - start < SECOND_NANOS) {
                return null;
            }
            Integer counted = frames;
            frames = 0;
            return counted;
        }
    }
}
