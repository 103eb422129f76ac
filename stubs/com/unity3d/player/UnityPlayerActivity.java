package com.unity3d.player;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the Unity engine's activity (not the engine): a FragmentActivity, as PermissionX
 * needs, that shows a UnityPlayer view where the game would render.
 */
public class UnityPlayerActivity extends FragmentActivity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Unlike Unity's activity, this forwards no lifecycle to the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
