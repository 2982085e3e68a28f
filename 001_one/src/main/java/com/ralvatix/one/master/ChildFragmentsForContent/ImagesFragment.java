/*
 * Shows a bin list beside a grid of image content and lets the user sort images into bins by
 * dragging. onCreateView loads the bins from HomeScreen.masterDB into the parallel lists binList
 * and binListNames, then fills image_details with every image row from the content provider.
 * Tapping a bin swaps image_details for that bin's contents, and both adapters read the shared
 * fields on each call, so replacing a field and calling notifyDataSetChanged redraws the screen. A
 * drag starts from a long-pressed grid cell and ends on a bin row, which writes a playlist-item
 * row and, when the source is a bin, removes the item from it.
 */
package com.ralvatix.one.master.ChildFragmentsForContent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.os.Message;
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
import com.ralvatix.one.master.contentprovider.db.pojo.BinListData;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.FileInfo;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.reader.books.Home;
import com.ralvatix.one.reader.books.Subject;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

public class ImagesFragment extends Fragment {
	/**
	 * Holds the images the grid shows; it is replaced, not cleared, on every reload, and
	 * ImageGridViewAdapter indexes into it by grid position.
	 */
	private Home image_details;

	ImageGridViewAdapter adapter;
	GridView imageGridView;

	/**
	 * Keeps one FileInfo per subject, in the same order as image_details, so a grid position maps
	 * straight to a file.
	 */
	private FileInfo currDirectory;
	BinListAdapter binListAdapter;
	/**
	 * Selected row of the bin list; row 0 is "All Images". It starts at 0, so that row is
	 * highlighted first.
	 */
	int currentIndex;
	/**
	 * Parallel to binListNames: index i of each describes the same row, and index 0 holds the -1
	 * entry for "All Images".
	 */
	ArrayList<Integer> binList = new ArrayList<Integer>();
	ArrayList<String> binListNames = new ArrayList<String>();
	ArrayList<ArrayList<String>> imageIdsList = new ArrayList<ArrayList<String>>();
	ListView imageListView;
	private ArrayList<String> contentIdsImage = new ArrayList<String>();
	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These three calls must run in this order: the bin adapter needs the names, and the check
		// below needs image_details, which loadImageData assigns.
		View view = inflater.inflate(R.layout.activity_image_tab_layout, null);
		imageGridView = (GridView) view.findViewById(R.id.images_list);
		getBinListData();
		loadBinListData(view);
		loadImageData();

