/*
 * Recycles framebuffers between a producer and consumers through two concurrent queues.
 * acquireFrame reuses a free frame or creates one, and publish appends it to the ready queue.
 * reclaimBefore moves older ready frames back to the free queue. A free frame whose size no longer
 * matches is released instead of reused, and new frames are created only while fewer than 15 wait
 * in the ready queue.
 */
package app.camera;

import android.util.Size;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FramePool {
    private final Queue<FrameBuffer> readyQueue;
    private final Queue<FrameBuffer> freeQueue;
    private Size previewSize;

    public FramePool() {
        previewSize = new Size(0,0);
        readyQueue = new ConcurrentLinkedQueue<>();
        freeQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Returns null for a non-positive size, or when no fitting free frame exists and 15 or more
     * frames are ready. A 0x0 size gives null.
     */
    public FrameBuffer acquireFrame(Size size) {
        FrameBuffer frame = null;

        int width = size.getWidth();
        int height = size.getHeight();
        if (width > 0 && height > 0) {
            frame = freeQueue.poll();
            if (frame != null) {
                if (frame.getWidth() != width || frame.getHeight() != height) {
                    frame.release();
                    frame = null;
                }
            }
            if (frame == null) {
                if (readyQueue.size() < 15) {
                    frame = FrameBuffer.create(width, height);
                }
            }
        }

        return frame;
    }

    public void publish(FrameBuffer frame) {
        readyQueue.offer(frame);
    }

    /**
     * Never removes the last ready frame, so peekReady keeps returning a frame. With ready indices
     * 3, 4 and 5 and index 10, frames 3 and 4 move to the free queue and 5 stays.
     */
    public synchronized void reclaimBefore(int index) {
        FrameBuffer frame = readyQueue.peek();

        while (frame != null && frame.getFrameIndex() < index) {
            if (readyQueue.size() > 1) {
                readyQueue.poll();
                freeQueue.offer(frame);

                frame = readyQueue.peek();
            } else {
                break;
            }
        }
    }

    public void releaseAll() {
        drainQueue(freeQueue);
        drainQueue(readyQueue);
    }

    private static void drainQueue(Queue<FrameBuffer> queue) {
        FrameBuffer frame = queue.poll();
        while (frame != null) {
            frame.release();
            frame = queue.poll();
        }
    }

    public synchronized FrameBuffer peekReady() {
        return readyQueue.peek();
    }

    /**
     * Rebuilds only when both width and height differ. Going from 640x480 to 1440x1080 drains the
     * queues and preallocates 5 frames, while 1440x1080 to 1920x1080 does nothing here and relies
     * on acquireFrame's size check.
     */
    public void reallocate(Size size) {
        //clear queues if both camera dimensions have changed
        if (previewSize.getWidth() != size.getWidth()) {
            if (previewSize.getHeight() != size.getHeight()) {
                if(size.getWidth() > 0 && size.getHeight() > 0) {
                    drainQueue(freeQueue);
                    drainQueue(readyQueue);
                    int count = 5;
                    for (int i = 0; i < count; i++) {
                        FrameBuffer buffer = FrameBuffer.create(size.getWidth(), size.getHeight());
                        freeQueue.offer(buffer);
                    }
                    previewSize = size;
                }
            }
        }
    }
}
