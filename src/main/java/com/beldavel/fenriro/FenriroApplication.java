/*
 * Application subclass that prepares process-wide state once at startup. It hands the asset
 * manager to native code, keeps the application context and builds one FrxComponent, which static
 * getters expose to the rest of the app.
 */
package com.beldavel.fenriro;

import app.camera.FrxComponent;
import app.camera.FrxComponentBuilder;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class FenriroApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Stays null until onCreate runs, so getFrxComponent returns null before then.
     */
    private static FrxComponent frxComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading NativeLib here runs its static initializer, which loads the native library
        // before the first native call.
        NativeLib.setupAssetsManager(getAssets());
        appContext = getApplicationContext();
        frxComponent = new FrxComponentBuilder().build();

        // Called only for its side effect of creating the external files directory
        getExternalFilesDir(null);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static FrxComponent getFrxComponent() {
        return frxComponent;
    }
}
