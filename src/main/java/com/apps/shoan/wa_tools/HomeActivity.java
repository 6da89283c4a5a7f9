package com.apps.shoan.wa_tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.apps.shoan.wa_tools.combined_dm_my_sp_cfu.MainActivity;

/**
 * The launcher: one button per MainActivity screen, and the saved statuses grid below them.
 */
public class HomeActivity extends AppCompatActivity {

    // Buttons in the order of MainActivity's "contentNumber" values 0 to 4.
    static final int[] BUTTONS = {R.id.opt_dm, R.id.opt_my, R.id.opt_sp, R.id.opt_cfu, R.id.opt_ltm};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // The position in BUTTONS becomes the contentNumber extra, so reordering the array changes
        // which screen each button opens.
        for (int i = 0; i < BUTTONS.length; i++) {
            // The listener can capture only an effectively final local, not the loop counter, so
            // each pass takes its own copy.
            final int contentNumber = i;
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    intent.putExtra("contentNumber", contentNumber);
                    startActivity(intent);
                }
            });
        }
    }
}
