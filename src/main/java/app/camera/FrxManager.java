/*
 * Singleton that connects one host activity's lifecycle to an EffectRenderer. initFrx registers
 * the activity held in LLActivity.selfInstance: it stores the activity, adds itself as the
 * application's activity lifecycle callbacks and, for an LLActivity, as that activity's handler.
 * startFrx then builds the renderer, asks for the camera permission when needed and creates its
 * surface. Later pause, resume, destroy and activity-result events are forwarded to the renderer.
 * Each newly created activity replaces the stored one, which is cleared again when that activity
 * is destroyed.
 */
package app.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.beldavel.LLActivity.LLActivity;

/**
 * FRX Manager
 *
 */


public class FrxManager implements ActivityEvents.ActivityHandler, FrxEvents.Listener,Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static FrxManager instance;
    /**
     * Null until initFrx or onActivityCreated stores an activity; set back to null when that
     * activity is destroyed.
     */
    private Activity activity;
    private EffectRenderer renderer;

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    static public synchronized FrxManager getInstance() {
        if (instance == null) {
            instance = new FrxManager();
        }
        return instance;
    }

    public Activity getActivity(){
        return activity;
    }

    public void initFrx(){
        Log.wtf("MyTAG","initFRX");
        // If LLActivity.selfInstance is null, the stored activity stays null and a later startFrx
        // does nothing.
        this.registerActivity(LLActivity.selfInstance);
    }

    public void startFrx(){
        Log.wtf("MyTAG","startFRX");

        final Activity theActivity =  getActivity();

        if (theActivity != null) {
            // renderer is created only here, so stopFrx and handleActivityResult require startFrx
            // to have run; the activity events before it pass it by.
            renderer = new EffectRenderer(this);

            // Request the camera permission on API 23+ when it is not granted yet.
            if ((android.os.Build.VERSION.SDK_INT >= 23) && !PermissionUtils.hasCameraPermission()) {
                // The renderer still runs onCreate right away; the user's answer is handled later
                // by handleActivityResult under the same request code.
                PermissionUtils.requestPermissions(theActivity, PERMISSION_REQUEST_CAMERA, android.Manifest.permission.CAMERA);
            }
            renderer.onCreate();
            renderer.surfaceCreated(null);
        }
    }

    private void registerActivity(Activity instance) {
        // Stored even when null, so passing null clears the current activity.
        this.activity = instance;
        Log.wtf("MyTAG","registerActivity");

        if (instance != null) {
            // Unregistered first, so repeated calls leave a single registration.
            instance.getApplication().unregisterActivityLifecycleCallbacks(this);
            instance.getApplication().registerActivityLifecycleCallbacks(this);
            if (instance instanceof LLActivity) {
                LLActivity activity = (LLActivity)instance;
                Log.wtf("MyTAG","activity : " + activity);
                Log.wtf("MyTAG","FKFenriroManager.sharedManager() : " + FrxManager.getInstance());
                activity.AddHandler(FrxManager.getInstance());
            }
        }
    }

    public void stopFrx(){
        // Only the surface is torn down; renderer stays set, so onPause and onResume keep
        // forwarding to it.
        renderer.surfaceDestroyed(null);
    }

    /*******************************************************/
    /**********************FRX Handlers*********************/
    /*******************************************************/
    @Override
    public void showMessageDialog(String s) {}

    /**
     * These listener callbacks, and showMessageDialog above, do nothing here.
     */
    @Override
    public void showCameraFps(String s) {}

    @Override
    public void showFrxFps(String s) {}

    @Override
    public void showOptionsDialog() {}

    @Override
    public void closeActivity() {}



    /*******************************************************/
    /*****************FRX Activity Handler******************/
    /*******************************************************/
    final private static int PERMISSION_REQUEST_CAMERA = 10072;
    /**
     * Returns true for the camera request whether permission was granted or denied, and false for
     * any other code.
     */
    public boolean handleActivityResult(int requestCode) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                if (PermissionUtils.hasCameraPermission()) {
                    renderer.onCameraPermissionGranted();
                } else {
                    renderer.onCameraPermissionDenied();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled only when it answers the camera request, so other results reach the later handlers.
        return handleActivityResult(requestCode);
    }

    @Override
    public void onPause() {
        if (renderer != null) renderer.onPause();
    }

    @Override
    public void onResume() {
        if (renderer != null) renderer.onResume();
    }

    @Override
    public void onStop() {

    }

    /**
     * Does the same teardown as stopFrx, but is skipped when startFrx never ran.
     */
    @Override
    public void onDestroy() {
        if (renderer != null) renderer.surfaceDestroyed(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Any activity created in the application becomes the stored one, replacing the previous
        // one.
        this.registerActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference when the registered activity is destroyed.
        if (this.activity == activity) this.activity = null;
    }
}
