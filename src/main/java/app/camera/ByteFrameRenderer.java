/*
 * Draws mock camera frames through an NV21 shader pipeline and needs a current GL context for
 * every call, starting with the constructor. The constructor builds the program, two textures and
 * the vertex buffers. setViewport fixes a pixel-unit projection. upload fills the textures from
 * one frame, draw renders the quad with the BaseRenderer transform, and release deletes every GL
 * object. Call upload before the first draw, because the textures get no image until then.
 */
package app.camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

/**
 * Draws the mock camera's 640x480 NV21 frames: the Y plane and the interleaved V,U plane go into
 * two textures, and the fragment shader turns them into RGB.
 */
public class ByteFrameRenderer extends BaseRenderer {
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private final float[] projectionMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    private final int program;
    private final int mvpMatrixHandle;
    private final int positionHandle;
    private final int texCoordHandle;
    private final int yTextureHandle;
    private final int vuTextureHandle;

    private final int[] textureIds = new int[2];
    private final int[] vertexBuffers;
    /**
     * Works out to 4 vertices (12 floats / 3), which matches the four-corner triangle strip.
     */
    private final int vertexCount = VERTEX_DATA.length / 3;
    private final ByteBuffer yPlane = ByteBuffer.allocateDirect(FRAME_WIDTH * FRAME_HEIGHT);
    /**
     * Holds 640*480/2 = 153600 bytes, which is 320x240 V,U pairs of 2 bytes each.
     */
    private final ByteBuffer vuPlane = ByteBuffer.allocateDirect(FRAME_WIDTH * FRAME_HEIGHT / 2);

    public ByteFrameRenderer() {
        // The attribute and uniform names looked up below must match these shaders. GL returns -1
        // for any name that is not an active variable in the program.
        program = GlUtil.createProgram("vertex_camera_ext.glsl", "frag_camera_nv21.glsl");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        yTextureHandle = GLES20.glGetUniformLocation(program, "sTextureY");
        vuTextureHandle = GLES20.glGetUniformLocation(program, "sTextureVU");

        textureIds[0] = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
        textureIds[1] = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
        vertexBuffers = GlUtil.createBuffers(VERTEX_DATA, TEXCOORD_DATA);
    }

    @Override
    public void setViewport(int width, int height) {
        // Maps x 0..width and y 0..height, with y growing upward from the bottom, onto clip space.
        // The BaseRenderer transform can therefore work in pixels; for example, on a 480x640
        // viewport the point (240, 320) is the centre.
        Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -100.0f, 100.0f);
    }

    /**
     * Uploads one NV21 frame; rows are tightly packed, so the unpack alignment is 1.
     */
    public void upload(byte[] nv21) {
        // The array must hold at least 640*480*3/2 = 460800 bytes; otherwise put throws
        // IndexOutOfBoundsException.
        int ySize = FRAME_WIDTH * FRAME_HEIGHT;
        // clear resets the position so each put starts at 0. rewind then sets it back to 0 so
        // glTexImage2D reads from the first byte.
        yPlane.clear();
        yPlane.put(nv21, 0, ySize).rewind();
        vuPlane.clear();
        vuPlane.put(nv21, ySize, ySize / 2).rewind();

        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, FRAME_WIDTH, FRAME_HEIGHT, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yPlane);
        // Each V,U pair is one luminance-alpha texel: V in luminance, U in alpha.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        // Uses 320x240 texels of 2 bytes, which consumes all 153600 bytes of vuPlane.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, FRAME_WIDTH / 2, FRAME_HEIGHT / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, vuPlane);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("upload NV21");
    }

    public void draw() {
        // Uses projection times the transform, so each -1..1 quad corner is scaled, rotated and
        // translated in pixels before projection.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, getTransformMatrix(), 0);

        GLES20.glUseProgram(program);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[0]);
        // The stride is 12 bytes (3 floats of 4 bytes). The last argument is an offset into the
        // bound VBO, not a pointer.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[1]);
        // The stride is 8 bytes, two floats per vertex.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Sampler uniforms take the texture unit number, not the texture id, so these 0 and 1 must
        // match the glActiveTexture units above.
        GLES20.glUniform1i(yTextureHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
        GLES20.glUniform1i(vuTextureHandle, 1);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Unbinds unit 1 first, then switches back to unit 0 and unbinds there, leaving unit 0
        // active with no texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void release() {
        // The ids stay stored after this call, so neither upload nor draw may run again on this
        // object.
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
    }
}
