/*
 * Launches the app through StartApp and checks that each home button, in the order of
 * HomeActivity.BUTTONS, starts MainActivity with its own index as the "contentNumber" extra.
 */
package com.apps.shoan.wa_tools;

import android.app.Activity;
import android.content.Intent;

import com.apps.shoan.wa_tools.combined_dm_my_sp_cfu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        Activity home = StartApp.launch();
        for (int i = 0; i < HomeActivity.BUTTONS.length; i++) {
            home.findViewById(HomeActivity.BUTTONS[i]).performClick();
            // Each pass pops the intent queued by its own click, so one button's intent cannot
            // satisfy the next button's check.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("contentNumber", -1));
        }
    }
}
