package org.cocos2dx.lua;

import android.view.ViewGroup;

/**
 * Stops the opening video that PlayVideoTask shows and removes it from the screen; nothing to do
 * when it is already gone. Runs on the UI thread.
 */
public class StopVideoTask implements Runnable {

    @Override
    public void run() {
        // videoView is set and cleared together with videoLayout, so one check covers both.
        // Clearing them turns a second stop into a no-op.
        if (PlayVideoTask.videoLayout != null) {
            PlayVideoTask.videoView.stopPlayback();
            ((ViewGroup) PlayVideoTask.videoLayout.getParent()).removeView(PlayVideoTask.videoLayout);
            PlayVideoTask.videoLayout = null;
            PlayVideoTask.videoView = null;
        }
    }
}
