/*
 * Static bridge that an engine calls to drive the FRX pipeline and the screen recorder. Init
 * records the caller's current EGL context for later sharing, and then start and stop go to
 * FrxManager. The recorder calls expect FKScreenRecorderCreate first, which stores the recorder
 * and the callback in static fields. Start resets the accumulated timestamp, each ReadPixels call
 * advances it, and End stops the recording and reports through the stored callback.
 */
package unity.facekick.api;

import app.camera.FrxManager;
import app.camera.RecordingCallbackWrapper;
import app.camera.ScreenRecorder2;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

public final class FKAPI {
	static {
		System.loadLibrary("native");
	}
	public native static void FKSetFrameBufferTexture(int width, int height,int textureId, int framebufferObjID);
	
	public static EGLContext unityContext = EGL14.EGL_NO_CONTEXT;
	
	public static void FKInitFRX(){
		// unityContext is replaced only when the calling thread has a current context. Otherwise
		// it keeps its previous value.
		EGLContext context = EGL14.eglGetCurrentContext();              
        if (context != EGL14.EGL_NO_CONTEXT) {                            
        	unityContext = context;
        	Log.wtf("MyTAG", "EGL14_Context_FKInitFRX : " + context.toString());
        }
		FrxManager.getInstance().initFrx();
	}
	public static void FKStartFRX(){
		FrxManager.getInstance().startFrx();
	}
	public static void FKStopFRX(){
		FrxManager.getInstance().stopFrx();
	}
	
	public static int FKGetTexure(){
		int texture = 1;
		return texture;
	}
	
	private static int[] videoFrameSize = new int[2];
	public static int[] FKGetVideoFrame(){
		videoFrameSize[0] = 640;
		videoFrameSize[1] = 480;
		
		return videoFrameSize;
	}
	
	public static ScreenRecorder2 screenRecorder;
	public static ILLLibSetCallback mCallback;
	static long frameTimestamp = 0;
	public static String FKScreenRecorderCreate(int width, int height, int frameWidth, int frameHeight, ILLLibSetCallback callback){
		mCallback = callback;
		// The height is capped at 1280 and the width is scaled to keep the aspect ratio. For
		// example, a 1080x1920 frame gives a height of 1280 and a width of (1280/1920)*1080 = 720.
		final int screenRecorderHeight = Math.min(frameHeight, 1280);
		final int screenRecorderWidth  = (int)(((float)screenRecorderHeight / frameHeight) * frameWidth);

		screenRecorder = new ScreenRecorder2(LLActivity.selfInstance, width, height, screenRecorderWidth, screenRecorderHeight);
		// Registering the recorder lets it receive the host activity's lifecycle events.
		LLActivity.selfInstance.AddHandler(screenRecorder);
		
		return screenRecorder.prepare();
	}
	public static void FKScreenRecorderStart(){
		if(screenRecorder != null){ 
			// Zeroing the timestamp makes each new recording start from zero.
			frameTimestamp = 0;
			screenRecorder.start();
		}
	}
	
	public static void FKScreenRecorderEnd(){
		// Completion is reported through the callback saved at create time.
		if(screenRecorder != null) screenRecorder.stop(new RecordingCallbackWrapper(mCallback));
	}
	
	public static void FKScreenRecorderReadPixels(float timestamp){
		if(screenRecorder != null){
			// Each call adds its frame time in seconds, converted to nanoseconds. For example,
			// 0.0333 adds about 33,300,000, so the timestamps grow monotonically while the values
			// stay positive.
			frameTimestamp += (long) (timestamp * 1000000000.0f);
			screenRecorder.onFrame(frameTimestamp);
		}
	}
	
	public static void FKScreenRecorderShareVideo(ILLLibSetCallback callback){
	}
}
