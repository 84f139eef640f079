/*
 * Stand-in for Unity's player view (com.unity3d.player.UnityPlayer), the engine that hosts the
 * plug-ins on a device. It is not rebuilt here: it is a plain view, so the plug-ins can run under
 * Robolectric without the engine.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }
}
