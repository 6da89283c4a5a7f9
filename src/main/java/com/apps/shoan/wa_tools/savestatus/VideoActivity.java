/*
 * Plays one video full screen: onCreate reads the file path from the "videoPath" extra, hands it
 * to the VideoView and starts playback, and pressing back stops playback before the activity
 * finishes.
 */
package com.apps.shoan.wa_tools.savestatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.apps.shoan.wa_tools.R;

public class VideoActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ss_video);

        videoView = findViewById(R.id.videoView);

        String path = getIntent().getExtras().getString("videoPath");

        videoView.setVideoPath(path);

        videoView.start();
    }

    @Override
    public void onBackPressed() {

        videoView.stopPlayback();

        super.onBackPressed();
    }
}
