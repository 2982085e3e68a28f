/*
 * Grid adapter that shows a thumbnail and title for each MultiMedia item and turns taps into
 * playback. The thumbnail path is built from ParamDefaults.CONTENT_DIRECOTY, HomeScreen.portalUid
 * and the item's stored file name. A tap highlights the cell, writes the current time into
 * recent_date_time for that file in the contents table, and then plays the video. In projector
 * mode it hands the video to MediaHomeScreen's static setters and handler; otherwise it opens
 * VideoPlayerActivity. A long press stores the item's content id in
 * MediaHomeScreen.draggingContentId and starts a drag of the whole cell.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ImageLoader;
import com.dfoe.one.master.utility.ParamDefaults;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MultimediaAdapter extends ArrayAdapter<MultiMedia> {
	ArrayList<MultiMedia> mMediaList;
	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call, so it holds only the name of the last cell drawn.
	 */
	String filename = "";
	private int itemWidth = -1;
	private int mStudentID;

	int portalUserId = 0;

	public ImageLoader imageLoader;
	/**
	 * The only highlighted cell; each tap resets it to transparent before the new cell turns red.
	 */
	private View lastSelectionView;

	public MultimediaAdapter(Context context, int layoutResourceId,
			ArrayList<MultiMedia> objects, int studentId) {
		super(context, layoutResourceId, objects);
		mMediaList = objects;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mStudentID = studentId;
		imageLoader = new ImageLoader(mContext);

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Cell width is 65% of the screen width, minus 40 dp, split into 3.5 columns. At 1280 px
		// wide and density 2: 1280 × 0.65 = 832, minus 80 gives 752, and 752 / 3.5 truncates to
		// 214.
		int widthInDP = (int) (mContext.getResources().getDisplayMetrics().density * 40);
		itemWidth = (int) ((int) (metrics.widthPixels * .65 - widthInDP) / 3.5);
	}

	@Override
	public int getCount() {
		return mMediaList.size();
	}

	@Override
	public MultiMedia getItem(int arg0) {
		return mMediaList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	static class ViewHolder {
		public ImageView image;
		public TextView text;

		private int mContentId;

		public void setContentId(int contentId) {
			this.mContentId = contentId;
		}

		public int getContentId() {
			return mContentId;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final View rowView;
		if (convertView == null) {

			rowView = mInflater.inflate(R.layout.multimedia_gridcontent, parent, false);

		} else {
			rowView = convertView;
		}

		filename = getItem(position).getmFileName();
		// A new holder is created on every call; it is not stored on the view, so its views are
		// looked up each time.
		ViewHolder holder = new ViewHolder();
		holder.text = (TextView) rowView.findViewById(R.id.FilePath);
		final String uid = getItem(position).getmMultimedia();
		int portalUid = HomeScreen.portalUid;
		final String filepath = ParamDefaults.CONTENT_DIRECOTY + portalUid + "/" + uid;

		holder.image = (ImageView) rowView.findViewById(R.id.Thumbnail);
		// With itemWidth 214, the thumbnail is 160 px high and the title 85 px high, both 214 px
		// wide.
		holder.image.getLayoutParams().height = (int) (itemWidth * 0.75);
		holder.image.getLayoutParams().width = itemWidth;
		holder.text.getLayoutParams().height = (int) (itemWidth * 0.4);
		holder.text.getLayoutParams().width = itemWidth;

		final int itemId = getItem(position).getMultimediaId();
		holder.setContentId(itemId);
		holder.text.setText(filename);
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		imageLoader.DisplayImage(filepath, holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastSelectionView != null) {
					lastSelectionView.setBackgroundColor(Color.TRANSPARENT);
				}
				lastSelectionView = v;
				lastSelectionView.setBackgroundColor(Color.RED);
				MasterDB masterDB = MasterDB.getInstance(mContext);
				ContentValues contentValues = new ContentValues();
				DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date date = new Date();
				String currentDateString = dateFormat.format(date);
				// The timestamp is stored as dd/MM/yyyy HH:mm:ss text, matched by
				// content_filename, with single quotes doubled as SQL string literals require.
				contentValues.put("recent_date_time", currentDateString);
				masterDB.updateDataToDB("contents", contentValues, "content_filename = '"
						+ String.valueOf(uid).replace("'", "''") + "'");
				String clickedFileName = getItem(position).getmFileName();
				if (MediaHomeScreen.playModeProjector) {
					MediaHomeScreen.setVideoPath(filepath);
					String videoName = uid.substring(0, uid.indexOf("."));
					MediaHomeScreen.setVideo(videoName);
					MediaHomeScreen.setVideoName(clickedFileName);
					String mediaHomescreenVideoPath = ParamDefaults.CONTENT_DIRECOTY + HomeScreen.portalUid + "/" + uid;
					MediaHomeScreen.setVideoPath(mediaHomescreenVideoPath);
					// Projector playback is triggered by message 12 on MediaHomeScreen's handler,
					// after the name, file name and path have been set.
					MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(12);
				}else {
					launchApp(filepath, clickedFileName);
				}
			}
		});

		// The drag shadow and local state are the whole cell, not just the thumbnail or title that
		// was pressed.
		View tempView = rowView;
		holder.image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				MediaHomeScreen.draggingContentId = getItem(position).getMultimediaId();
				// shadow builder object
				View.DragShadowBuilder shadow = new View.DragShadowBuilder(tempView);

				view.startDrag(null, shadow, tempView, 0);
				return true;
			}
		});

		holder.text.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				MediaHomeScreen.draggingContentId = getItem(position).getMultimediaId();
				View.DragShadowBuilder shadow = new View.DragShadowBuilder(tempView);
				view.startDrag(null, shadow, tempView, 0);
				// Unlike the thumbnail's handler, this reports the long click as not consumed.
				return false;
			}
		});

		return rowView;
	}

	protected void launchApp(String video, String fileName) {
		Intent intent = new Intent(mContext, VideoPlayerActivity.class);
		intent.putExtra("filepath", video);
		intent.putExtra("fileName", fileName);
		mContext.startActivity(intent);
	}
}
