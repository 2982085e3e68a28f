/*
 * Lists attached files in a RecyclerView, each row showing a thumbnail and a name, and tracks
 * which file the user picked. attachmentType is fixed at construction and decides how thumbnails
 * are built. A tap sends the type and file path to MuPDFActivity's handler, stores the selection
 * and rebinds every row so only the chosen one is highlighted. getSelectedFilePath returns the
 * path of the last tap, or "" before any tap.
 */
package com.ralvatix.one.master.student;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dfoe.one.master.datapojo.ItemDetailsForGridPojo;
import com.dfoe.one.master.utility.ImageLoader;
import com.dfoe.one.master.utility.Utilities;

import java.util.ArrayList;

public class AttachedItemViewAdapter extends RecyclerView.Adapter<AttachedItemViewAdapter.ViewHolder> {
    /**
     * Value 1 loads thumbnails through ImageLoader and value 2 builds them with
     * Utilities.creatBitmap; any other value sets no thumbnail.
     */
    int attachmentType = -1;
    ArrayList<ItemDetailsForGridPojo> attachedItemArray;
    private Context mContext;
    ImageLoader imageLoader;
    String selectedFilePath = "";
    /**
     * Adapter position of the highlighted row; -1 means nothing has been chosen yet.
     */
    int selectedItemPlace = -1;

    public AttachedItemViewAdapter(Context mContext, ArrayList<ItemDetailsForGridPojo> attachedItemArray, int attachmentType) {
        this.mContext = mContext;
        this.attachedItemArray = attachedItemArray;
        this.attachmentType = attachmentType;
        imageLoader = new ImageLoader(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View photoView = inflater.inflate(R.layout.file_browse_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(photoView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ItemDetailsForGridPojo itemDetails = attachedItemArray.get(position);
        // set name to the item
        holder.fileNameTV.setText(itemDetails.getTitleName());
        if (attachmentType == 1) {
            imageLoader.DisplayImage(itemDetails.getFilePath(), holder.thumbNailIV);

        } else if (attachmentType == 2) {

            Bitmap thumbNail = Utilities.creatBitmap(itemDetails.getFilePath());
            holder.thumbNailIV.setImageBitmap(thumbNail);
        }
        // Each bind sets the background both ways, because a recycled row view may still carry
        // another row's highlight.
        if (position == selectedItemPlace) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_homescreen_top_bar));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_home_icon_unclicked);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message mesg = new Message();
                mesg.what = 16;
                // The handler sees what 16. Type and path are joined by "#@#@#", so type 2 with
                // path /sdcard/a.pdf gives "2#@#@#/sdcard/a.pdf".
                mesg.obj = attachmentType + "#@#@#" + itemDetails.getFilePath();
                MuPDFActivity.mMuPDFTaskHandler.sendMessage(mesg);
                selectedFilePath = itemDetails.getFilePath();
                selectedItemPlace = position;
                // Rebinding all rows moves the highlight from the previous selection to this
                // position.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return attachedItemArray.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbNailIV;
        TextView fileNameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbNailIV = (ImageView) itemView.findViewById(R.id.file_browse_media_Thumbnail);
            fileNameTV = (TextView) itemView.findViewById(R.id.file_browse_media_name);

        }
    }

    public String getSelectedFilePath() {
        return selectedFilePath;
    }
}
