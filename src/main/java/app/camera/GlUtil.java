/*
 * Static OpenGL ES 2 helpers for a thread that has a current context: error checks that throw,
 * direct float buffers, shader programs built from asset text, textures, vertex buffers and
 * framebuffer binding. The texture and buffer helpers unbind what they bound, and the creating
 * helpers check for GL errors before returning.
 */
package app.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtil {
  /**
   * Shared 4x4 column-major identity matrix; every user sees the same array, so it must not be
   * written.
   */
  public static final float[] IDENTITY_MATRIX;

  static {
    IDENTITY_MATRIX = new float[16];
    Matrix.setIdentityM(IDENTITY_MATRIX, 0);
  }



  /**
   * Logs and throws on the first pending GL error, naming the operation.
   */
  public static void checkGlError(String op) {
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      String msg = String.format("%1$s: glError 0x%2$s", op, Integer.toHexString(error));
      Logger2.log(msg);
      throw new RuntimeException(msg);
    }
  }



  public static FloatBuffer createFloatBuffer(float[] coords) {
    // Four bytes per float, in native byte order as GL expects; for example, 8 coordinates
    // allocate 32 bytes. The position is reset to 0 so GL reads from the first value.
    ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
    bb.order(ByteOrder.nativeOrder());
    FloatBuffer fb = bb.asFloatBuffer();
    fb.put(coords);
    ((Buffer) fb).position(0);
    return fb;
  }



  /**
   * Compiles the two shader assets and links them. Each step that fails throws with GL's log.
   */
  public static int createProgram(String vertexAsset, String fragmentAsset) {
    int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, AssetUtils.readAssetText(vertexAsset));
    int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, AssetUtils.readAssetText(fragmentAsset));
    int program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, vertexShader);
    GLES20.glAttachShader(program, fragmentShader);
    GLES20.glLinkProgram(program);
    int[] status = new int[1];
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetProgramInfoLog(program);
      GLES20.glDeleteProgram(program);
      throw new RuntimeException("link of " + vertexAsset + " and " + fragmentAsset + " failed: " + log);
    }
    // The linked program keeps the shaders; they are only flagged for deletion.
    GLES20.glDeleteShader(vertexShader);
    GLES20.glDeleteShader(fragmentShader);
    checkGlError("createProgram");
    return program;
  }

  /**
   * Returns the shader id. On a compile failure it deletes the shader and throws with the type
   * constant and GL's log.
   */
  private static int loadShader(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetShaderInfoLog(shader);
      GLES20.glDeleteShader(shader);
      throw new RuntimeException("shader " + type + " failed: " + log);
    }
    return shader;
  }



  /**
   * An external (OES) texture for a SurfaceTexture, linear filtered and clamped.
   */
  public static int createTexture() {
    return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
  }

  /**
   * A texture of the given target, linear filtered and clamped, left unbound.
   */
  public static int createTexture(int target) {
    int[] ids = new int[1];
    GLES20.glGenTextures(1, ids, 0);
    // The new id stays bound only while its parameters are set.
    GLES20.glBindTexture(target, ids[0]);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glBindTexture(target, 0);
    checkGlError("createTexture");
    return ids[0];
  }



  /**
   * One static array buffer per array, in the order given.
   */
  public static int[] createBuffers(float[]... arrays) {
    // A single glGenBuffers call makes all the ids. Each buffer receives length times 4 bytes, so
    // a 12-float array uploads 48 bytes.
    int[] ids = new int[arrays.length];
    GLES20.glGenBuffers(ids.length, ids, 0);
    for (int i = 0; i < arrays.length; i++) {
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[i]);
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, arrays[i].length * 4, createFloatBuffer(arrays[i]), GLES20.GL_STATIC_DRAW);
    }
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    checkGlError("createBuffers");
    return ids;
  }



  /**
   * Makes the framebuffer the draw target, with a viewport of the given size.
   */
  public static void bindFrame(int framebufferId, Size size) {
    // The viewport starts at 0,0 and covers the full size.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    GLES20.glViewport(0, 0, size.getWidth(), size.getHeight());
  }
}