		if (image_details.getSubjects().size() > 0) {
			adapter = new ImageGridViewAdapter();
			imageGridView.setAdapter(adapter);
		}
		return view;
	}

	/**
	 * Rebuilds binList and binListNames from the database and then puts the "All Images" row at
	 * index 0. Any exception is caught and ignored, leaving the lists as filled so far.
	 */
	void getBinListData() {
		try {
			binList.clear();
			binListNames.clear();
			ArrayList<BinListData> binListTableForAllContent = HomeScreen.masterDB
					.getBinListTableForAllContent("2");
			if (binListTableForAllContent != null
					&& binListTableForAllContent.size() > 0) {
				for (int j = 0; j < binListTableForAllContent.size(); j++) {
					int binListId = binListTableForAllContent.get(j)
							.getBinListId();
					binList.add(binListId);
					binListNames.add(binListTableForAllContent.get(j)
							.getBinListName());

					// collect the content ids stored in this bin
					ArrayList<String> contentForBin = HomeScreen.masterDB
							.getContentForBin(String.valueOf(binListId), "3");
					if (contentForBin != null) {
						ArrayList<String> list = new ArrayList<String>(
								contentForBin.size());
						if (contentForBin.size() > 0) {
							for (int k = 0; k < contentForBin.size(); k++) {
								list.add(contentForBin.get(k));
							}
							imageIdsList.add(list);
						}
					}
				}
			}
			// Inserted after the loop, so every database bin shifts one place down and row
			// position p maps to database bin p - 1.
			binList.add(0, -1);
			binListNames.add(0, "All Images");
		} catch (Exception e) {
		}
	}

	/**
	 * Serves the bin rows, highlights currentIndex and turns each row except the selected one and
	 * row 0 into a drop target for dragged images.
	 */
	public class BinListAdapter extends BaseAdapter {
		Context context;

		public BinListAdapter(Context c) {
			this.context = c;
		}

		public int getCount() {
			return binListNames.size();
		}

		public Object getItem(int arg0) {
			if (binListNames == null) {
				return null;
			} else if (arg0 < 0) {
				return null;
			} else {
				return binListNames.get(arg0);
			}
		}

		public void setSelectedItem(int item) {
			currentIndex = item;
		}

		/**
		 * Inflates a fresh row on every call instead of reusing convertView. The vertical margin
		 * is 2% of the screen height on each side.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) ContentActivity.mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.inflater_bookbin_bin, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textViewBookBinName);
			int padding = (int) (HomeScreen.screenHeight * 0.02);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.gravity = Gravity.CENTER;
			textViewParams.setMargins(0, padding, 0, padding);
			textView.setLayoutParams(textViewParams);
			convertView.setTag(position);

			LinearLayout mainLayout = (LinearLayout) convertView
					.findViewById(R.id.main_layout);
			if (position == currentIndex) {
				mainLayout.setBackgroundResource(R.color.bg_blu);
			} else {
				mainLayout.setBackgroundResource(R.color.transprent_90);
			}
			if ((binListNames != null) && (binListNames.size() >= position)) {
				textView.setText(binListNames.get(position));
			}
			mainLayout.setOnDragListener(new View.OnDragListener() {
				@Override
				public boolean onDrag(View v, DragEvent dragevent) {

					// Drops are refused on row 0 and on the bin being viewed. Returning false at
					// that point tells the system the row takes no further events for this drag.
					if (position != currentIndex && position > 0) {
						switch (dragevent.getAction()) {
						case DragEvent.ACTION_DRAG_STARTED:
							break;
						// Zooms the row and shows the drag colour while an image hovers over it.
						// The exit case undoes both.
						case DragEvent.ACTION_DRAG_ENTERED: {
							 Animation animation =
							 AnimationUtils.loadAnimation(context,
							 R.anim.zoom_in_zoom_out_animation);
							 animation.reset();
							 v.clearAnimation();
							 v.startAnimation(animation);
							 v.setBackgroundResource(R.color.listviewGargSelectedColor);
							return true;
						}
						case DragEvent.ACTION_DRAG_EXITED:
							v.clearAnimation();
							v.setBackgroundResource(R.color.listviewUnselectedColor);
							return true;
						case DragEvent.ACTION_DRAG_LOCATION:
							break;
						case DragEvent.ACTION_DROP:

							v.clearAnimation();
							// The local state is the grid cell passed to startDrag, and its tag
							// holds that cell's grid position.
							LinearLayout owner = (LinearLayout) dragevent
									.getLocalState();

							int index = (Integer) owner.getTag();

							// Turns the grid position into the content id through image_details,
							// so the drop must use the same list the grid drew from.
							int fileId = image_details.getSubjects()
									.get(index).getId();

							int destinationBinId = binList.get(position);
							long insertDataIntoPlayListItemsTable = HomeScreen.masterDB
									.insertDataIntoPlayListItemsTable(
											fileId, destinationBinId);
							// A return of -1 from the insert means no row was added, and then no
							// toast is shown.
							if ((insertDataIntoPlayListItemsTable != -1)
									&& (position != currentIndex)) {
								Toast.makeText(
										context,
										"Successfully added in "
												+ binListNames
														.get(position),
										Toast.LENGTH_SHORT)
										.show();
							}
							// When the drag came from a bin rather than "All Images", the item is
							// also deleted from that bin, so the drop acts as a move. The bin is
							// then reloaded so the grid drops the moved image.
							if (currentIndex > 0) {
								HomeScreen.masterDB
										.deleteContentIdFromPlaylistItems(
												binList.get(currentIndex),
												fileId);
								setContentFromBinid(binList
										.get(currentIndex));
							}
							if (binListAdapter != null)
								binListAdapter.notifyDataSetChanged();

							Log.d("Response response", "" + insertDataIntoPlayListItemsTable);

							break;
						case DragEvent.ACTION_DRAG_ENDED:
							v.setBackgroundResource(R.color.listviewUnselectedColor);
							return true;
						default:
							return false;
						}
					} else {
						return false;
					}
					return true;
				}
			});

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	/**
	 * Wires the bin list. A tap selects a row and reloads the grid. A long press on any row but
	 * "All Images" asks whether to delete that bin.
	 */
	void loadBinListData(View view) {
		imageListView = (ListView) view.findViewById(R.id.images_bin_lists);
		binListAdapter = new BinListAdapter(ContentActivity.mActivity);
		imageListView.setAdapter(binListAdapter);

		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				currentIndex = position;
				if (binListAdapter != null) {
					binListAdapter.notifyDataSetChanged();
				}
				// The bitmap cache is reset before every grid reload.
				BitmapCache.InitBitmapCache();
				// Row 0 reloads every image from the provider. Other rows load only the chosen
				// bin's content ids.
				if (currentIndex == 0) {
					refreshImageList();
				} else {
					setContentFromBinid(binList.get(position));
				}
			}
		});

		imageListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						if (position == 0)
							return true;
						clearNotificationClearConformationDialog(position);
						return true;
					}
				});
	}

	/**
	 * Builds the delete-bin dialog at 35% of the screen width and 26% of its height. The dialog
	 * cannot be dismissed except through its buttons.
	 */
	public void clearNotificationClearConformationDialog(final int index) {
		final Dialog conformationDialog = new Dialog(ContentActivity.mActivity);
		conformationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utilities.setSystemUiVisibility(conformationDialog.getWindow()
				.getDecorView());
		conformationDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		conformationDialog
				.setContentView(R.layout.dialog_session_connection_deisonnection_layout);
		LinearLayout parent_layout = (LinearLayout) conformationDialog
				.findViewById(R.id.mainlayout1);
		android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) parent_layout
				.getLayoutParams();
		layoutParams.width = (int) (HomeScreen.screenWidth * 0.35);
		parent_layout.setLayoutParams(layoutParams);
		parent_layout = (LinearLayout) conformationDialog
				.findViewById(R.id.mainlayout);
		layoutParams = (android.widget.LinearLayout.LayoutParams) parent_layout
				.getLayoutParams();
		layoutParams.height = (int) (HomeScreen.screenHeight * 0.26);
		parent_layout.setLayoutParams(layoutParams);
		Button btn_cancel = (Button) conformationDialog
				.findViewById(R.id.btn_cancel);
		Button btn_OverWrite = (Button) conformationDialog
				.findViewById(R.id.btn_OverWrite);
		GradientDrawable shape = (GradientDrawable) btn_cancel.getBackground();
		shape.setCornerRadius(50);
		((GradientDrawable) btn_OverWrite.getBackground()).setCornerRadius(50);
		shape.setColor(ContentActivity.mActivity.getResources().getColor(R.color.white));
		TextView txtDialog_message = (TextView) conformationDialog
				.findViewById(R.id.dialog_message);
		TextView txt_dialog_header = (TextView) conformationDialog
				.findViewById(R.id.dialog_header);
		btn_OverWrite.setText("Delete");
		txtDialog_message.setText("Do you want to delete the bin?");
		conformationDialog.setCancelable(false);

		// After the bin is deleted the selection goes back to "All Images" and the full image list
		// is reloaded, since the selected row may no longer exist.
		btn_OverWrite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				deleteFolderFromPlayList(index);
				currentIndex = 0;
				BitmapCache.InitBitmapCache();
				refreshImageList();
				conformationDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				conformationDialog.dismiss();

			}
		});

		conformationDialog.show();
	}

	/**
	 * Removes the bin from the database and from both parallel lists at the same index, keeping
	 * them aligned.
	 */
	void deleteFolderFromPlayList(int index) {
		HomeScreen.masterDB.deleteDataFromPlayList(binList.get(index));
		binListNames.remove(index);
		binList.remove(index);
		binListAdapter.notifyDataSetChanged();
	}

	/**
	 * A reload is only needed when all images are shown; a bin's view does not take newly added
	 * content.
	 */
	public void refreshImageListAfterAddContent() {
		if (currentIndex == 0) {
			loadImageData();
		}
	}

	/**
	 * Rebuilds the bin rows from the database and redraws the list; the image grid is left as it
	 * was.
	 */
	public void refreshBinList() {
		getBinListData();
		binListAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads one bin's images into fresh image_details and currDirectory objects. If the bin holds
	 * no content, the grid is redrawn empty.
	 */
	private void setContentFromBinid(int binID) {

		Utilities.deleteCache(ContentActivity.mActivity);
		BitmapCache.reFreshCache();
		currDirectory = new FileInfo();
		image_details = new Home();

		imageIdsList.clear();
		ArrayList<String> contentForBin = HomeScreen.masterDB
				.getContentForBin(String.valueOf(binID), "3");
		if (contentForBin != null) {
			ArrayList<String> list = new ArrayList<String>(contentForBin.size());
			if (contentForBin.size() > 0) {
				for (int k = 0; k < contentForBin.size(); k++) {
					list.add(contentForBin.get(k));
				}
				imageIdsList.add(list);
			}

			// Joins the bin's ids with commas for a single lookup, so ids ["12","15","20"] become
			// "12,15,20".
			if (imageIdsList.size() > 0) {
				String combinedContentids = imageIdsList.get(0).get(0);
				for (int m = 1; m < imageIdsList.get(0).size(); m++) {
					combinedContentids += ","
							+ imageIdsList.get(0).get(m);
				}
				ArrayList<Subject> imagesList = HomeScreen.masterDB
						.getContentDetailsByContentids(combinedContentids, 3);
				if (imagesList != null && imagesList.size() > 0) {

					for (int x = 0; x < imagesList.size(); x++) {
						image_details.addSubject(imagesList.get(x));
					}

					// Rebuilt after image_details so that FileInfo index j matches subject j,
					// which the grid's click handlers depend on.
					for (int j = 0; j < image_details.getSubjects().size(); j++) {
						currDirectory.addFile(new FileInfo(image_details
								.getSubjects().get(j).getFilePath()));
					}

					if (adapter != null)
						adapter.notifyDataSetChanged();
					else {
						if (image_details.getSubjects().size() > 0) {
							adapter = new ImageGridViewAdapter();
							imageGridView.setAdapter(adapter);
						}
					}
				}

			}
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void loadImageData() {
		BitmapCache.InitBitmapCache();
		refreshImageList();
	}

	/**
	 * Reloads every image into new image_details and currDirectory objects. Only one caller runs
	 * it at a time, because it is synchronized. Any exception is caught and ignored.
	 */
	private synchronized void refreshImageList() {
		try {
			Utilities.deleteCache(ContentActivity.mActivity);
			BitmapCache.reFreshCache();
			currDirectory = new FileInfo();
			image_details = new Home();

			Uri tableContentTypeUri = ParamDefaults.CONTENT_TYPES_URI;
			ContentResolver contentResolver = ContentActivity.mActivity.getContentResolver();
			Cursor cursorContentType = contentResolver.query(
					tableContentTypeUri,
					new String[] { "content_type_id" },
					"content_type = 'Videos'", null, null);
			// Stays 0 unless the content-types query returns at least one row, in which case it
			// becomes 3; it then filters the content query below.
			int contentType = 0;
			if (cursorContentType != null && cursorContentType.moveToFirst()) {
				while (cursorContentType.moveToNext()) {
				}

				cursorContentType.close();
				contentType = 3;
			}

			Uri contentUri = ParamDefaults.CONTENT_URI;
			Cursor cursortable = contentResolver.query(contentUri,
					ParamDefaults.contentTableValues,
					"content_type_id = " + contentType
							+ " AND vaporize <> 'T'", null, null);
			// Cursor columns as read here: 0 id, 1 name, 3 file name, 4 encryption status, 5 cover
			// page. Rows with a null or empty file name are skipped.
			if (cursortable != null && cursortable.moveToFirst()) {
				do {
					String fileName = cursortable.getString(3);
					if (fileName != null
							&& (!fileName.equalsIgnoreCase(""))) {
						Subject contentSubject = new Subject();
						contentSubject.setId(cursortable.getInt(0));
						contentSubject.setName(cursortable.getString(1));
						contentSubject.setEncryptionStatus(cursortable
								.getString(4));
						if ((cursortable
								.getString(cursortable
										.getColumnIndex("encryption_status")))
								.equalsIgnoreCase("T")
								|| (cursortable
										.getString(cursortable
												.getColumnIndex("encryption_status")))
										.equalsIgnoreCase("F")) {
							contentSubject.setEncryptionStatus(cursortable
									.getString(4));
						}
						contentSubject.setCoverPageFileName(cursortable
								.getString(5));
						// The path is the content directory, then the portal user id, then "/" and
						// the file name.
						contentSubject
								.setFilePath(ParamDefaults.CONTENT_DIRECOTY
										+ HomeScreen.smsp.getSpPortalUserId()
										+ "/" + fileName);
						// Takes the text after the last dot, so "photo.jpg" gives "jpg". A name
						// with no dot gives the whole name, because lastIndexOf returns -1.
						contentSubject.setFileType(fileName
								.substring(fileName.lastIndexOf(".") + 1));
						// Ids are appended on every reload without clearing the list first.
						contentIdsImage.add(cursortable.getInt(0) + "");
						image_details.addSubject(contentSubject);
					}

				} while (cursortable.moveToNext());
				cursortable.close();
			}

			for (int j = 0; j < image_details.getSubjects().size(); j++) {
				currDirectory.addFile(new FileInfo(image_details.getSubjects()
						.get(j).getFilePath()));
			}

			if (adapter != null)
				adapter.notifyDataSetChanged();
			else {
				if (image_details.getSubjects().size() > 0) {
					adapter = new ImageGridViewAdapter();
					imageGridView.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draws one cell per subject in image_details, reading that field on every call, so a replaced
	 * field shows after notifyDataSetChanged. Each cell carries its position in its tag for tap
	 * and drag.
	 */
	private class ImageGridViewAdapter extends BaseAdapter {

		ArrayList<String> arrayList = null;

		public class ViewHolderGridView {
			public TextView textViewVideoName;
			public ImageView imageViewVideoThumbnail;
			public LinearLayout book_view;
			public LinearLayout icon;

			public ImageView shareIcon;
		}

		public ImageGridViewAdapter() {
		}

		public Object getItem(int position) {
			return image_details.getSubjects().get(position);
		}

		public int getCount() {
			return image_details.getSubjects().size();
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolderGridView viewHolderLinearView;
			// Cells are reused through the holder, so everything that depends on position is set
			// again below on every call.
			if (convertview == null) {
				LayoutInflater mInflater = (LayoutInflater) ContentActivity.mActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertview = mInflater.inflate(R.layout.video_layout_fragment,
						null);
				viewHolderLinearView = new ViewHolderGridView();
				viewHolderLinearView.book_view = (LinearLayout) convertview
						.findViewById(R.id.videoview);
				// Cells are sized from the screen width: 15% wide and 20% tall.
				int scaledWidth = (int) (HomeScreen.screenWidth * 0.15);
				int scaledHeight = (int) (HomeScreen.screenWidth * 0.2);
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
						scaledWidth, scaledHeight);
				viewHolderLinearView.book_view.setLayoutParams(textViewParams);
				viewHolderLinearView.textViewVideoName = (TextView) convertview
						.findViewById(R.id.textViewVideoName);
				viewHolderLinearView.imageViewVideoThumbnail = (ImageView) convertview
						.findViewById(R.id.imageViewVideoThumbnail);
				viewHolderLinearView.icon = (LinearLayout) convertview
						.findViewById(R.id.videoview);
				convertview.setTag(viewHolderLinearView);
			} else
				viewHolderLinearView = (ViewHolderGridView) convertview
						.getTag();

			// Element 1 of the database result is used as the image path. A relative or missing
			// path falls back to the subject's stored file path.
			String contentName = HomeScreen.masterDB
					.getContentCreatedFromCloud(String.valueOf(image_details
							.getSubjects().get(position).getId())).get(1);
			if (contentName != null && !contentName.equals("null")) {
				File proposedFile = new File(contentName).isAbsolute() ? new File(contentName) : new File(image_details.getSubjects().get(position).getFilePath());
				if (proposedFile.exists()) {
					Bitmap bitmap = null;
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first decode only reads the image size. No inSampleSize is set
						// before the second decode, so the full resolution is loaded.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(
								proposedFile.getAbsolutePath(), options);
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(
								proposedFile.getAbsolutePath(), options);
						Bitmap roundedBitmap = Bitmap.createBitmap(
								bitmap.getWidth(), bitmap.getHeight(),
								bitmap.getConfig());

						Canvas canvas = new Canvas(roundedBitmap);
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						BitmapShader shader = new BitmapShader(bitmap,
								Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
						paint.setShader(shader);

						// Draws the decoded image through a clamped shader onto a new bitmap of
						// the same size, giving corners with a 15 px radius. The source is
						// recycled once the copy exists.
						float radius = 15;
						canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(),
								bitmap.getHeight()), radius, radius, paint);
						viewHolderLinearView.imageViewVideoThumbnail
								.setImageBitmap(roundedBitmap);
						if (bitmap != null) {
							bitmap.recycle();
						}
					} catch (Exception e) {
						viewHolderLinearView.imageViewVideoThumbnail
								.setImageResource(R.drawable.ic_book_bin2);
					}
				} else {
					viewHolderLinearView.imageViewVideoThumbnail
							.setImageResource(R.drawable.ic_book_bin2);
				}
			} else {
				viewHolderLinearView.imageViewVideoThumbnail
						.setImageResource(R.drawable.ic_book_bin2);
			}

			viewHolderLinearView.textViewVideoName.setText(image_details
					.getSubjects().get(position).getName());

			final LinearLayout icon = viewHolderLinearView.icon;
			icon.setTag(position);

			// Starts a drag with this cell as local state, so the bin row's drop handler can read
			// the cell's position tag.
			icon.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int index = (Integer) v.getTag();
					FileInfo file = currDirectory.getFile(index);
					if (file == null) {
						return false;
					}

					Log.i("HomeScreen", " clicked item is "
							+ file.getPathName());

					String file_name_ext = file.getPathName();
					File clickedFile = new File(file_name_ext);

					View.DragShadowBuilder shadow = new View.DragShadowBuilder(
							v);
					v.startDrag(null, shadow, v, 0);
					return true;
				}
			});

			icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					FileInfo file = currDirectory.getFile(index);
					if (file == null) {
						return;
					}

					Log.i("HomeScreen", " clicked item is "
							+ file.getPathName());

					String file_name_ext = file.getPathName();

					// Element 0 tells where the content came from. For "Cloud" the subject's file
					// path is sent; otherwise element 1 is sent. Either way the path goes to the
					// activity's handler as IMAGEDISPALYED.
					ArrayList<String> path = HomeScreen.masterDB
							.getContentCreatedFromCloud(String
									.valueOf(image_details.getSubjects()
											.get(index).getId()));
					String string = path.get(0);
					if (ContentActivity.contenttaskHandler != null) {
						if (string.equals("Cloud")) {
							Message message = ContentActivity.contenttaskHandler.obtainMessage(
									ContentActivity.ContentTaskHandler.IMAGEDISPALYED,
									image_details.getSubjects().get(index)
											.getFilePath());
							ContentActivity.contenttaskHandler.sendMessage(message);
						} else {
							Message message = ContentActivity.contenttaskHandler.obtainMessage(
									ContentActivity.ContentTaskHandler.IMAGEDISPALYED, path.get(1));
							ContentActivity.contenttaskHandler.sendMessage(message);
						}
					}
				}
			});

			return convertview;
		}

		/**
		 * Returns a power of two by which to shrink an image that keeps it at least as large as
		 * requested. For 2000x1500 and a request of 400x300, the halves are 1000x750. The value
		 * rises to 2 (500x375, still large enough) and then 4 (250x187, too small), so 4 is
		 * returned.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				// Calculate the largest inSampleSize value that is a power of 2
				// and keeps both
				// height and width larger than the requested height and width.
				while ((halfHeight / inSampleSize) >= reqHeight
						&& (halfWidth / inSampleSize) >= reqWidth) {
					inSampleSize *= 2;
				}
			}

			return inSampleSize;
		}

		/**
		 * Opens VideoPlayerActivity with the path and name passed as intent extras.
		 */
		protected void launchApp(String filePath, String fileName) {

			Intent intent = new Intent(ContentActivity.mActivity, VideoPlayerActivity.class);
			intent.putExtra("filepath", filePath);
			intent.putExtra("fileName", fileName);
			ContentActivity.mActivity.startActivity(intent);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

	}
}
