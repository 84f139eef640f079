/*
 * Stand-in for the native crash-reporting component that LLFabricManager hands to FrxSdk's builder
 * (the Fabric NDK kit), under the name it calls it by. It does nothing of its own.
 */
package app.camera;

public class FrameRenderer {
}
