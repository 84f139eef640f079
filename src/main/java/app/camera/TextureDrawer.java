package app.camera;

import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport through a TextureSource.
 */
public class TextureDrawer {
  private static final FloatBuffer FULL_RECTANGLE = GlUtil.createFloatBuffer(new float[] {
          -1.0f, -1.0f,
           1.0f, -1.0f,
          -1.0f,  1.0f,
           1.0f,  1.0f
  });
  private static final FloatBuffer FULL_RECTANGLE_TEX = GlUtil.createFloatBuffer(new float[] {
          0.0f, 0.0f,
          1.0f, 0.0f,
          0.0f, 1.0f,
          1.0f, 1.0f
  });

  private final TextureSource source;

  public TextureDrawer(TextureSource source) {
    this.source = source;
  }

  /**
   * @param matrix applied to the texture coordinates
   */
  public void draw(int textureId, float[] matrix) {
    source.draw(textureId, matrix, FULL_RECTANGLE, FULL_RECTANGLE_TEX, 4);
  }

  public void release() {
    source.release();
  }
}
