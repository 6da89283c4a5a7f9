/*
 * Shows the statuses saved under WA_Tools/Status/Images/ on external storage as a three-column
 * grid. Every onResume rescans the folder, giving each entry a GridObject with its full path and
 * status type 1. Only entries whose extension is in AppConstant.FILE_EXTN reach a new
 * ImageGalleryAdapter. onCreateView must run before the scan, since the scan writes into the
 * RecyclerView it looks up.
 */
package com.apps.shoan.wa_tools.savestatus;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.apps.shoan.wa_tools.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SavedStatusFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<Uri> path = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opts this fragment into the host's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        // Rescanning on every resume picks up files added to the folder while the fragment was
        // away.
        setupRecycleView();

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_saved_status, container, false);

        recyclerView = view.findViewById(R.id.rv);

        return view;
    }

    private ArrayList<GridObject> gridObjects;

    public void setupRecycleView() {

        gridObjects = new ArrayList<>();
        gridObjects.clear();

        //saved statuses folder on sdcard
        final String targetPath = Environment.getExternalStorageDirectory()
                + "/WA_Tools/Status/Images/";
        // The path already ends with '/', so each file name is appended directly.
        String folderPath = targetPath.trim();
        File targetDirectory = new File(folderPath);
        // list() gives bare names in no guaranteed order, or null if the folder is missing or
        // unreadable, in which case no adapter is set.
        final String[] files = targetDirectory.list();


        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String file = files[i];
                String filePath = folderPath + file;

                GridObject gridObject = new GridObject();

                gridObject.setImageUrl(filePath);

                // The adapter's tap handler passes this value to FullScreenActivity as
                // "statusType".
                gridObject.setStatusType(1);

                this.path.add(Uri.parse(filePath));


                // Unsupported files are left out of the grid.
                if (IsSupportedFile(filePath)) {
                    gridObjects.add(gridObject);
                }

            }


            // Each scan builds a fresh adapter that replaces the previous one.
            ImageGalleryAdapter imageGalleryAdapter = new ImageGalleryAdapter(getContext(), gridObjects);
            recyclerView.setAdapter(imageGalleryAdapter);

            // Three columns match ImageGalleryAdapter's cells, which are a third of the screen
            // width.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

    }


    static boolean IsSupportedFile(String filePath) {
        // Takes the text after the last dot, or the whole path when there is no dot, lowercases it
        // ("a.JPG" gives "jpg") and tests it with FILE_EXTN's contains.
        String ext = filePath.substring((filePath.lastIndexOf(".") + 1), filePath.length());

        if (AppConstant.FILE_EXTN
                .contains(ext.toLowerCase(Locale.getDefault())))
            return true;
        else
            return false;
    }

    public int getScreenWidth() {
        int columnWidth;
        // getActivity() is used here, so this works only while the fragment is attached.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        final Display display = wm.getDefaultDisplay();

        Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        columnWidth = point.x;
        return columnWidth;
    }
}
