package app.camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtil {
  public static final float[] IDENTITY_MATRIX;

  static {
    IDENTITY_MATRIX = new float[16];
    Matrix.setIdentityM(IDENTITY_MATRIX, 0);
  }



  public static void checkGlError(String op) {
    int error;
    // The first error throws, so the loop body runs at most once per call.
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      String msg = String.format("%1$s: glError 0x%2$s", op, Integer.toHexString(error));
      Logger2.log(msg);
      throw new RuntimeException(msg);
    }
  }



  public static FloatBuffer createFloatBuffer(float[] coords) {
    // Uses 4 bytes per float, so 8 coords give a 32-byte direct buffer in native order for GL to
    // read.
    ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
    bb.order(ByteOrder.nativeOrder());
    FloatBuffer fb = bb.asFloatBuffer();
    // put advances the position, and the rewind below lets readers start at the first coordinate.
    fb.put(coords);
    ((Buffer) fb).position(0);
    return fb;
  }
}
