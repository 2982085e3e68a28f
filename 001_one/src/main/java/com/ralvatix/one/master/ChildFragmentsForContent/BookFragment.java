/*
 * Shows the book library as two linked views: a list of bins, with a synthetic "All Books" entry
 * at index 0, and a grid of the books in the selected bin. Bin ids and names are kept in parallel
 * lists loaded from MasterDB, and currentIndex records the selected row. Picking "All Books"
 * queries the content provider for non-vaporized Books content, while picking a bin loads only
 * that bin's content ids. Both paths rebuild books_details and currDirectory in the same order, so
 * a grid position indexes both. Dragging a grid cell onto another bin row adds the book to that
 * bin, and clicking a cell starts FileDecrypterAsyncTask on the book's file.
 */
package com.ralvatix.one.master.ChildFragmentsForContent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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
import com.ralvatix.one.decrypter.FileDecrypterAsyncTask;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.contentprovider.db.pojo.BinListData;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.FileInfo;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.reader.books.Home;
import com.ralvatix.one.reader.books.Subject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookFragment extends Fragment {

    /**
     * Grid of book cells. Its BookGridViewAdapter is created lazily the first time there is
     * something to show.
     */
    GridView books_list;
    /**
     * Holds one FileInfo per subject in books_details, added in the same order, so a grid position
     * is also the index passed to getFile.
     */
    private FileInfo currDirectory;
    /**
     * The subjects shown in the grid. Both refreshBookList and setContentFromBinid replace it with
     * a new Home, and the grid adapter reads it on every call.
     */
    private Home books_details;
    ListView BookListView;
    AlertDialog dialog;

    /**
     * Bin ids, kept parallel to bookListNames. After getBookListData, index 0 holds -1 for "All
     * Books" and the real bins follow in database order.
     */
    ArrayList<Integer> bookList = new ArrayList<>();
    ArrayList<String> bookListNames = new ArrayList<>();
    /**
     * One list of content ids per bin. setContentFromBinid clears it and then reads only element
     * 0.
     */
    ArrayList<ArrayList<String>> bookIdsList = new ArrayList<>();
    /**
     * Position of the selected bin row. 0 means "All Books". It drives the row highlight, which
     * rows accept drops, and whether a drop also removes the book from the current bin.
     */
    int currentIndex;
    BookListAdapter bookListAdapter;

    /**
     * refreshBookList appends the id of each book it lists.
     */
    private ArrayList<String> contentIdsBooks = new ArrayList<String>();
    BookGridViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Rebuilds the bin lists from MasterDB. For each bin it records the id and name, then copies
     * that bin's content ids. For example, bins 7 "Math" and 9 "Art" give bookList [-1, 7, 9] and
     * bookListNames ["All Books", "Math", "Art"]. Any exception is swallowed, so the lists keep
     * whatever was added before it.
     */
    void getBookListData() {
        try {
            int binlistId;
            bookList.clear();
            bookListNames.clear();
            MasterDB masterDB = HomeScreen.masterDB;
            ArrayList<BinListData> binList = masterDB.getBinListTableForAllContent("0");
            if (binList != null && binList.size() > 0) {
                for (int i = 0; i < binList.size(); i++) {
                    binlistId = binList.get(i).getBinListId();
                    bookList.add(binlistId);
                    bookListNames.add(binList.get(i).getBinListName());

                    ArrayList<String> contentIds = masterDB
                            .getContentForBin(String.valueOf(binlistId), "1");
                    if (contentIds != null) {
                        // Only bins with at least one content id add an entry, so positions in
                        // bookIdsList need not match positions in bookList.
                        ArrayList<String> resultContent = new ArrayList<String>(
                                contentIds.size());
                        if (contentIds.size() > 0) {
                            for (int j = 0; j < contentIds.size(); j++) {
                                resultContent.add(contentIds.get(j));
                            }
                            bookIdsList.add(resultContent);
                        }
                    }
                }
            }
            // The sentinel is inserted after the loop so that index 0 is "All Books" in both
            // lists. The click handler sends position 0 to refreshBookList, so id -1 never reaches
            // setContentFromBinid.
            bookList.add(0, -1);
            bookListNames.add(0, "All Books");
        } catch (Exception ex) {

        }

    }

    /**
     * Requires loadBookListData to have created bookListAdapter first. The adapter reads
     * bookListNames directly, so notifying is enough to show the reloaded names.
     */
    public void refreshBinList() {
        getBookListData();
        bookListAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the grid only while "All Books" is selected. A specific bin's grid is left as it is.
     */
    public void refreshBookListAfterAddContent() {
        if (currentIndex == 0)
            loadBookbinData();
    }

    /**
     * Binds the bin list to an adapter that reads bookListNames. It must run after
     * getBookListData, or the list would show no rows.
     */
    void loadBookListData(View rootView) {
        BookListView = (ListView) rootView.findViewById(R.id.books_bin_lists);
        bookListAdapter = new BookListAdapter(ContentActivity.mActivity);
        BookListView.setAdapter(bookListAdapter);

        BookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection is stored before notifying so that getView paints the new row with
                // the selected colour.
                currentIndex = position;
                if (bookListAdapter != null){
                    bookListAdapter.notifyDataSetChanged();
                }
                // The bitmap cache is reset before the grid is repopulated for the new selection.
                BitmapCache.InitBitmapCache();
                if (currentIndex == 0) {
                    ///Load AdapterData
                    refreshBookList();
                } else {
                    setContentFromBinid(bookList.get(position));
                }
            }
        });

        BookListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // "All Books" cannot be deleted. Returning true still consumes the long press so
                // no click follows.
                if (position == 0)
                    return true;
                clearNotificationClearConformationDialog(position);

                return true;
            }
        });

    }

    /**
     * Asks for confirmation before deleting a bin. The box is sized to 35% of screen width and 26%
     * of screen height, so a 1920x1200 screen gives 672 x 312 px. Confirming deletes the bin,
     * switches the selection to "All Books" and reloads the full book grid.
     */
    public void clearNotificationClearConformationDialog(int selectedpos) {
        final int index = selectedpos;
        final Dialog DialogConformation = new Dialog(ContentActivity.mActivity);
        DialogConformation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utilities.setSystemUiVisibility( DialogConformation.getWindow().getDecorView());
        Window window = DialogConformation.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogConformation.setContentView(R.layout.dialog_session_connection_deisonnection_layout);
        LinearLayout mainlayout1 = (LinearLayout) DialogConformation
                .findViewById(R.id.mainlayout1);
        LinearLayout.LayoutParams mainlayout1Params = (LinearLayout.LayoutParams) mainlayout1
                .getLayoutParams();
        mainlayout1Params.width = (int) (HomeScreen.screenWidth * .35);
        mainlayout1.setLayoutParams(mainlayout1Params);

        LinearLayout mainlayout = (LinearLayout) DialogConformation.findViewById(R.id.mainlayout);
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) mainlayout
                .getLayoutParams();

        layoutParams11.height = (int) (HomeScreen.screenHeight * .26);
        mainlayout.setLayoutParams(layoutParams11);

        // set the Background for cancel button to white
        final Button btnCancel = (Button) DialogConformation.findViewById(R.id.btn_cancel);
        Button btnOverWrite = (Button) DialogConformation.findViewById(R.id.btn_OverWrite);
        // These casts assume both button backgrounds are GradientDrawable shapes. Any other
        // drawable type throws ClassCastException here.
        GradientDrawable drawable2 = (GradientDrawable) btnCancel.getBackground();
        drawable2.setCornerRadius(50);
        GradientDrawable drawable5 = (GradientDrawable) btnOverWrite.getBackground();
        drawable5.setCornerRadius(50);
        drawable2.setColor(ContentActivity.mActivity.getResources().getColor(R.color.white));

        //set message
        TextView textViewDialogMessage = (TextView) DialogConformation
                .findViewById(R.id.dialog_message);
        btnOverWrite.setText("Delete");
        textViewDialogMessage.setText("Do you want to delete the bin?");
        // With cancelling off, back presses and outside touches do not close the dialog, so only
        // the two buttons dismiss it.
        DialogConformation.setCancelable(false);

        btnOverWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteFolderFromPlayList runs first while index still points at the chosen bin.
                // currentIndex is then set to 0 so the "All Books" view and highlight replace the
                // deleted bin.
                deleteFolderFromPlayList(index);
                currentIndex=0;
                BitmapCache.InitBitmapCache();
                BookFragment.this.refreshBookList();
                DialogConformation.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConformation.dismiss();
            }
        });
        DialogConformation.show();
    }

    /**
     * The id is read before either list is changed. Both lists then drop the same index so
     * bookList and bookListNames stay aligned.
     */
    void deleteFolderFromPlayList(int index) {
        HomeScreen.masterDB.deleteDataFromPlayList(bookList.get(index));
        bookListNames.remove(index);
        bookList.remove(index);
        bookListAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the grid contents with the books of one bin. After this call bookIdsList holds only
     * this bin's ids, or nothing if the bin is empty. An empty bin leaves books_details empty, so
     * the grid shows no cells.
     */
    private void setContentFromBinid(int binId) {
        Utilities.deleteCache(ContentActivity.mActivity);
        BitmapCache.reFreshCache();
        currDirectory = new FileInfo();
        books_details = new Home();
        // Clearing first guarantees that element 0, read below, belongs to this bin.
        bookIdsList.clear();
        MasterDB masterDB = HomeScreen.masterDB;
        ArrayList<String> contentIds = masterDB.getContentForBin(String.valueOf(binId), "1");
        if (contentIds != null) {
            ArrayList<String> resultContent = new ArrayList<String>(
                    contentIds.size());
            if (contentIds.size() > 0) {
                for (int j = 0; j < contentIds.size(); j++) {
                    resultContent.add(contentIds.get(j));
                }
                bookIdsList.add(resultContent);
            }
            if (bookIdsList.size() > 0) {
                // Joins the ids into one comma-separated string for getContentDetailsByContentids.
                // For example, ["12", "15", "20"] becomes "12,15,20".
                String contentid = bookIdsList.get(0).get(0);
                for (int j = 1; j < bookIdsList.get(0).size(); j++) {
                    contentid = contentid + "," + bookIdsList.get(0).get(j);
                }

                ArrayList<Subject> conntenDetails = masterDB
                        .getContentDetailsByContentids(contentid, 1);
                if (conntenDetails != null && conntenDetails.size() > 0) {

                    for (int j = 0; j < conntenDetails.size(); j++) {
                        books_details.addSubject(conntenDetails.get(j));
                    }
                    // currDirectory is filled in the same order as books_details so the grid cell
                    // listeners can look up files by position.
                    for (int i = 0; i < (books_details.getSubjects().size()); i++) {
                        currDirectory.addFile(new FileInfo(books_details.getSubjects().get(i).getFilePath()));
                    }
                }
            }

        }
        // BookGridViewAdapter reads books_details on every call, so notifying an existing adapter
        // is enough to show the new subjects.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new BookGridViewAdapter();
            books_list.setAdapter(adapter);
        }
    }
    private void loadBookbinData() {
        BitmapCache.InitBitmapCache();
        refreshBookList();
    }

    /**
     * Loads every non-vaporized Books item through the content provider, and it is synchronized so
     * two reloads do not interleave their rebuilds. Exceptions are swallowed, which leaves the
     * grid with whatever state it had reached.
     */
    private synchronized void refreshBookList() {
        try {
            Utilities.deleteCache(ContentActivity.mActivity);
            BitmapCache.reFreshCache();
            currDirectory = new FileInfo();
            books_details = new Home();
            // Load the non-vaporized contents of the 'Books' content type

            Uri mUri = ParamDefaults.CONTENT_TYPES_URI;
            ContentResolver mContentResolver = ContentActivity.mActivity.getContentResolver();
            String[] contentTypesProjection = new String[]{"content_type_id"};
            String contentTypesSelection = "content_type = 'Books'";
            Cursor typesCursor = mContentResolver.query(mUri, contentTypesProjection, contentTypesSelection, null, null);
            int contentTypeId = 0;
            // If several rows match, the last one's id wins. If none match, contentTypeId stays 0
            // and the second query filters on type 0.
            if (typesCursor != null && typesCursor.moveToFirst()) {
                do {
                    contentTypeId = typesCursor.getInt(0);
                } while (typesCursor.moveToNext());
                typesCursor.close();
            }

            mUri = ParamDefaults.CONTENT_URI;
            // Rows whose vaporize column is 'T' are excluded.
            String selection = "content_type_id = " + contentTypeId + " AND vaporize <> 'T'";
            Cursor cursor = mContentResolver.query(mUri, ParamDefaults.contentTableValues, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String fileName = cursor.getString(3);
                    // Rows with a null or empty file name are skipped, so they get no subject and
                    // no grid cell.
                    if (fileName != null && !fileName.equalsIgnoreCase("")) {
                        Subject subject = new Subject();
                        subject.setId(cursor.getInt(0));
                        subject.setName(cursor.getString(1));
                        subject.setEncryptionStatus(cursor.getString(4));
                        // If encryption_status is null, the call on it throws. The outer catch
                        // then ends the load before currDirectory is filled and before the grid is
                        // notified.
                        if ((cursor.getString(cursor.getColumnIndex("encryption_status"))).equalsIgnoreCase("T") || ((cursor.getString(cursor.getColumnIndex("encryption_status")).equalsIgnoreCase("F")))) {
                            subject.setEncryptionStatus(cursor.getString(4));
                        }
                        subject.setCoverPageFileName(cursor.getString(5));
                        // Builds the absolute path as the content directory, the portal user id,
                        // then the file name.
                        subject.setFilePath(ParamDefaults.CONTENT_DIRECOTY + HomeScreen.smsp.getSpPortalUserId() + "/" + fileName);
                        // Takes the text after the last dot, so "algebra.pdf" gives "pdf". A name
                        // with no dot gives index -1 + 1 = 0, so the whole name is used.
                        subject.setFileType(fileName.substring(fileName.lastIndexOf(".") + 1));
                        contentIdsBooks.add(String.valueOf(cursor.getInt(0)));
                        books_details.addSubject(subject);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }

            for (int i = 0; i < (books_details.getSubjects().size()); i++) {
                currDirectory.addFile(new FileInfo(books_details.getSubjects().get(i).getFilePath()));
            }

            // With no adapter and no subjects, the grid is left without an adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                if (books_details.getSubjects().size() > 0) {
                    adapter = new BookGridViewAdapter();
                    books_list.setAdapter(adapter);

                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here: the bins are loaded before the list is bound so the adapter has
        // rows, and the grid view is found before loadBookbinData, which may set its adapter.
        View rootView = inflater.inflate(R.layout.activity_book_tab_layout, null);

        books_list = (GridView) rootView.findViewById(R.id.books_list);

        getBookListData();
        loadBookListData(rootView);
        loadBookbinData();
        // When there are subjects, this replaces any adapter that loadBookbinData already set with
        // a fresh one over the same books_details.
        if (books_details.getSubjects().size() > 0) {
            adapter = new BookGridViewAdapter();
            books_list.setAdapter(adapter);
        }
        return rootView;
    }

    /**
     * Renders one row per bin name and highlights currentIndex. Every row except "All Books" and
     * the selected bin acts as a drop target for books dragged from the grid.
     */
    public class BookListAdapter extends BaseAdapter {
        Context context;

        public BookListAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return bookListNames.size();
        }

        @Override
        public Object getItem(int position) {
            if (bookListNames == null) {
                return null;
            } else {
                if (position < 0) {
                    return null;
                } else {
                    return bookListNames.get(position);
                }
            }

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Only records the position. The caller must call notifyDataSetChanged for the highlight
         * to move.
         */
        public void setSelectedItem(int pos) {
            currentIndex = pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) ContentActivity.mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, ignoring convertView, so each row's drag
            // listener captures its own position.
            View ListView = infalInflater.inflate(R.layout.inflater_bookbin_bin, null);
            TextView bookbinName = (TextView) ListView.findViewById(R.id.textViewBookBinName);
            // The vertical margin is 2% of screen height, so a 1200 px tall screen gives 24 px
            // above and below the name.
            int layoutHeight = (int) (HomeScreen.screenHeight * .02);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(0, layoutHeight, 0, layoutHeight);
            bookbinName.setLayoutParams(layoutParams);
            ListView.setTag(position);
            LinearLayout BookBinView = (LinearLayout) ListView
                    .findViewById(R.id.main_layout);

            if (position == currentIndex) {
                BookBinView.setBackgroundResource(R.color.bg_blu);
            } else {
                BookBinView
                        .setBackgroundResource(R.color.transprent_90);
            }

            if (bookListNames != null && bookListNames.size() >= position) {
                bookbinName.setText(bookListNames.get(position));
            }
            BookBinView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // Only other real bins take part in a drag. For "All Books" or the selected
                    // row every event returns false, including ACTION_DRAG_STARTED, so that row
                    // does not receive the drop.
                    if (position != currentIndex && position > 0) {

                        switch (event.getAction()) {
                            case DragEvent.ACTION_DRAG_STARTED:
                                return true;
                            case DragEvent.ACTION_DRAG_ENTERED:
                                // Zoom animation and highlight show the row a book would be
                                // dropped into.
                                Animation slide = AnimationUtils.loadAnimation(context, R.anim.zoom_in_zoom_out_animation);
                                // Must call reset before reusing
                                slide.reset();
                                // Clear any pre-existing animation
                                v.clearAnimation();
                                // Start animating the image
                                v.startAnimation(slide);
                                v.setBackgroundResource(R.color.listviewGargSelectedColor);
                                return true;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                return true;
                            case DragEvent.ACTION_DRAG_EXITED:
                                v.clearAnimation();
                                v.setBackgroundResource(R.color.listviewUnselectedColor);
                                return true;
                            case DragEvent.ACTION_DROP:
                                v.clearAnimation();
                                LinearLayout action;
                                int indexPostion;
                                // The local state is the grid cell passed to startDrag. Its tag is
                                // the grid position, which gives the subject's content id. The
                                // target row's position gives the bin id.
                                action = (LinearLayout) event.getLocalState();
                                indexPostion = (int) action.getTag();
                                int contentId = books_details.getSubjects().get(indexPostion).getId();
                                int jukeBoxId = bookList.get(position);
                                MasterDB db = HomeScreen.masterDB;
                                long status = db.insertDataIntoPlayListItemsTable(contentId, jukeBoxId);

                                // Any status other than -1 counts as a successful insert.
                                if (status != -1) {
                                    if (position != currentIndex) {
                                        Toast.makeText(context,
                                                "Successfully added in "
                                                        + bookListNames.get(position), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // When a specific bin is being viewed, the drop moves the book: it
                                // is removed from the current bin and the grid is reloaded. A drop
                                // while "All Books" is shown only adds the book to the target bin.
                                if (currentIndex > 0) {
                                    db.deleteContentIdFromPlaylistItems(bookList.get(currentIndex), contentId);
                                    setContentFromBinid(bookList.get(currentIndex));
                                }
                                if (bookListAdapter != null) {
                                    bookListAdapter.notifyDataSetChanged();
                                }
                                Log.d("Response response", String.valueOf(status));

                                return true;
                            // Restores the row background when the drag ends.
                            case DragEvent.ACTION_DRAG_ENDED:
                                v.setBackgroundResource(R.color.listviewUnselectedColor);
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
            return ListView;
        }
    }

    class CustomObject {
        int id;
        FileInfo fileInfo;
    }

    /**
     * Reads books_details afresh on each call, so replacing the subjects and notifying is enough
     * to refresh the grid.
     */
    private class BookGridViewAdapter extends BaseAdapter {

        public BookGridViewAdapter() {
            super();

        }

        @Override
        public Object getItem(int position) {
            return books_details.getSubjects().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return (books_details.getSubjects().size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolderGridView holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                LayoutInflater infalInflaterr = (LayoutInflater) ContentActivity.mActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflaterr.inflate(
                        R.layout.content_item_layout, null);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolderGridView();
                holder.book_view = (LinearLayout) convertView
                        .findViewById(R.id.bookview);
                // Each cell is 15% by 20% of screen width, so a 1920 px wide screen gives 288 x
                // 384 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (HomeScreen.screenWidth * .15),
                        (int) (HomeScreen.screenWidth * .2));
                holder.book_view.setLayoutParams(params);
                holder.textViewBookName = (TextView) convertView
                        .findViewById(R.id.textViewBookName);
                holder.imageViewBookThumbnail = (ImageView) convertView
                        .findViewById(R.id.imageViewBookThumbnail);

                holder.icon = (LinearLayout) convertView
                        .findViewById(R.id.bookview);

                // Bind the data efficiently with the holder
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolderGridView) convertView.getTag();
            }
            String coverImage = books_details.getSubjects().get(position).getCoverPageFileName();
            // A null cover name, the literal text "null", or a missing file all fall back to the
            // default book drawable.
            if (coverImage != null) {
                if (!(coverImage.equals("null"))) {
                    File coverPageFile = new File(ParamDefaults.CONTENT_DIRECOTY + HomeScreen.portalUid + "/" + books_details.getSubjects().get(position).getCoverPageFileName());
                    if (coverPageFile.exists()) {
                        // The cover is decoded again on every bind. It is drawn through a clamped
                        // BitmapShader as a rounded rectangle with a 15 px radius into a new
                        // bitmap of the same size and config.
                        Bitmap bitmap = BitmapFactory.decodeFile(coverPageFile.getAbsolutePath());
                        Bitmap output;
                        output = Bitmap.createBitmap(bitmap.getWidth(),
                                bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(output);
                        final Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        paint.setShader(shader);
                        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        final float roundPx = 15;
                        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                        holder.imageViewBookThumbnail.setImageBitmap(output);
                    } else {
                        holder.imageViewBookThumbnail.setImageResource(R.drawable.ic_book_bin2);
                    }
                } else {
                    holder.imageViewBookThumbnail.setImageResource(R.drawable.ic_book_bin2);
                }
            } else {
                holder.imageViewBookThumbnail.setImageResource(R.drawable.ic_book_bin2);
            }
            holder.textViewBookName.setText(books_details.getSubjects().get(position).getName());

            // The position is stored on the cell because cells are reused. Both listeners read the
            // tag when they fire instead of using a captured position.
            holder.icon.setTag(position);
            // A long press starts a drag with the cell itself as local state, which the bin rows
            // read on drop. If there is no file at that position, it returns false and the press
            // is not consumed.
            holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int id = (int) view.getTag();
                    FileInfo ff = currDirectory.getFile(id);
                    if (ff == null) {
                        return false;
                    }
                    Log.i("HomeScreen", " clicked item is " + ff.getPathName());
                    String filePath = ff.getPathName();

                    File file = new File(filePath);

                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(null, shadowBuilder, view, 0);
                    return true;
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContentCreatedFromCloud is read before ff is checked. Element 0 decides
                    // the path: "Cloud" uses the currDirectory path, and any other value uses
                    // element 1.
                    int id = (int) v.getTag();

                    Log.d("fridebug", "onClick: book");

                    FileInfo ff = currDirectory.getFile(id);
                    MasterDB masterDB = HomeScreen.masterDB;
                    ArrayList<String> contentCreatedFromCloudArray = masterDB.getContentCreatedFromCloud(String.valueOf(books_details.getSubjects().get(id).getId()));
                    String contentCreatedFromCloud = contentCreatedFromCloudArray.get(0);
                    if (ff == null) {
                        return;
                    }
                    Log.i("HomeScreen", " clicked item is " + ff.getPathName());
                    String filePath = ff.getPathName();
                    if (contentCreatedFromCloud.equals("Cloud")) {
                        filePath = ff.getPathName();
                    } else {
                        filePath = contentCreatedFromCloudArray.get(1);
                    }
                    File file = new File(filePath);
                    // Only an existing file is opened. The book's recent_date_time is first
                    // stamped in dd/MM/yyyy HH:mm:ss form, then FileDecrypterAsyncTask gets the
                    // chosen path and the subject's encryption status.
                    if (file.exists()) {
                        ContentValues oldContentDetailsValue = new ContentValues();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String currentDate_time = sdf.format(new Date());
                        oldContentDetailsValue.put("recent_date_time", currentDate_time);
                        masterDB.updateDataToDB("contents", oldContentDetailsValue, "content_id = '" + String.valueOf(books_details.getSubjects().get(id).getId()) + "'");
                        if (contentCreatedFromCloud.equals("Cloud")) {
                            FileDecrypterAsyncTask fileDecrypterAsyncTask = new FileDecrypterAsyncTask(getActivity());
                            fileDecrypterAsyncTask.execute(filePath, books_details.getSubjects().get(id).getEncryptionStatus());
                        } else {
                            FileDecrypterAsyncTask fileDecrypterAsyncTask = new FileDecrypterAsyncTask(getActivity());
                            fileDecrypterAsyncTask.execute(contentCreatedFromCloudArray.get(1), books_details.getSubjects().get(id).getEncryptionStatus());
                        }
                    } else {
                        // A missing file shows a centred red toast, offset 50 px in x and y, with
                        // 20 sp text. This relies on the toast view being a LinearLayout whose
                        // first child is a TextView.
                        Toast toast = Toast.makeText(ContentActivity.mActivity, "Content Not Found", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 50, 50);
                        toast.getView().setBackgroundColor(Color.RED);
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(20);
                        toast.show();
                    }
                }
            });
            return convertView;
        }

        /**
         * book_view and icon are found by the same view id, so they refer to the same layout.
         */
        public class ViewHolderGridView {
            public LinearLayout book_view;
            public LinearLayout icon;
            public ImageView shareIcon;
            public TextView textViewBookName;
            public ImageView imageViewBookThumbnail;
        }

        /**
         * Fills a rounded rectangle with corner radius pixels, then draws the source with SRC_IN
         * so only pixels inside that rectangle remain. The result is a new ARGB_8888 bitmap the
         * size of the input.
         */
        public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        }

    }
}
