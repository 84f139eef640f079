/*
 * Keeps one process-wide manager that, on request, builds and installs the camera SDK bound to the
 * host activity. The static entry point reaches the instance through a holder class, whose first
 * use runs the private constructor. The constructor reads LLActivity.selfInstance to register an
 * activity-event handler, so that activity must already be set before the first
 * LLFabricManagerInit call.
 */
package com.beldavel.LLFabricManager;

import app.camera.ActivityEvents;
import app.camera.CameraSource;
import app.camera.FrameRenderer;
import app.camera.FrxSdk;
import app.camera.Logger;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.LLActivity;

public class LLFabricManager {
	private final static String TAG = "LLFabricManager";
	/**
	 * Every callback here is empty, and onActivityResult returns false for any request.
	 */
	private ActivityEvents.ActivityHandler _activityListener = new ActivityEvents.ActivityHandler() {
		@Override
		public void onPause() {
		}
		@Override
		public void onStop() {
		}
		@Override
		public void onResume() {
		}
		@Override
		public boolean onActivityResult(int requestCode,int resultCode,Intent data) {
			return false;
		}
		@Override
		public void onDestroy() {
		}
	};
	/**
	 * The JVM initialises this holder only when getInstance first touches it, so the instance is
	 * created lazily and exactly once, even under concurrent first calls.
	 */
	static class Singleton
	{
		private final static LLFabricManager instance = new LLFabricManager();

		private Singleton()
		{
		}

		private static LLFabricManager getInstance()
		{
			return instance;
		}
	}
	private static LLFabricManager getInstance() {
		return Singleton.getInstance();
	}
	private LLFabricManager(){
		Logger.log(TAG, "Start LLFabricManager");
		LLActivity.selfInstance.AddHandler(_activityListener);
	}
	private void initialize(boolean bDebug){
		Logger.log(TAG, "LLFabricManager initialize");
		// Each call builds a fresh SDK with a new CameraSource and FrameRenderer and hands it to
		// FrxSdk.initialize.
		FrxSdk sdk = new FrxSdk.FrxSdkBuilder(getCurrentActivity())
			.setComponents(new CameraSource(), new FrameRenderer())
			.setDebugMode(bDebug)
			.build();
		FrxSdk.initialize(sdk);
	}
	private Activity getCurrentActivity(){
		return LLActivity.selfInstance;
	}
	public ActivityEvents.ActivityHandler getActivityListener() {
		return _activityListener;
	}
	public static void LLFabricManagerInit(boolean bDebug){
		getInstance().initialize(bDebug);
	}
}
