/*
 * Runs the Unity player and forwards Android lifecycle events to a list of handlers that callers
 * register with AddHandler and RemoveHandler. It also reports visibility changes to one static
 * callback: false when the app leaves the foreground on stop, and true on the restart that
 * follows. onCreate must run before any handler or callback is registered, because it creates both
 * the handler list and the dispatcher. Pause, stop and destroy notify handlers before calling
 * super, while resume calls super first. onActivityResult stops at the first handler that claims
 * the result.
 */
package com.beldavel.LLActivity;

import app.camera.ActivityEvents;
import app.camera.CallbackDispatcher;
import app.camera.Logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class LLActivity extends UnityPlayerActivity {
    /**
     * Set only after super.onCreate returns, so it stays null until the first creation and then
     * refers to the most recently created instance.
     */
    public static LLActivity selfInstance = null;
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    private static final String TAG = "LLActivity";

    /**
     * Handlers get events in the order they were added. A handler added twice gets each event
     * twice, and RemoveHandler drops only its first occurrence.
     */
    private List<ActivityEvents.ActivityHandler> _handlers;

    @Override
    protected void onCreate(Bundle bundle) {
        // Created before super.onCreate, whose lifecycle callbacks may already add a handler.
        _handlers = new ArrayList<ActivityEvents.ActivityHandler>();
        super.onCreate(bundle);

        selfInstance = this;
        // The static setter LLActivitySetCallbackChangeVisibleState uses this dispatcher, so it
        // may only be called after onCreate. Each new creation replaces the dispatcher with a new
        // instance.
        _callbackChangeVisibleState = new CallbackDispatcher();

        Logger.log(TAG, "Start LLActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        for (ActivityEvents.ActivityHandler handler : _handlers) {
            // A handler that returns true consumes the result, and neither later handlers nor the
            // superclass see it.
            if (handler.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Handlers run before super.onPause, while the player is still active.
        for (ActivityEvents.ActivityHandler handler : _handlers) {
            handler.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Handlers run only after super.onResume has completed.
        for (ActivityEvents.ActivityHandler handler : _handlers) {
            handler.onResume();
        }
    }

    boolean isBackground;

    @Override
    protected void onStop() {
        for (ActivityEvents.ActivityHandler handler : _handlers) {
            handler.onStop();
        }

        // False is sent only when no foreground process lists this package at stop time. The flag
        // records that false was sent, so that onRestart sends true once to match it.
        if(isBackgroundRunning(this))
        {
            isBackground = true;
             _callbackChangeVisibleState.OnCallback(false);
        }

        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        // A stop that happened while the app was still in the foreground leaves the flag false, so
        // no true is sent for it.
        if(isBackground)
        {
            isBackground = false;
            _callbackChangeVisibleState.OnCallback(true);
        }
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        for (ActivityEvents.ActivityHandler handler : _handlers) {
            handler.onDestroy();
        }

        // Emptied after every handler has been told, so the destroyed activity holds no handler
        // references.
        _handlers.clear();
        super.onDestroy();
    }

    public void AddHandler(ActivityEvents.ActivityHandler handler) {
        _handlers.add(handler);
    }

    public void RemoveHandler(ActivityEvents.ActivityHandler handler) {
        _handlers.remove(handler);
    }


    // Returns false only when a foreground process lists this app's package.
    private static boolean isBackgroundRunning(Context context) {
        // ACTIVITY_SERVICE is the constant inherited from Context.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            Logger.log(TAG,"isBackgroundRunning: " + false);
                            return false;
                        }
                    }
                }
            }
        }
        Logger.log(TAG,"isBackgroundRunning: " + true);
        return true;
    }

    private static CallbackDispatcher _callbackChangeVisibleState;

    public static void LLActivitySetDebugEnable(boolean val)
    {
        Logger.setDebugEnabled(val);
    }

    public static void LLActivitySetCallbackChangeVisibleState(ILLLibSetCallback callback)
    {
        _callbackChangeVisibleState.setCallback(callback, CallbackDispatcher.ThreadMode.SaveThread);
    }
}
