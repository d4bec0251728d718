/*
 * Plays one video named by the launching intent, and the toolbar's up arrow leaves the screen.
 * onCreate attaches a MediaController to the VideoView, sets the URI and asks for playback at
 * once.
 */
package com.zaltalio.onlinegame.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zaltalio.onlinegame.R;

/**
 * Plays the video whose address comes in the "url" extra, with the standard media controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoView = (VideoView) findViewById(R.id.vvVideo);
        MediaController mediaController = new MediaController(this);
        // Anchoring positions the controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // start may come before the stream is ready. VideoView records the request and begins
        // playing once it has prepared.
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
