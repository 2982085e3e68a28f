/*
 * Shows a list of video bins beside a grid of video thumbnails, and fills the grid with the
 * content of the bin the user picks. onActivityCreated reads the bins from the playlist tables and
 * builds the list adapter. It then shows every video in the grid, but only when the details
 * fragment with id frag_capt is part of the layout. A click on a row reloads the grid through
 * HomeScreen.masterDB. The fixed third row opens a dialog that creates a new bin, stores it in the
 * database and appends it to the same two lists the adapter was given.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;

import java.util.ArrayList;
import java.util.List;

public class ListFrag extends ListFragment {

	VideoView mVideo;
	ImageButton mProjector;
	DetailsFragment mFrag1;
	String[] mFiles = null;
	String[] mFilespath = null;
	String MiME_TYPE = "video/mp4/avi/wmv";
	public GridView mGridView;
	private ArrayList<MultiMedia> mMultiMedialist = new ArrayList<MultiMedia>();
	private int studentId;
	private int classInstanceId;

	private String[] contentIdArray;
	CustomAdapter mListAdapter;
	/**
	 * binIdsList and binNamesList are parallel: index i of one holds the id of the bin named at
	 * index i of the other. Every add or remove changes both at the same position. Indices 0 to 2
	 * always hold the fixed ids -1, -2 and -3.
	 */
	private ArrayList<Integer> binIdsList = new ArrayList<Integer>();
	private ArrayList<String> binNamesList = new ArrayList<String>();
	private int contentTypeId;
	private int[] subjectIdArray;
	/**
	 * Assigned in showDialogForCreateBin before the dialog is shown, so the OK and Cancel
	 * listeners can dismiss it.
	 */
	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras fall back to -1 when the launching intent does not carry them.
		studentId = getActivity().getIntent().getIntExtra("sid", -1);
		classInstanceId = getActivity().getIntent().getIntExtra("ciid", -1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("InListFrag ", "inside onActivityCreated");

		try {
			// The id of the "Videos" content type limits every grid query in this fragment to
			// videos.
			contentTypeId = HomeScreen.masterDB.getContentType("Videos");

			// Must run before the adapter is built, because the adapter is given binNamesList and
			// binIdsList directly.
			getAllBinData();
		} catch (Exception e1) {
			Log.e(" Error ", " Error in reading data from DB ");
		}

		mListAdapter = new CustomAdapter(getActivity(),
				R.layout.multimedia_leftlistview_layout, binNamesList,
				binIdsList);

		setListAdapter(mListAdapter);
		getListView().setDividerHeight(0);
		getListView().setDivider(null);
		mGridView = (GridView) getActivity().findViewById(R.id.gridView);
		mFrag1 = (DetailsFragment) getFragmentManager().findFragmentById(
				R.id.frag_capt);

		try {
			// Marks row 0 ("All Media") as selected, which matches the unfiltered query used for
			// the first grid fill.
			mListAdapter.updateBackgroundForSelectedItem(0);
			mGridView.destroyDrawingCache();
			/**
			 * Only fill the grid when the details fragment is part of this
			 * layout.
			 **/
			if (mFrag1 != null && mFrag1.isInLayout()) {
				mMultiMedialist = HomeScreen.masterDB
						.getContentFromContentIds(contentTypeId);
				MultimediaAdapter mediaAdapter = new MultimediaAdapter(
						getActivity(), R.layout.multimedia_gridcontent,
						mMultiMedialist, studentId);
				mGridView.setAdapter(mediaAdapter);
				Log.i("gridview", "After");
			}
		} catch (Exception e) {
			Log.e(" Error ",
					" problem occured while fetching file names from sdcard");
		}
	}

	

	/**
	 * Loads every playlist row with bin_type_id 1 into the parallel lists in cursor order. For
	 * each bin it also queries that bin's content_id rows by list_id and closes that cursor before
	 * moving on. It then inserts the three fixed entries at the front.
	 */
	private void getAllBinData() {
		ContentResolver contentResolver = HomeScreen.mContext
				.getContentResolver();
		String[] projection = new String[] { "list_id", "list_name" };
		String selection = " bin_type_id = ? ";
		String[] selArgs = new String[] { String.valueOf(1) };

		Cursor cursor = contentResolver.query(ParamDefaults.PLAY_LIST_TABLE_URI, projection,
				selection, selArgs, null);

		Uri uri = ParamDefaults.PLAY_LIST_ITEMS_TABLE_URI;
		String[] projection1 = new String[] { "content_id" };

		if ((cursor != null) && (cursor.moveToFirst())) {
			do {
				int id = cursor.getInt(0);
				this.binIdsList.add(id);
				this.binNamesList.add(cursor.getString(1));

				selection = " list_id = ? ";
				selArgs = new String[] { String.valueOf(id) };
				Cursor cursor1 = contentResolver.query(uri, projection1, selection,
						selArgs, null);
				int cursor1Length;
				if (cursor1 == null)
					cursor1Length = 0;
				else
					cursor1Length = cursor1.getCount();

				List<String> ids = new ArrayList<String>(cursor1Length);
				if ((cursor1 != null) && (cursor1.moveToFirst())) {
					do
						ids.add(String.valueOf(cursor1.getInt(0)));
					while (cursor1.moveToNext());
				}
				if (cursor1 != null)
					cursor1.close();
			} while (cursor.moveToNext());

			cursor.close();
		}

		// The fixed entries are inserted after the database rows, so those rows shift to index 3
		// and up. For example, one stored bin 7 "Science" gives ids [-1, -2, -3, 7] and names [All
		// Media, Recent, Create bin, Science].
		this.binIdsList.add(0, -1);
		this.binNamesList.add(0, "All Media");

		this.binIdsList.add(1, -2);
		this.binNamesList.add(1, "Recent");

		this.binIdsList.add(2, -3);
		this.binNamesList.add(2, "Create bin");
	}

	/**
	 * Removes one position from both lists so they stay aligned; the database is not changed here.
	 */
	void deleteFolderFromPlayList(int position) {
		MasterDB masterDB = HomeScreen.masterDB;
		binNamesList.remove(position);

		binIdsList.remove(position);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {

			// A click on the row that is already selected does nothing, so the grid is not
			// rebuilt.
			if (mListAdapter.selectedItemPosition() == position)
				return;

			// Index 2 is the fixed "Create bin" entry, so it opens the dialog and does not change
			// the selection or the grid.
			if (position == 2) {
				showDialogForCreateBin();
			} else {
				mListAdapter.updateBackgroundForSelectedItem(position);
				mGridView.destroyDrawingCache();
				/**
				 * Only fill the grid when the details fragment is part of
				 * this layout.
				 **/
				if (mFrag1 != null && mFrag1.isInLayout()) {
					//Bin Click
					if (binIdsList.get(position) == -1) {
						// Id -1 ("All Media") uses the query with no bin filter. Every other id,
						// including -2 for "Recent", is passed to the two-argument query.
						mMultiMedialist = HomeScreen.masterDB
								.getContentFromContentIds(contentTypeId);
					} else {
						mMultiMedialist = HomeScreen.masterDB
								.getContentFromContentIds(contentTypeId, binIdsList.get(position));
					}

					// A new adapter is built on each click, so the grid's red selection highlight
					// starts empty again.
					MultimediaAdapter mediaAdapter = new MultimediaAdapter(
							getActivity(), R.layout.multimedia_gridcontent,
							mMultiMedialist, studentId);
					mGridView.setAdapter(mediaAdapter);
					Log.i("gridview", "After");
				}
			}
		} catch (Exception e) {
			Log.e(" Error ",
					" problem occured while fetching file names from sdcard");
		}
	}

	/**
	 * Builds a custom, untitled dialog for naming a new bin. The trimmed name is checked in this
	 * order: length, Utilities.checkNameAndSpace, then whether binNamesList already holds it. Each
	 * failure shows its own error on the text field and leaves the dialog open.
	 */
	private void showDialogForCreateBin() {
		Context ctx = MediaHomeScreen.mContext; // Field from Activity
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View layout = inflater.inflate(R.layout.new_folder_dialogue, null);
		final EditText folderName = (EditText) layout
				.findViewById(R.id.folderName);
		final ImageButton imageButtonBinCreationOk = (ImageButton) layout
				.findViewById(R.id.imageButtonBinCreationOk);
		final ImageButton imageButtonBinCreationCancel = (ImageButton) layout
				.findViewById(R.id.imageButtonBinCreationCancel);
		imageButtonBinCreationOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String folderNameString = folderName.getText().toString()
						.trim();
				if (folderNameString != null) {
					// A name needs at least four characters after trimming: "Math" passes, "Art"
					// fails.
					if (folderNameString.length() > 3) {
						if (Utilities.checkNameAndSpace(folderNameString)) {
							if (!Utilities.checkListWithString(binNamesList,
									folderNameString)) {
								// A return of -1 means the insert failed, and that case is shown
								// as a duplicate-name error.
								if (addNewFolderToListView(folderNameString,
										1) != -1) {
									dialog.dismiss();
									Toast.makeText(ctx,
											"Bin created successfully !",
											Toast.LENGTH_LONG).show();
								} else {
									folderName.setError(folderNameString
											+ " already exist !");
								}
							} else {
								folderName.setError(folderNameString
										+ " already exist !");
							}
						} else {
							folderName.setError("Please enter only alpha-numeric !");
						}
					} else {
						folderName
								.setError("Please enter atleast 4 characters !");
					}
				}
			}
		});
		imageButtonBinCreationCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refreshes the list and clears its choices before closing the dialog; no bin is
				// created.
				clickThePositionInBin(0);
				dialog.dismiss();
			}
		});
		builder.setView(layout);
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/**
	 * Notifies the adapter, then clears the list view's checked choices and selection and shows
	 * the list. The argument is not read.
	 */
	private void clickThePositionInBin(int i) {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		} else {
			getListView().setAdapter(mListAdapter);
			mListAdapter.notifyDataSetChanged();
		}
		getListView().setVisibility(View.VISIBLE);
		getListView().clearChoices();
		getListView().setSelection(-1);
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the capitalised name through insertIntoPlayListTable and returns the new bin id, or
	 * -1 on failure. Only on success are the name and id appended to the end of both lists and the
	 * list refreshed. The caller passes 1, the same value getAllBinData filters bin_type_id by.
	 */
	private int addNewFolderToListView(String folderNameString, int binId) {
		String folderNameFinal = Utilities.makeCapitalLetter(folderNameString);
		int newBinId = HomeScreen.masterDB.insertIntoPlayListTable(folderNameFinal, binId);
		if (newBinId != -1) {
			binNamesList.add(folderNameFinal);
			binIdsList.add(newBinId);
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			} else {
				getListView().setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
			}
			getListView().setVisibility(View.VISIBLE);
			getListView().clearChoices();
			getListView().setSelection(-1);
			mListAdapter.notifyDataSetChanged();
		}
		return newBinId;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
