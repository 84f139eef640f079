package app.camera;

import android.opengl.Matrix;

/**
 * Common state of the camera renderers: a quad that is scaled to the buffer size, turned by the
 * orientation and moved by the translation, all in viewport pixels.
 */
public abstract class BaseRenderer {
    /**
     * A triangle strip over -1..1, three floats (x, y, z) per vertex.
     */
    protected static final float[] VERTEX_DATA = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
    };

    /**
     * Texture coordinates of the VERTEX_DATA corners, two floats per vertex.
     */
    protected static final float[] TEXCOORD_DATA = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final float[] transformMatrix = new float[16];
    private int orientation;
    private int bufferWidth = 1;
    private int bufferHeight = 1;
    private int translationX;
    private int translationY;

    /**
     * @param degrees rotation of the picture, counterclockwise
     */
    public void setOrientation(int degrees) {
        orientation = degrees;
    }

    public abstract void setViewport(int width, int height);

    /**
     * Half size of the drawn quad, since the quad spans -1..1.
     */
    public void setBufferSize(int width, int height) {
        bufferWidth = width;
        bufferHeight = height;
    }

    public void setTranslation(int x, int y) {
        translationX = x;
        translationY = y;
    }

    /**
     * Translation x rotation x scale; for example, a 320x240 buffer turned by 90 degrees and moved
     * by (240, 320) covers 0..480 x 0..640.
     */
    public float[] getTransformMatrix() {
        float[] matrix = transformMatrix;
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, translationX, translationY, 0.0f);
        Matrix.rotateM(matrix, 0, orientation, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(matrix, 0, bufferWidth, bufferHeight, 1.0f);
        return matrix;
    }

    /**
     * Frees the GL objects; runs on the thread whose context created them.
     */
    public abstract void release();
}
