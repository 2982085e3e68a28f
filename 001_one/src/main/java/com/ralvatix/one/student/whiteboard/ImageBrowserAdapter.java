/*
 * Backs a list of saved whiteboards, showing each board's thumbnail and its name without
 * extension, with a delete button on every row. Deleting asks for confirmation, then removes the
 * entry from the list, deletes its image file and refreshes the list.
 */
package com.ralvatix.one.student.whiteboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatix.one.master.student.R;

import java.io.File;
import java.util.List;

/*
 * This class represents the adapter to list out all the locally saved white boards.
 */
public class ImageBrowserAdapter extends BaseAdapter {
	private Context mContext;
	private List<BoardInfo> mBoardList;

	/**
	 * The list is kept by reference, so removals here also change the caller's list.
	 */
	public ImageBrowserAdapter(Context c, List<BoardInfo> board) {
		mContext = c;
		this.mBoardList = board;
	}

	@Override
	public int getCount() {
		return mBoardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBoardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids don't tell boards apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call; convertView is not reused.
		View boardView = inflater.inflate(R.layout.whiteboard_browser_row, parent, false);
		TextView textView = (TextView) boardView.findViewById(R.id.brows_row_text_view);
		ImageView imageView = (ImageView) boardView.findViewById(R.id.brows_row_image_view);
		imageView.setImageBitmap(mBoardList.get(position).getmBitmap());

		String boardName = mBoardList.get(position).getBoardName();
		// Strips the text after the last '.'; the name must contain a '.', because lastIndexOf
		// returns -1 otherwise and substring throws.
		boardName = boardName.substring(0, boardName.lastIndexOf("."));
		textView.setText(boardName);
		boardView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the row is built; notifyDataSetChanged after a
				// delete rebuilds the rows, so later positions shift to match.
				deleteWhiteboard(position);
			}
		});

		return boardView;
	}

    private void deleteWhiteboard(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Delete Whiteboard - " + mBoardList.get(position).getBoardName());
        alertDialogBuilder
                .setMessage("Do you want to proceed?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteContent(position);
						dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

	private void deleteContent(int position) {
		String filePath = mBoardList.get(position).getImagePath();
		// The entry is removed before the file is deleted, so the row disappears even if
		// File.delete returns false.
		mBoardList.remove(position);
		File file = new File(filePath);
		file.delete();
		notifyDataSetChanged();
	}
}
