package com.apps.shoan.wa_tools.savestatus;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.apps.shoan.wa_tools.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the saved status at the grid position "id"; a video is handed to VideoActivity.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen);

        // The folder is listed and filtered as SavedStatusFragment does, so "id" names the same
        // file as the tapped cell.
        String folder = Environment.getExternalStorageDirectory() + "/WA_Tools/Status/Images/";
        // The grid's position matching relies on both this listing and SavedStatusFragment listing
        // the folder in the same order.
        String[] files = new File(folder).list();
        ArrayList<String> paths = new ArrayList<>();
        for (String file : files) {
            if (SavedStatusFragment.IsSupportedFile(folder + file)) {
                paths.add(folder + file);
            }
        }
        // If "id" is absent from the intent, the first supported file opens.
        String path = paths.get(getIntent().getIntExtra("id", 0));

        // Only .mp4 counts as a video, matched case-insensitively, so "C.MP4" also goes to
        // VideoActivity.
        if (path.toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("videoPath", path);
            startActivity(intent);
            // Finishing here makes Back from the player return to the grid rather than to an empty
            // full-screen view.
            finish();
            return;
        }

        ImageView imageView = findViewById(R.id.fullImage);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
