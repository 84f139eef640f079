/*
 * Allocates an uninitialised RGBA texture and attaches it as colour attachment 0 of a new
 * framebuffer, leaving both unbound. Callers bind getFramebufferId to render into the texture and
 * sample getTextureId elsewhere. frameIndex is only what callers set through setFrameIndex.
 */
package app.camera;

import android.opengl.GLES20;

/**
 * An RGBA texture with a framebuffer drawing into it, tagged with the index of the camera frame
 * drawn last. Created and released on a thread with a current GL context.
 */
public class FrameBuffer {
    private final int textureId;
    private final int framebufferId;
    private final int width;
    private final int height;
    /**
     * Stays 0 until setFrameIndex is called.
     */
    private int frameIndex;

    private FrameBuffer(int textureId, int framebufferId, int width, int height) {
        this.textureId = textureId;
        this.framebufferId = framebufferId;
        this.width = width;
        this.height = height;
    }

    public static FrameBuffer create(int width, int height) {
        int texture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Null data reserves width x height x 4 bytes without filling them, so the contents are
        // undefined until the first draw.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        int framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        // Unbinding here means later drawing goes to the default framebuffer unless the caller
        // binds this one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("FrameBuffer.create");
        return new FrameBuffer(texture, framebuffer, width, height);
    }

    public int getTextureId() { return textureId; }

    public int getFramebufferId() { return framebufferId; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getFrameIndex() { return frameIndex; }

    public void setFrameIndex(int frameIndex) { this.frameIndex = frameIndex; }

    /**
     * The fields keep the deleted ids, so the object must not be used afterwards.
     */
    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[] { framebufferId }, 0);
        GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
    }
}
