/*
 * Draws the camera's external OES texture as a triangle strip into whatever framebuffer is bound.
 * The constructor builds the program and handles, and wraps a new texture in a SurfaceTexture and
 * Surface that the camera writes into. updateTexture latches the newest camera image. draw
 * combines the orthographic projection from setViewport with the inherited transform and issues
 * the strip. All of these calls need the GL context current on the calling thread, and release
 * frees the program, buffers, texture and surfaces.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * This component is responsible for camera rendering into EGL texture.
 */
public class ExternalTextureRenderer extends BaseRenderer implements CameraListener {

    /**
     * Opaque white, passed as the color uniform on each draw.
     */
    private final float[] color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private final float[] projectionMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    private final int program;

    private final int mvpMatrixHandle;
    private final int positionHandle;
    private final int texCoordHandle;
    private final int colorHandle;
    private final int textureHandle;

    private final int textureId;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;

    /**
     * Three floats per vertex position.
     */
    private final int vertexCount = VERTEX_DATA.length / 3;
    private final int[] vertexBuffers;

    public ExternalTextureRenderer() {
        program = GlUtil.createProgram("vertex_camera_ext.glsl", "frag_camera_ext.glsl");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        colorHandle = GLES20.glGetUniformLocation(program, "uColor");
        textureHandle = GLES20.glGetUniformLocation(program, "sCameraExternal");
        textureId = GlUtil.createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        vertexBuffers = GlUtil.createBuffers(VERTEX_DATA, TEXCOORD_DATA);
    }


    /**
     * Defines current viewport(display) size.
     *
     * @param width  display width
     * @param height display height
     */
    @Override
    public void setViewport(int width, int height) {
        // Maps x from 0 to width and y from 0 to height, so vertex coordinates are in pixels. With
        // 640x480, the point (640,480) lands at the top-right corner.
        Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -100.0f, 100.0f);
    }

    /**
     * Performs camera texture refresh request.
     */
    public void updateTexture() {
        // Makes the most recent camera image the texture's content. It must run on the thread
        // whose context owns the texture.
        surfaceTexture.updateTexImage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        GLES20.glDeleteProgram(program);

        GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
        GLES20.glDeleteTextures(1, new int[] { textureId }, 0);

        surfaceTexture.release();
        surface.release();
    }

    /**
     * This method renders camera into EGL texture.
     *
     * Note: Valid EGL environment must be presented at the time of the call.
     */
    public void draw() {

        // Recomputed on every draw, so the current result of getTransformMatrix is used each time.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, getTransformMatrix(), 0);

        GLES20.glUseProgram(program);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[0]);
        // The stride of 12 bytes is 3 floats of 4 bytes each.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[1]);
        // The stride of 8 bytes is 2 floats.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glUniform4fv(colorHandle, 1, color, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Points the sampler at unit 0, the unit activated above.
        GLES20.glUniform1i(textureHandle, 0 /* TEXTURE_0 */);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // The texture, program and buffer bindings are reset to zero so later GL code on this
        // context does not inherit them.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        GLES20.glUseProgram(0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * @return camera stream {@link Surface} instance.
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * Defines camera rendering buffer size.
     *
     * @param width buffer width
     * @param height buffer height
     */
    public void setBufferSize(int width, int height) {
        // Sets the size of the images the camera produces into this surface.
        surfaceTexture.setDefaultBufferSize(width, height);
    }
}
