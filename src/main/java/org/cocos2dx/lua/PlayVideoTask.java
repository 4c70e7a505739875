/*
 * Plays a raw-resource video over the whole activity, beneath a skip button that comes from an
 * inflated layout. run first calls StopVideoTask, so any earlier video is stopped and detached. It
 * then puts a new VideoView into the layout's relative container and points it at the raw resource
 * that resourceType selects. Finally it adds the layout on top of the activity's content. The
 * layout and view are kept in static fields that StopVideoTask reads and clears, and both
 * completion and the skip button route through StopVideoTask.
 */
package org.cocos2dx.lua;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dm.cyzz.pushdh.R;

import org.xy.util.RawResourceUtil;

/**
 * Shows the opening video over the game with its skip button; skipping or the video's end
 * removes it (StopVideoTask). Runs on the UI thread.
 */
public class PlayVideoTask implements Runnable {
    /**
     * Static so StopVideoTask can reach the showing video without holding this task; StopVideoTask
     * treats a non-null videoLayout as "a video is showing".
     */
    static View videoLayout;
    static VideoView videoView;
    /**
     * Key given to RawResourceUtil.getRawResourceId to choose which raw video plays.
     */
    private final String resourceType;

    public PlayVideoTask(String resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public void run() {
        // a second play takes the place of the first
        new StopVideoTask().run();
        AppActivity activity = AppActivity.activity;
        View layout = LayoutInflater.from(activity).inflate(R.layout.opening_video, null);
        RelativeLayout videoViewRelative = (RelativeLayout) layout.findViewById(R.id.videoViewRelative);
        VideoView video = new VideoView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // below the skip button
        videoViewRelative.addView(video, 0, params);
        video.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + RawResourceUtil.getRawResourceId(resourceType)));
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                new StopVideoTask().run();
            }
        });
        layout.findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StopVideoTask().run();
            }
        });
        // addContentView places the layout over the existing content instead of replacing it.
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The statics are set only after the layout is attached, so StopVideoTask's getParent() is
        // non-null whenever videoLayout is.
        videoLayout = layout;
        videoView = video;
        video.start();
    }
}
