/*
 * Builds its layout in code: a full-width VideoView centred in a FrameLayout, with a
 * MediaController anchored to it. It finishes at once when no file was passed, and onDestroy stops
 * playback only if the view was created.
 */
package com.obdelio.Activity.tablet;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays the downloaded audio or video File passed as extra "file" with the platform's VideoView
 * and its media controls; playback starts as soon as the file is ready.
 */
public class MyPlayerActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = (File) getIntent().getSerializableExtra("file");
        // Without the extra there is nothing to play, so the activity closes before any view is
        // made.
        if (file == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Set before the URI is given, so the start cannot be missed once preparation completes.
        videoView.setOnPreparedListener(player -> videoView.start());
        videoView.setVideoURI(Uri.fromFile(file));
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for a missing file.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
