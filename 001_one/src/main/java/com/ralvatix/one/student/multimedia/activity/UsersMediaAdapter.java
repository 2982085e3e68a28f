/*
 * Grid adapter for MultiMedia items whose stored value is already a full file path. That path
 * drives the thumbnail, projector playback and VideoPlayerActivity. A tap moves the red highlight
 * to the tapped thumbnail. In projector mode it passes the video to MediaHomeScreen and posts
 * message 12; otherwise it launches the player. Long presses on the thumbnail are consumed without
 * starting a drag.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ImageLoader;
import com.ralvatix.one.master.student.R;
import com.ralvatix.one.student.multimedia.videoplayer.VideoPlayerActivity;

import java.util.ArrayList;

public class UsersMediaAdapter extends ArrayAdapter<MultiMedia> {
	ArrayList<MultiMedia> mMediaList;
	Context mContext;
	private LayoutInflater mInflater;

	public ImageLoader imageLoader;
	/**
	 * Shared by every cell of this adapter, so only one thumbnail is highlighted at a time.
	 */
	private View lastSelectionView;

	public UsersMediaAdapter(Context mContext, int itemTextViewResourceId,
			ArrayList<MultiMedia> objects) {
		super(mContext, itemTextViewResourceId, objects);
		mMediaList = objects;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(this.mContext);

	}

	@Override
	public int getCount() {
		return mMediaList.size();
	}

	@Override
	public MultiMedia getItem(int arg0) {
		return mMediaList.get(arg0);
	}


	static class ViewHolder {
		public ImageView image;
		public TextView text;
	}

	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) {

		final View rowView;
		if (convertView == null) {
			rowView = mInflater.inflate(R.layout.multimedia_gridcontent, parent, false);

		} else {
			rowView = convertView;
		}

		ViewHolder holder = new ViewHolder();
		holder.text = (TextView) rowView.findViewById(R.id.FilePath);
		final String uid = getItem(pos).getmMultimedia();
		final String filepath = getItem(pos).getmMultimedia();

		holder.image = (ImageView) rowView.findViewById(R.id.Thumbnail);

		// Clears any background a recycled cell may still carry from an earlier highlight.
		holder.image.setBackgroundColor(0);
		final String filename = getItem(pos).getmFileName();
		holder.text.setText(filename);

		imageLoader.DisplayImage(filepath, holder.image);
		// Consume long clicks without starting a drag
		holder.image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastSelectionView != null) {
					lastSelectionView.setBackgroundColor(Color.TRANSPARENT);
				}
				lastSelectionView = v;
				lastSelectionView.setBackgroundColor(Color.RED);
				if (MediaHomeScreen.playModeProjector) {
					int dot = uid.lastIndexOf(".");
					// The extension is removed only when the last dot comes after the last slash.
					// "clips/intro.mp4" gives "clips/intro", while "v1.0/movie" has its dot before
					// the slash and stays whole.
					String videoName = dot > uid.lastIndexOf("/") ? uid.substring(0, dot) : uid;
					MediaHomeScreen.setVideo(videoName);
					MediaHomeScreen.setVideoPath(uid);
					MediaHomeScreen.mMediaTaskHandler.sendEmptyMessage(12);
				} else {
					launchApp(filepath, filename);
				}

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
