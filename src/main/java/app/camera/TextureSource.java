/*
 * Compiles a shader program from a pair of named shader files for one texture target and draws a
 * textured triangle strip with it. The constructor looks up the attribute and uniform locations
 * once. Each draw binds the texture and the vertex arrays for that one call and unbinds them
 * afterwards. Release deletes the program. Each method needs a current GL context that holds the
 * program.
 */
package app.camera;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Shader program that samples one texture of the given target, with a matrix applied to the
 * texture coordinates. Created on a thread with a current GL context.
 */
public class TextureSource {

  public enum TextureTarget {
    /**
     * TEXTURE_2D is the only target, with its GL target and shader file paths.
     */
    TEXTURE_2D(GLES20.GL_TEXTURE_2D, "shaders/texture_2d.vert", "shaders/texture_2d.frag");

    final int glTarget;
    final String vertexShader;
    final String fragmentShader;

    TextureTarget(int glTarget, String vertexShader, String fragmentShader) {
      this.glTarget = glTarget;
      this.vertexShader = vertexShader;
      this.fragmentShader = fragmentShader;
    }
  }

  private final TextureTarget target;
  private final int program;
  private final int positionHandle;
  private final int texCoordHandle;
  private final int texMatrixHandle;
  private final int textureHandle;

  public TextureSource(TextureTarget target) {
    this.target = target;
    // Locations are looked up once here, so draw only sets values; a name the shaders lack gives
    // -1.
    program = GlUtil.createProgram(target.vertexShader, target.fragmentShader);
    positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
    texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
    texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
    textureHandle = GLES20.glGetUniformLocation(program, "sTexture");
  }

  /**
   * Draws a triangle strip of 2D vertices, each with a 2D texture coordinate, sampling textureId.
   */
  public void draw(int textureId, float[] texMatrix, FloatBuffer vertices, FloatBuffer texCoords, int vertexCount) {
    GLES20.glUseProgram(program);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(target.glTarget, textureId);
    // The sampler reads texture unit 0, the unit made active just above.
    GLES20.glUniform1i(textureHandle, 0);
    GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
    GLES20.glEnableVertexAttribArray(positionHandle);
    // Stride 8 is two 4-byte floats, so each vertex is an x,y pair; texture coordinates use the
    // same layout.
    GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertices);
    GLES20.glEnableVertexAttribArray(texCoordHandle);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoords);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    // Unbinding afterwards leaves no attribute array, texture or program set for other GL code
    // drawing on this context.
    GLES20.glDisableVertexAttribArray(positionHandle);
    GLES20.glDisableVertexAttribArray(texCoordHandle);
    GLES20.glBindTexture(target.glTarget, 0);
    GLES20.glUseProgram(0);
  }

  public void release() {
    GLES20.glDeleteProgram(program);
  }
}
