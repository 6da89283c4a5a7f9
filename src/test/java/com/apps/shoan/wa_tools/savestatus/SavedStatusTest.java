/*
 * Builds WA_Tools/Status/Images on Robolectric's external storage with two photos, a text file and
 * a video whose metadata and frame are registered with ShadowMediaMetadataRetriever. It then
 * checks the home grid, FullScreenActivity, VideoActivity and ImageGridAdapter against that
 * folder. Each file is told apart by the width it shows, 10 for a.png, 20 for b.jpg and 30 for the
 * frame of c.mp4, so no test depends on the order File.list returns names in.
 */
package com.apps.shoan.wa_tools.savestatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.apps.shoan.wa_tools.R;
import com.apps.shoan.wa_tools.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved statuses: photos 10 and 20 pixels wide, a video whose frame is 30 wide, and a text
 * file that the grid leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedStatusTest {

    private File folder;

    @Before
    public void saveStatuses() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "WA_Tools/Status/Images");
        // mkdirs returns false if the folder already exists, so each test must begin without it.
        assertTrue(folder.mkdirs());
        photo("a.png", 10);
        new File(folder, "notes.txt").createNewFile();
        photo("b.jpg", 20);
        String video = new File(folder, "c.mp4").getPath();
        new File(video).createNewFile();
        // c.mp4 is an empty file; reads of its path get these registered values instead, including
        // a 30 by 30 frame at 1000000 microseconds, one second into its 2000 ms length.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "30");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
    }

    /**
     * Writes a square bitmap, width by width, as PNG for a ".png" name and as JPEG at quality 100
     * otherwise.
     */
    private void photo(String name, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
                    .compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * Gives null when the ImageView holds a BitmapDrawable with no bitmap, which is how an empty
     * cell is counted.
     */
    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static int shownWidth(View image) {
        return shown(image).getWidth();
    }

    @Test
    public void gridShowsStatusesAndOpensEachFullScreen() throws Exception {
        Activity home = StartApp.launch();
        RecyclerView grid = home.findViewById(R.id.rv);
        // Three of the four files have a listed extension; all three cells are laid out in a grid
        // three columns wide.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        int[] widths = new int[3];
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            widths[i] = shownWidth(cell.findViewById(R.id.gridImage));
            // The tap must carry the cell position as "id", which FullScreenActivity maps back to
            // a file by listing the folder again.
            cell.performClick();
            Intent tap = shadowOf(home).getNextStartedActivity();
            assertEquals(FullScreenActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(i, tap.getIntExtra("id", -1));

            Activity full = Robolectric.buildActivity(FullScreenActivity.class, tap).setup().get();
            Intent video = shadowOf(full).getNextStartedActivity();
            // Width 30 marks the video: FullScreenActivity passes its path to VideoActivity and
            // finishes; for a photo the full image must match the thumbnail's width.
            if (widths[i] == 30) {
                assertEquals(new File(folder, "c.mp4").getPath(), video.getStringExtra("videoPath"));
                assertTrue(full.isFinishing());
            } else {
                assertEquals(widths[i], shownWidth(full.findViewById(R.id.fullImage)));
            }
        }
        // After sorting, each width appears once, so each file was shown once whatever the listing
        // order.
        Arrays.sort(widths);
        assertEquals("[10, 20, 30]", Arrays.toString(widths));
    }

    @Test
    public void videoPlaysUntilBack() {
        Intent intent = new Intent().putExtra("videoPath", new File(folder, "c.mp4").getPath());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(new File(folder, "c.mp4").getPath(), video.getVideoPath());
        // The player starts on create and moves to STOP once back is pressed and the looper has
        // run.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void gridAdapterMakesSquareCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridObject photo = new GridObject();
        photo.setImageUrl(new File(folder, "b.jpg").getPath());
        GridObject video = new GridObject();
        video.setImageUrl(new File(folder, "c.mp4").getPath());
        ImageGridAdapter adapter = new ImageGridAdapter(activity, Arrays.asList(photo, video));

        GridView gridView = new GridView(activity);
        // The cell side is half the screen width less 3 pixels, by integer division; a 480 pixel
        // screen gives (480 - 3) / 2 = 238.
        int side = (adapter.getScreenWidth() - 3) / 2;
        View photoCell = adapter.getView(0, null, gridView);
        assertEquals(side, photoCell.getLayoutParams().width);
        assertEquals(side, photoCell.getLayoutParams().height);
        assertEquals(20, shownWidth(photoCell));
        // The video cell shows the 30 pixel frame registered for c.mp4.
        assertEquals(30, shownWidth(adapter.getView(1, null, gridView)));
    }

    @Test
    public void unreadableVideoGetsAnEmptyCell() throws Exception {
        // d.mp4 has no metadata or frame registered, so no thumbnail can be read for it.
        File broken = new File(folder, "d.mp4");
        broken.createNewFile();
        RecyclerView grid = StartApp.launch().findViewById(R.id.rv);
        // Four listed files give four cells, and only the unreadable video's cell has no bitmap.
        assertEquals(4, grid.getChildCount());
        int empty = 0;
        for (int i = 0; i < 4; i++) {
            if (shown(grid.getChildAt(i).findViewById(R.id.gridImage)) == null) empty++;
        }
        assertEquals(1, empty);

        GridObject video = new GridObject();
        video.setImageUrl(broken.getPath());
        ImageGridAdapter adapter = new ImageGridAdapter(grid.getContext(), Arrays.asList(video));
        // The adapter alone also leaves the image empty for that video.
        assertNull(shown(adapter.getView(0, null, grid)));
    }
}
