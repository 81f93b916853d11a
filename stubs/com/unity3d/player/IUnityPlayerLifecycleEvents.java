// Stand-in for the Unity engine's lifecycle callback interface: only what the activity implements.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
