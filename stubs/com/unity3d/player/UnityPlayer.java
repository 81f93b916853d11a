// Stand-in for the Unity engine's player view. It renders nothing: it logs under the tag "UnityPlayer" what reaches
// the player, and each message sent to the game's scripts as "GameObject.method(message)".
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /**
     * Ignores the listener, so its callbacks never fire; Unity calls them on unload and quit.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
    }

    /**
     * Only logs; Unity calls the method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void newIntent(Intent intent) {
        Log.i(TAG, "newIntent " + intent);
    }
}
