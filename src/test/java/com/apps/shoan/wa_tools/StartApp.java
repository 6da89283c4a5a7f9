package com.apps.shoan.wa_tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.apps.shoan.wa_tools.combined_dm_my_sp_cfu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (the phone): `mvn -q test -Dtest=StartApp` opens the
 * launcher activity and prints its buttons and the size of the saved statuses grid. The tests
 * start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity home = launch();
        for (int id : HomeActivity.BUTTONS) {
            System.out.println("button: " + ((Button) home.findViewById(id)).getText());
        }
        RecyclerView.Adapter grid = ((RecyclerView) home.findViewById(R.id.rv)).getAdapter();
        // A grid with no adapter set is reported as 0 rather than failing.
        System.out.println("saved statuses: " + (grid == null ? 0 : grid.getItemCount()));
    }

    /** Starts the activity that the manifest names as the launcher, as the phone would. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the manifest rather than named, so the tests follow
        // whichever activity the manifest marks as launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the layout and its listeners exist before any
        // test clicks.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Opens a MainActivity screen the way its button on the home screen does. */
    public static MainActivity screen(int contentNumber) throws Exception {
        Activity home = launch();
        // contentNumber indexes BUTTONS, so it must be 0 to 4.
        home.findViewById(HomeActivity.BUTTONS[contentNumber]).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Builds MainActivity from the exact intent the click queued, extras included.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
