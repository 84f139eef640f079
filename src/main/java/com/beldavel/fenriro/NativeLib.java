/*
 * Loads the "native" library and declares the JNI entry points for assets, frame buffers, timing,
 * frame saving and effect loading. Thin public wrappers expose the private natives.
 */
package com.beldavel.fenriro;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;

public final class NativeLib {
	static {
		// Runs once, on first use of this class. If loading fails, an UnsatisfiedLinkError is
		// thrown and no method below can be called.
		System.loadLibrary("native");
	}

	private static native boolean load(String effectPath, String modelPath);

	public static native void setupAssetsManager(AssetManager assetManager);

	private static native void setFlipBuffer(int mode);

	public static native void setPlaneYBuffer(int frameIndex, ByteBuffer buffer);

	public static native float[] getPerfTimes();

	public static native void stopLogging();

	public static native void glRelease();

	/**
	 * The pitch arguments give the row stride of the Y plane and of the shared Cb/Cr planes, which
	 * can be larger than w.
	 */
	public static native void saveFrame(String fileName, int w, int h, ByteBuffer bufY, ByteBuffer bufCb,
			ByteBuffer bufCr, int pitchY, int pitchCbCr);

	private static native long frxOnSavedBuffer();

	public static long getSavedFrame() {

		return frxOnSavedBuffer();
	}

	public static void setFlip(int mode) {

		setFlipBuffer(mode);
	}

	public static boolean loadModule(String effectPath, String modelPath) {

		return load(effectPath, modelPath);
	}
}
