package app.camera;

import java.util.Locale;

/**
 * Counts camera frames and FRX frames per second, and holds the FRX logging switch. The camera
 * count has one calling thread, the camera thread.
 */
public final class FrameCounter {
    private static final long SECOND_NANOS = 1000000000L;

    private static volatile boolean frxLogging;
    private static final Counter cameraCounter = new Counter();
    private static final ThreadLocal<Counter> frxCounter = new ThreadLocal<Counter>() {
        @Override
        protected Counter initialValue() {
            return new Counter();
        }
    };

    private FrameCounter() { }

    public static boolean isFrxLogging() {
        return frxLogging;
    }

    public static void toggleFrxLogging() {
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
     * FRX frames of the last second, once a second while FRX logging is on, else null. Each FRX
     * loop counts its own frames, from the first one after logging is switched on.
     */
    public static Integer frameTick() {
        Counter counter = frxCounter.get();
        if (!frxLogging) {
            counter.frames = 0;
            return null;
        }
        return counter.tick();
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
