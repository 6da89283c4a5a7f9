/*
 * Feeds a RecyclerView with square cells, one per GridObject in the list it is given, each a third
 * of the screen width on both sides. onCreateViewHolder inflates the cell layout and sizes it, and
 * onBindViewHolder hands the object at that position to a ViewHolder. The ViewHolder picks a
 * decode path from the file's extension and shows either the decoded picture or a video frame. A
 * tap opens FullScreenActivity with the cell's position and status type. The adapter fields
 * mediaType and HEIGHT are shared by all holders and are overwritten on every bind.
 */
package com.apps.shoan.wa_tools.savestatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.shoan.wa_tools.Item;
import com.apps.shoan.wa_tools.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<GridObject> mValues ;
    /**
     * mediaType holds only the type of the most recently bound cell, so it is read straight after
     * it is set and never relied on later.
     */
    Integer columnWidth, mediaType = 0;

    String HEIGHT;

    ArrayList<Integer> selectedList = new ArrayList<>();
    Boolean selectStatus =false;

    /**
     * Keeps a reference to the caller's list, so item count and binding read whatever the list
     * holds at that moment.
     */
    public ImageGalleryAdapter(Context context, ArrayList<GridObject> list) {
        mValues = list;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(mContext).inflate(R.layout.single_grid, parent, false);

        // The inflated view's own params are resized, so this must run after inflate has attached
        // them.
        view.setLayoutParams(getGridItemLayoutParams(view));

        return new ViewHolder(view);
    }

    /**
     * Inflating with the parent supplies the params reused here; both sides become a third of the
     * screen width by integer division, e.g. 1080 px gives 360 × 360 and 1081 px also gives 360.
     */
    private ViewGroup.LayoutParams getGridItemLayoutParams(View view) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getScreenWidth() / 3;
        layoutParams.height = getScreenWidth()/3;
        return layoutParams;
    }

    /**
     * Returns the default display's width in pixels; where Display.getSize is missing
     * (NoSuchMethodError), the older getWidth and getHeight are read instead, and only x is
     * returned.
     */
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
        // This local shadows the columnWidth field, which this method leaves untouched.
        columnWidth = point.x;
        return columnWidth;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * One holder per recycled cell view; it listens for both taps and long presses on the whole
     * cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

        private ImageView imageView,tickView;
        private View alphaView;
        private TextView textView;
        private RelativeLayout relativeLayout;
        private GridObject gridObject;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            imageView = itemView.findViewById(R.id.gridImage);
            tickView = itemView.findViewById(R.id.gridTick);
            alphaView = itemView.findViewById(R.id.alphaView);

            // Tick and overlay start hidden on every new holder, and nothing in this class shows
            // them again.
            tickView.setVisibility(View.INVISIBLE);
            alphaView.setVisibility(View.INVISIBLE);

        }

        public void setData(GridObject gridObject) {

            // The path below is read through mValues at getAdapterPosition rather than from this
            // argument, so both must name the same item.
            this.gridObject = gridObject;

            // Type comes from the path's extension; a "gif" yields 2 and is decoded as a photo,
            // which shows its first frame.
            mediaType = FileType(mValues.get(getAdapterPosition()).getImageUrl());


            // Any extension other than mp4 or gif falls into 0 and is decoded as a picture.
            if (mediaType == 0 || mediaType == 2) {
                //0 for photo, 2 for gif
                File imgFile = new File(mValues.get(getAdapterPosition()).getImageUrl());


                Bitmap b = null;
                // try-with-resources closes the stream; a missing file throws
                // FileNotFoundException, is logged, and leaves b null, as does undecodable data,
                // so a reused holder shows no picture instead of the previous one.
                try (FileInputStream in = new FileInputStream(imgFile)) {
                    b = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(b);

            } else if (mediaType == 1) {

                //1 for video
                HEIGHT = String.valueOf(columnWidth);
                // createVideoThumbnail returns null for an unreadable video, which clears the cell.
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(mValues.get(getAdapterPosition()).getImageUrl(), MediaStore.Video.Thumbnails.MINI_KIND);
                Bitmap thumb = frame == null ? null : Bitmap.createBitmap(frame);
                imageView.setImageBitmap(thumb);
            }
        }

        @Override
        public void onClick(View v) {

            // The position goes out as "id", so FullScreenActivity and this adapter must index the
            // same list in the same order.
            Intent intent = new Intent(mContext, FullScreenActivity.class);
            intent.putExtra( "id", getAdapterPosition() );
            intent.putExtra( "statusType", mValues.get(getAdapterPosition()).getStatusType() );
            // NEW_TASK lets the start succeed even when mContext is not an Activity context.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            mContext.startActivity(intent);

        }

        @Override
        public boolean onLongClick(View v) {



            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    public interface ItemListener {
        void onItemClick(Item item);
    }


    //Method to identify file type

    private int FileType (String path) {

        // The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
        // whole path is used, e.g. "clip.MP4" gives 1, "a.gif" gives 2, "a.jpg" or "noext" gives
        // 0.
        String ext = path.substring((path.lastIndexOf(".") + 1), path.length());

        if (ext.toLowerCase(Locale.getDefault()).contentEquals("mp4")) {
            return 1;
        } else if (ext.toLowerCase(Locale.getDefault()).contentEquals("gif")) {
            return 2;
        }

        return 0;
    }
}
