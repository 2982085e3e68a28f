/*
 * Shows video content in a grid beside a list of bins (named playlists). The user can filter
 * videos by bin, drag a video onto a bin to file it, long-press a bin to delete it, and tap a
 * video to play it locally or send it for projection. onCreateView fills the parallel lists
 * binList and binListNames, binds the bin list, then builds video_details (the Subject list) and
 * currDirectory (matching FileInfo entries) from the content provider. Selecting a bin either
 * reloads every video (position 0, "All Videos") or rebuilds both lists from that bin's stored
 * content ids. The grid adapter, the drop handler and the click handlers all index video_details
 * and currDirectory by the same position, and currentIndex is shared by the bin highlight, drop
 * rules and refresh decisions.
 */
package com.ralvatix.one.master.ChildFragmentsForContent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dfoe.one.master.utility.BitmapCache;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.contentprovider.db.pojo.BinListData;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.FileInfo;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.reader.books.Home;
import com.ralvatix.one.reader.books.Subject;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoFragment extends Fragment {
    /**
     * One FileInfo per Subject in video_details, added in the same order, so a grid position maps
     * straight to a file path.
     */
    private FileInfo currDirectory;
    /**
     * The Subjects currently shown in the grid; replaced by a new Home on every refresh, and read
     * directly by VideoGridViewAdapter.
     */
    private Home video_details;
    AlertDialog dialog;
    GridView videoGridView;
    VideoGridViewAdapter adapter;
    BinListAdapter binListAdapter;
    ListView VideoListView;
   /**
    * Position of the selected bin in binList; 0 (the default) means All Videos.
    */
   int currentIndex;
    /**
     * Bin ids kept parallel to binListNames; after getBinListData, index 0 holds -1 for the All
     * Videos entry.
     */
    ArrayList<Integer> binList = new ArrayList<>();
    ArrayList<String> binListNames = new ArrayList<>();
    /**
     * Content-id lists per bin; setContentFromBinid clears it and then uses only entry 0.
     */
    ArrayList<ArrayList<String>> videoIdsList = new ArrayList<>();
    /**
     * Ids of every video row added by refreshVideoList; appended to on each reload.
     */
    private ArrayList<String> contentIdsVideo = new ArrayList<>();
    public VideoFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = inflater;
        View viewMain = layoutInflater.inflate(R.layout.activity_video_tab_layout, null);
        videoGridView = viewMain.findViewById(R.id.videos_list);
        // The bin ids and names must be loaded before loadBinListData binds the adapter that reads
        // them, and loadVideoData must run before the size check below reads video_details.
        getBinListData();
        loadBinListData(viewMain);
        loadVideoData();
        // The grid gets an adapter only when at least one video was found; otherwise it stays
        // empty until a later refresh finds videos and sets one.
        if (video_details.getSubjects().size() > 0) {
            adapter = new VideoGridViewAdapter();
            videoGridView.setAdapter(adapter);
        }
        return viewMain;
    }

    /**
     * Rebuilds the bin ids and names from the database, then prepends -1/"All Videos" so position
     * 0 is the full list and positions 1..n are bins. For example, bins with ids 7 and 9 give
     * binList [-1, 7, 9]. Any exception is caught and ignored; if one is thrown inside the loop,
     * the All Videos entry is not prepended.
     */
    void getBinListData()
    {
        try
        {
            binList.clear();
            binListNames.clear();
            ArrayList<BinListData> binListData=new ArrayList<>();
            ArrayList<String> binContent;
            binListData= HomeScreen.masterDB.getBinListTableForAllContent("1");
       // A null or empty result only skips the loop; the All Videos entry is still added below.
       if(binListData!=null && binListData.size()>0) {
            for (int i = 0; i < binListData.size(); i++) {
                int binListId = binListData.get(i).getBinListId();
                binList.add(binListId);
                binListNames.add(binListData.get(i).getBinListName());
                binContent = HomeScreen.masterDB.getContentForBin(String.valueOf(binListId),"2");
                if (binContent != null) {
                    // Bins with no content add nothing to videoIdsList, so its positions need not
                    // match binList positions.
                    ArrayList<String> binContentList = new ArrayList<String>(binContent.size());
                    if (binContent.size() > 0) {
                        for (int j = 0; j < binContent.size(); j++)
                            binContentList.add(binContent.get(j));
                        videoIdsList.add(binContentList);
                    }
                }
            }
        }
            binList.add(0,-1);
            binListNames.add(0,"All Videos");

        }
        catch (Exception e)
        {

        }

    }
    /**
     * Binds the bin ListView and its click and long-click handlers; the adapter reads binListNames
     * and currentIndex at draw time.
     */
    void loadBinListData(View mainView)
    {
        VideoListView = (ListView) mainView.findViewById(R.id.videos_bin_lists);

        binListAdapter = new BinListAdapter(ContentActivity.mActivity);
        VideoListView.setAdapter(binListAdapter);

        VideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // currentIndex is stored before notifyDataSetChanged so the redraw moves the
                // highlight to the tapped row.
                currentIndex = position;
                if (binListAdapter != null)
                    binListAdapter .notifyDataSetChanged();

                BitmapCache.InitBitmapCache();
                // Position 0 reloads all videos from the content provider; any other position
                // looks up its bin id in the parallel binList.
                if(currentIndex == 0) {
                    refreshVideoList();
                }
                else
                {
                    setContentFromBinid(binList.get(position));
                }



            }
        });
        VideoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // All Videos cannot be deleted; returning true in both branches consumes the long
                // press.
                if(position == 0)
                    return true;
                clearNotificationClearConformationDialog(position);
                return true;
            }
        });
    }
    /**
     * Builds a custom untitled confirmation dialog sized to 35% of screen width and 26% of screen
     * height. For example, a 1920x1200 screen gives a 672-pixel-wide layout with a 312-pixel-high
     * main area. position is captured when the dialog is built and used when Delete is pressed.
     */
    public void clearNotificationClearConformationDialog(int position) {

        final Dialog DialogConformation = new Dialog(ContentActivity.mActivity);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility(DialogConformation.getWindow().getDecorView());
        DialogConformation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_session_connection_deisonnection_layout);

        LinearLayout layout = DialogConformation.findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = (int) (HomeScreen.screenWidth * 0.35);
        layout.setLayoutParams(layoutParams);

        LinearLayout layoutMain = DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams layoutParamsMain = (LinearLayout.LayoutParams) layoutMain.getLayoutParams();
        layoutParamsMain.height = (int) (HomeScreen.screenHeight * 0.26);
        layoutMain.setLayoutParams(layoutParamsMain);

        // btn_Overwrite is bound to the cancel button id and only dismisses; btn_ok is bound to
        // the overwrite id and is relabelled Delete.
        Button btn_Overwrite = DialogConformation.findViewById(R.id.btn_cancel);
        Button btn_ok = DialogConformation.findViewById(R.id.btn_OverWrite);

        // The casts require both button backgrounds to be GradientDrawables; their corners are
        // rounded, and the cancel button is filled white.
        GradientDrawable gradientDrawable = (GradientDrawable) btn_Overwrite.getBackground();
        gradientDrawable.setCornerRadius(50);
        GradientDrawable gradientDrawable1 = (GradientDrawable) btn_ok.getBackground();
        gradientDrawable1.setCornerRadius(50);

        gradientDrawable.setColor(ContentActivity.mActivity.getResources().getColor(R.color.white));
        TextView text = DialogConformation.findViewById(R.id.dialog_message);
        btn_ok.setText("Delete");

        text.setText("Do you want to delete the bin?");

        // Not cancelable, so only the two buttons close the dialog.
        DialogConformation.setCancelable(false);

        btn_ok.setOnClickListener(view -> {
            // After the bin is removed from the database and both lists, the selection returns to
            // All Videos and the full grid is reloaded, so the deleted bin's contents are no
            // longer shown.
            deleteFolderFromPlayList(position);
            currentIndex = 0;
            BitmapCache.InitBitmapCache();
            refreshVideoList();
            DialogConformation.dismiss();
        });

        btn_Overwrite.setOnClickListener(view -> DialogConformation.dismiss());
        DialogConformation.show();
    }
    /**
     * Resets the bitmap cache, then performs a full reload of every video.
     */
    private void loadVideoData() {
        BitmapCache.InitBitmapCache();
        refreshVideoList();
    }
    public void refreshVideoListAfterAddContent()
    {
        // Reloads only while All Videos is selected; when a bin is selected, the grid is left
        // unchanged.
        if(currentIndex == 0) {
            loadVideoData();
        }
    }

    /**
     * Synchronized on the fragment, so two reloads cannot interleave while video_details and
     * currDirectory are being rebuilt. It clears the disk and bitmap caches, resolves the content
     * type id for 'Videos', then turns each matching content row into a Subject.
     */
    private synchronized void refreshVideoList() {
        try {
            Utilities.deleteCache(ContentActivity.mActivity);
            BitmapCache.reFreshCache();
            currDirectory = new FileInfo();
            video_details = new Home();
            Uri contentType_URI = ParamDefaults.CONTENT_TYPES_URI;
            int contentTypeId = 0;
            ContentResolver cr = ContentActivity.mActivity.getContentResolver();
            String contentTypeWhere = "content_type = 'Videos'";
            Cursor cur = cr.query(contentType_URI, new String[]{"content_type_id"}, contentTypeWhere, null, null);
            if (cur != null && cur.moveToFirst()) {
                // Keeps the id from the last matching row; if none match, contentTypeId stays 0
                // and the next query filters on content_type_id = 0.
                do
                    contentTypeId = cur.getInt(0);
                while (cur.moveToNext());
                cur.close();
            }
            // Rows whose vaporize value is 'T' are excluded. Columns are read by position from
            // ParamDefaults.contentTableValues: 0 id, 1 name, 3 file name, 4 encryption status, 5
            // cover page file name.
            cur = cr.query(ParamDefaults.CONTENT_URI, ParamDefaults.contentTableValues, "content_type_id = " + contentTypeId + " AND vaporize <> 'T'", null, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    String fileName = cur.getString(3);
                    // Rows without a file name are skipped, so grid positions need not match
                    // cursor positions.
                    if (fileName != null && !fileName.equalsIgnoreCase("")) {
                        Subject sub = new Subject();
                        sub.setId(cur.getInt(0));
                        sub.setName(cur.getString(1));
                        sub.setEncryptionStatus(cur.getString(4));
                        // A null encryption_status throws here, and the outer catch ends the load
                        // with the subjects gathered so far.
                        String encryptionStatus = cur.getString(cur.getColumnIndex("encryption_status"));
                        if (encryptionStatus.equalsIgnoreCase("T") || encryptionStatus.equalsIgnoreCase("F")) {
                            sub.setEncryptionStatus(cur.getString(4));
                        }
                        sub.setCoverPageFileName(cur.getString(5));
                        // The path is CONTENT_DIRECOTY, then the portal user id, then "/" and the
                        // file name.
                        sub.setFilePath(ParamDefaults.CONTENT_DIRECOTY + HomeScreen.smsp.getSpPortalUserId() + "/" + fileName);
                        // File type is the text after the last dot; "lesson.mp4" gives "mp4", and
                        // a name with no dot gives the whole name, since lastIndexOf returns -1.
                        sub.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        contentIdsVideo.add(String.valueOf(cur.getInt(0)));
                        video_details.addSubject(sub);
                    }
                }
                while (cur.moveToNext());
                cur.close();
            }

            // Builds currDirectory in the same order as the subjects, so FileInfo i belongs to
            // subject i.
            for (int i = 0; i < video_details.getSubjects().size(); i++) {
                currDirectory.addFile(new FileInfo(video_details.getSubjects().get(i).getFilePath()));
            }

            // An existing adapter is only notified, because it reads the new video_details
            // directly; a new one is created only when videos exist.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else if (video_details.getSubjects().size() > 0) {
                adapter = new VideoGridViewAdapter();
                videoGridView.setAdapter(adapter);
            }
        }
        catch (Exception e)
        {

        }

    }
    /**
     * Deletes by the bin's id, then removes the same position from both parallel lists so they
     * stay aligned. The id must be read before the removals.
     */
    void deleteFolderFromPlayList(int pos)
    {
        HomeScreen.masterDB.deleteDataFromPlayList(binList.get(pos));
        binListNames.remove(pos);
        binList.remove(pos);
        binListAdapter.notifyDataSetChanged();
    }
    /**
     * Renders binListNames as rows, highlighting currentIndex, and gives each row other than the
     * selected one and All Videos a drop target for grid cells.
     */
    public class BinListAdapter extends BaseAdapter {
        Context context;
        public BinListAdapter(Context mContext) {
            context = mContext;
        }
        public int getCount() {
            return binListNames.size();
        }
        /**
         * Returns the bin name, or null for negative positions.
         */
        public Object getItem(int position) {
            if (binListNames == null) {
                return null;
            }
            if (position < 0) {
                return null;
            }
            else
                return binListNames.get(position);
        }
        /**
         * Sets the selection but does not redraw; the caller must call notifyDataSetChanged.
         */
        public void setSelectedItem(int position) {
            currentIndex = position;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new row is inflated on every call instead of reusing convertView, so each row gets a
         * drag listener bound to its own final position. Vertical margins are 2% of screen height,
         * for example 24 pixels on a 1200-pixel-high screen.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater vi;
            vi = (LayoutInflater) ContentActivity.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.inflater_bookbin_bin, null);

            TextView textViewBookBinName = (TextView) convertView.findViewById(R.id.textViewBookBinName);
            int padding = (int) (HomeScreen.screenHeight * 0.02);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(0, padding, 0, padding);

            textViewBookBinName.setLayoutParams(layoutParams);
            convertView.setTag(position);
            LinearLayout main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
            if (position == currentIndex) {
                main_layout.setBackgroundResource(R.color.bg_blu);
            } else {
                main_layout.setBackgroundResource(R.color.transprent_90);
            }

            if (binListNames != null && binListNames.size() >= position) {
                textViewBookBinName.setText(binListNames.get(position));

            }
            main_layout.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // Only other, real bins accept drops
                    if (position == currentIndex || position <= 0)
                        return false;
                    // For accepted rows, ACTION_DRAG_STARTED falls through to return true, which
                    // registers the row for the rest of the drag.
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            // Do nothing
                            break;

                        case DragEvent.ACTION_DRAG_ENTERED:
                            // Entering a target plays the zoom animation and switches to the
                            // drag-highlight colour; exiting or ending the drag restores the
                            // unselected colour.
                            Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_zoom_out_animation);
                            zoomInAnimation.reset();
                            v.clearAnimation();
                            v.startAnimation(zoomInAnimation);
                            v.setBackgroundResource(R.color.listviewGargSelectedColor);
                            return true;

                        case DragEvent.ACTION_DRAG_LOCATION:
                            // Ignore the event
                            break;

                        case DragEvent.ACTION_DRAG_EXITED:
                            v.clearAnimation();
                            v.setBackgroundResource(R.color.listviewUnselectedColor);
                            return true;
                        case DragEvent.ACTION_DROP:
                            v.clearAnimation();

                            // Gets the item containing the dragged data
                            LinearLayout draggedToppings = (LinearLayout) event.getLocalState();
                            // The local state is the grid cell passed to startDrag, and its tag is
                            // the grid position set in getView, which indexes video_details.
                            int contentIndex = (int) draggedToppings.getTag();

                            int subjectID = video_details.getSubjects().get(contentIndex).getId();

                            int binId = binList.get(position);
                            // A result of -1 means the insert failed, so no success toast is
                            // shown.
                            long result = HomeScreen.masterDB.insertDataIntoPlayListItemsTable(subjectID, binId);
                            if (result != -1) {
                                if (position != currentIndex)
                                    Toast.makeText(context, "Successfully added in " + binListNames.get(position), Toast.LENGTH_SHORT).show();
                            }
                            // With a real bin selected, the video is also removed from that bin
                            // and the bin is reloaded, so the drag moves it. From All Videos, it
                            // only copies. For example, with currentIndex 2 (bin id 9), dropping
                            // on position 1 (bin id 7) inserts into 7, deletes from 9, and redraws
                            // bin 9 without it.
                            if (currentIndex > 0) {
                                HomeScreen.masterDB.deleteContentIdFromPlaylistItems(binList.get(currentIndex), subjectID);
                                setContentFromBinid(binList.get(currentIndex));
                            }
                                if (binListAdapter != null)
                                    binListAdapter.notifyDataSetChanged();


                            Log.d("Response response", String.valueOf(result));
                            break;

                        // Resets the background on every accepting row when the drag finishes,
                        // whether or not it was dropped there.
                        case DragEvent.ACTION_DRAG_ENDED:
                            v.setBackgroundResource(R.color.listviewUnselectedColor);
                            return true;

                        default:
                            return false;
                    }
                    return true;
                }

            });
            return convertView;
        }
    }
    /**
     * Reloads bin ids and names and redraws the list; currentIndex is left as it was.
     */
    public void refreshBinList(){
        getBinListData();
        if (binListAdapter != null)
                binListAdapter.notifyDataSetChanged();


    }
    /**
     * Replaces the grid contents with one bin's videos. It clears the caches and lists, fetches
     * the bin's content ids, joins them into a comma-separated string, loads their Subjects, and
     * rebuilds currDirectory in the same order. An empty bin leaves video_details empty, so an
     * existing grid shows nothing.
     */
    private void setContentFromBinid(int binId) {
        Utilities.deleteCache(ContentActivity.mActivity);
        BitmapCache.reFreshCache();
        currDirectory = new FileInfo();
        video_details = new Home();
        // Cleared first so that entry 0 holds only this bin's ids.
        videoIdsList.clear();
        ArrayList<String> binContent= HomeScreen.masterDB.getContentForBin(String.valueOf(binId),"2");
        if(binContent != null)
        {
            ArrayList<String> binContentList = new ArrayList<String>(binContent.size());
            if(binContent.size() >0) {
                for (int i = 0; i < binContent.size(); i++)
                    binContentList.add(binContent.get(i));
                videoIdsList.add(binContentList);
            }
        }
        String subjectIds = "";
        if(videoIdsList.size()>0) {
            // Starts with the first id and adds ", id" for each remaining one; ["12","15","20"]
            // becomes "12,15,20".
            subjectIds = videoIdsList.get(0).get(0);
            for (int i = 1; i < videoIdsList.get(0).size(); i++)
                subjectIds=subjectIds+","+videoIdsList.get(0).get(i);
            ArrayList<Subject> subjectList = HomeScreen.masterDB.getContentDetailsByContentids(subjectIds,2);
            if(subjectList != null && subjectList.size()>0)
            {
                for (int i = 0; i < subjectList.size(); i++) {
                    video_details.addSubject(subjectList.get(i));
                }
            }
        }
        for (int i = 0; i < video_details.getSubjects().size(); i++) {
            currDirectory.addFile(new FileInfo(video_details.getSubjects().get(i).getFilePath()));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else if (video_details.getSubjects().size() > 0) {
            adapter = new VideoGridViewAdapter();
            videoGridView.setAdapter(adapter);
        }

    }
    /**
     * Reads video_details on every call rather than holding its own copy, so swapping
     * video_details and calling notifyDataSetChanged shows the new list.
     */
    private class VideoGridViewAdapter extends BaseAdapter {
        ArrayList<String> arrayList = null;
        public VideoGridViewAdapter() {
            super();
        }

        @Override
        public Object getItem(int position) {
            return video_details.getSubjects().get(position);
        }
        @Override
        public int getCount() {
            return video_details.getSubjects().size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder from a recycled cell. New cells are squares 20% of screen width,
            // for example 384x384 pixels on a 1920-pixel-wide screen.
            ViewHolderGridView viewholder = null;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) ContentActivity.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.video_layout_fragment, null);
                viewholder = new ViewHolderGridView();
                viewholder.book_view = (LinearLayout) convertView.findViewById(R.id.videoview);
                int width = (int) (HomeScreen.screenWidth * 0.2);
                int height = (int) (HomeScreen.screenWidth * 0.2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                viewholder.book_view.setLayoutParams(layoutParams);

                viewholder.textViewVideoName = (TextView) convertView.findViewById(R.id.textViewVideoName);

                viewholder.imageViewVideoThumbnail = (ImageView) convertView.findViewById(R.id.imageViewVideoThumbnail);
                // icon is the same view as book_view; it carries the position tag and the click
                // and drag listeners.
                viewholder.icon = (LinearLayout) convertView.findViewById(R.id.videoview);
                convertView.setTag(viewholder);
            } else
                viewholder = (ViewHolderGridView) convertView.getTag();

            String coverPageFileName = video_details.getSubjects().get(position).getCoverPageFileName();

            // A null cover name, the literal text "null", a missing file, or a failed decode all
            // show the placeholder. BitmapFactory returns null for undecodable files, which throws
            // on getWidth and lands in the catch.
            if (coverPageFileName != null) {
                if (coverPageFileName.equals("null")) {
                    viewholder.imageViewVideoThumbnail.setImageResource(R.drawable.ic_book_bin2);
                } else {
                    File thumbFile = new File(ParamDefaults.CONTENT_DIRECOTY + HomeScreen.portalUid + "/" + video_details.getSubjects().get(position).getCoverPageFileName());
                    if (thumbFile.exists()) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
                            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                            Canvas canvas = new Canvas(output);
                            final Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            // The clamped BitmapShader paints the image inside the rounded
                            // rectangle, giving 15-pixel corners.
                            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                            // Draw the thumbnail with rounded corners
                            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 15.0f, 15.0f, paint);
                            viewholder.imageViewVideoThumbnail.setImageBitmap(output);
                        } catch (Exception e) {
                            viewholder.imageViewVideoThumbnail.setImageResource(R.drawable.ic_book_bin2);
                        }
                    } else {
                        viewholder.imageViewVideoThumbnail.setImageResource(R.drawable.ic_book_bin2);
                    }
                }
            } else {
                viewholder.imageViewVideoThumbnail.setImageResource(R.drawable.ic_book_bin2);
            }
            viewholder.textViewVideoName.setText(video_details.getSubjects().get(position).getName());
            final LinearLayout viewConvertView = viewholder.icon;
            // The tag is rewritten on every bind so a recycled cell carries its current position.
            viewConvertView.setTag(position);
            // Long-press starts a drag with no clip data, passing the cell itself as local state
            // for the bin rows' ACTION_DROP. It returns false when currDirectory has no file at
            // that index.
            viewConvertView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    int index = ((Integer) view.getTag()).intValue();
                    FileInfo selectedFile = currDirectory.getFile(index);
                    if(selectedFile == null)
                        return false;
                    String filePath="";
                    Log.i("HomeScreen", " clicked item is " + selectedFile.getPathName());
                    filePath = selectedFile.getPathName();
                    File file = new File(filePath);
                    View.DragShadowBuilder myShadow1 = new View.DragShadowBuilder(viewConvertView);
                    viewConvertView.startDrag(null, myShadow1, viewConvertView, 0);
                    return true;
                }
            });
            // Tapping stamps recent_date_time in "dd/MM/yyyy HH:mm:ss" form on the content row,
            // then decides where to play from.
            viewConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = ((Integer) v.getTag()).intValue();
                    FileInfo selectedFile = currDirectory.getFile(index);
                    if(selectedFile == null)
                        return;
                    String filePath="";
                    Log.i("HomeScreen", " clicked item is " + selectedFile.getPathName());
                    filePath = selectedFile.getPathName();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String currentDateandTime = sdf.format(new Date());
                    MasterDB masterDB = HomeScreen.masterDB;
                    ContentValues cv = new ContentValues();
                    cv.put("recent_date_time", currentDateandTime);
                    masterDB.updateDataToDB("contents",cv,"content_id = " + "'"+ video_details.getSubjects().get(index).getId() +"'");
                    ArrayList<String> contentCloudTable = masterDB.getContentCreatedFromCloud(String.valueOf(video_details.getSubjects().get(index).getId()));
                    // Requires at least one entry, and a second entry whenever the first is not
                    // "Cloud". "Cloud" plays from the subject's file path; otherwise entry 1 is
                    // used as the path.
                    String copyPlayPath = contentCloudTable.get(0);

                    // In projector mode, the name and path are handed to ContentActivity and a
                    // projection request is posted to its handler; otherwise the local player is
                    // started.
                    if (ContentActivity.playModeProjector) {
                        ContentActivity.setVideo(video_details.getSubjects().get(index).getName());
                        ContentActivity.setVideoName(video_details.getSubjects().get(index).getName());
                        if (copyPlayPath.equals("Cloud")) {
                            ContentActivity.setVideoPath(video_details.getSubjects().get(index).getFilePath());
                        }else{
                            ContentActivity.setVideoPath(contentCloudTable.get(1));
                        }
                        ContentActivity.contenttaskHandler.sendEmptyMessage(ContentActivity.ContentTaskHandler.CHECK_AND_SEND_PROJECTIONREQUEST);
                    }else{
                        if(copyPlayPath.equals("Cloud")){
                            launchApp(video_details.getSubjects().get(index).getFilePath(), video_details.getSubjects().get(index).getName());
                        }else{
                            launchApp(contentCloudTable.get(1), video_details.getSubjects().get(index).getName());
                        }
                    }
                }
            });
            
            return convertView;
        }
        /**
         * Starts VideoPlayerActivity with the path in "filepath" and the display name in
         * "fileName".
         */
        protected void launchApp(String whichApp, String whichAppName) {
            Intent intent = new Intent(ContentActivity.mActivity, VideoPlayerActivity.class);
            intent.putExtra("filepath",whichApp);
            intent.putExtra("fileName",whichAppName);
            ContentActivity.mActivity.startActivity(intent);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the views of one grid cell so rebinding skips findViewById.
         */
        public class ViewHolderGridView {
            public LinearLayout book_view;
            public TextView textViewVideoName;
            public ImageView imageViewVideoThumbnail;
            public ImageView shareIcon;
            public LinearLayout icon;
        }
    }

}
