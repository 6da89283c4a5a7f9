/*
 * Supplies views for an AdapterView grid from a list of GridObject paths, as square ImageViews
 * sized for two columns. getView reuses convertView when one is offered, otherwise it builds a
 * center-cropped, padded ImageView, then fills it from the path at that position with a decoded
 * picture or, for mp4, a video frame. getItem and getItemId return null and 0, so callers can only
 * identify cells by position. The shared mediaType field is overwritten on each call.
 */
package com.apps.shoan.wa_tools.savestatus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apps.shoan.wa_tools.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<GridObject> itemList;
    Integer columnWidth,mediaType=0;

    String HEIGHT;

    /**
     * Keeps the caller's list itself; getCount and getView read it live.
     */
    public ImageGridAdapter(Context context, List<GridObject> list) {
        itemList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.single_grid, parent, false);

        ImageView imageV = itemLayout.findViewById(R.id.gridImage);

        // Two columns with a 3 px allowance, by integer division: a 1080 px screen gives (1080 -
        // 3) / 2 = 538 px per side.
        columnWidth = (getScreenWidth()-3) / 2;

        ImageView image;
        // Size, scale type and padding are set only when a view is created; a reused convertView
        // keeps them, and only its bitmap is replaced below.
        if( convertView == null ){
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new AbsListView.LayoutParams(columnWidth,columnWidth));
            // Padding is in raw pixels, 8 on each side, so the visible image is 16 px smaller than
            // the cell on each axis.
            image.setPadding(8,8,8,8);//add padding
        }else{
            // The cast holds only because every view this adapter returns is a bare ImageView.
            image = (ImageView) convertView;
        }


        // A "gif" (2) is decoded as a photo, which shows its first frame.
        mediaType = FileType(itemList.get(position).getImageUrl());

        if (mediaType == 0 || mediaType == 2) {
            //0 for photo, 2 for gif
            File imgFile = new  File(itemList.get(position).getImageUrl());


            Bitmap b = null;
            // A missing or undecodable file leaves b null, which clears a recycled view rather
            // than leaving its previous picture.
            try (FileInputStream in = new FileInputStream(imgFile)) {
                b = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            image.setImageBitmap(b);

        }
        else if (mediaType == 1) {

            //1 for video
            HEIGHT = String.valueOf(columnWidth);
            // A null thumbnail from createVideoThumbnail (an unreadable video) clears the view.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(itemList.get(position).getImageUrl(), MediaStore.Video.Thumbnails.MINI_KIND);
            Bitmap thumb = frame == null ? null : Bitmap.createBitmap(frame);
            image.setImageBitmap(thumb);
        }

        // The ImageView itself is the cell.
        return image;
    }

    public int getScreenWidth() {
        int columnWidth;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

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

    //Method to identify file type

    private int FileType (String path) {

        // With no dot, lastIndexOf gives -1 and the whole path becomes the extension; "movie.Mp4"
        // gives 1, "x.gif" gives 2, anything else gives 0.
        String ext = path.substring((path.lastIndexOf(".") + 1), path.length());

        if (ext.toLowerCase(Locale.getDefault()).contentEquals("mp4")) {
            return 1;
        } else if (ext.toLowerCase(Locale.getDefault()).contentEquals("gif")) {
            return 2;
        }

        return 0;
    }

}
