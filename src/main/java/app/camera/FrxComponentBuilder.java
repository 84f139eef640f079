package app.camera;

import unnamed.FrxRenderLoop;

/**
 * Makes the application's FrxComponent with a new, not yet started FRX loop.
 */
public class FrxComponentBuilder {
  public FrxComponent build() {
    return new FrxComponent(new FrxRenderLoop());
  }
}
