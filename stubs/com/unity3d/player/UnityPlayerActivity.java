/*
 * Stand-in for Unity's UnityPlayerActivity, the activity that starts the Unity engine. It only
 * creates the stand-in player view and shows it, so that LLActivity runs its own code.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
