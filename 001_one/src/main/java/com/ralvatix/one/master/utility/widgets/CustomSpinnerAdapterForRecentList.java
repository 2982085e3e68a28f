/*
 * Binds a list of RecentActivityDetails to rows that each show the content name as a scrolling
 * label over a border tinted by content type. The adapter keeps its own reference to the list.
 * getCount and getView read that reference rather than the superclass's copy, so
 * updateListofRecentActivity can swap in a new list and trigger a redraw with
 * notifyDataSetChanged.
 */
package com.ralvatix.one.master.utility.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatix.one.master.student.R;
import com.ralvatix.one.master.studentData.RecentActivityDetails;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerAdapterForRecentList extends ArrayAdapter<RecentActivityDetails> {

    Context mContext;
    List<String> details;
    boolean isSessionList = false;
    int mResource;
    int defaultIconResource = 0;
    ArrayList<Integer> itemBackgroundColor;
    /**
     * -1 means no row is selected; only updateBackgroundForSelectedItem changes it, and getView
     * does not read it.
     */
    int selectedPosiotion = -1;

    public int getSelectedPosiotion() {
        return selectedPosiotion;
    }

    private ArrayList<RecentActivityDetails> alRecentActivity = null;

    public CustomSpinnerAdapterForRecentList(Context context,
                                             ArrayList<RecentActivityDetails> alRecentActivity) {
        // Resource 0 is passed because getView inflates its own row layout instead of relying on
        // the superclass's.
        super(context, 0, alRecentActivity);
        this.alRecentActivity = alRecentActivity;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing, so the adapter can be created before
        // data arrives.
        return alRecentActivity == null ? 0 : alRecentActivity.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentActivityDetails currentRecentActivity;
        // A recycled row is reused as is; only a fresh call inflates a new layout.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.custom_recent_activity_listview_layout, parent, false);
        }
        currentRecentActivity = alRecentActivity.get(position);
        TextView lblListHeader = convertView.findViewById(R.id.txt_recent_activity);
        LinearLayout activityBorder = convertView.findViewById(R.id.activity_border);
        lblListHeader.setText(currentRecentActivity.getContentName());
        // A TextView marquee scrolls only while the view is selected.
        lblListHeader.setSelected(true);
        // Type 1 gets the book border color and type 2 the video color. Any other type leaves the
        // border as inflated or as last set on the recycled row.
        if(currentRecentActivity.getContentType()==1)
        {
            activityBorder.setBackgroundColor(mContext.getResources().getColor(R.color.bg_book_bottom_border));
        }
        else if(currentRecentActivity.getContentType()==2)
        {
            activityBorder.setBackgroundColor(mContext.getResources().getColor(R.color.bg_video_bottom_border));
        }
        return convertView;
    }

    /**
     * Records the position and redraws every row via notifyDataSetChanged.
     */
    public void updateBackgroundForSelectedItem(int position) {
        itemBackgroundColor = new ArrayList<Integer>();
        this.selectedPosiotion = position;
        notifyDataSetChanged();
    }

    /**
     * After this call, count and rows come from the new list, while the superclass still holds the
     * list given to the constructor.
     */
    public void updateListofRecentActivity(ArrayList<RecentActivityDetails> alRecentActivity) {
        this.alRecentActivity = alRecentActivity;
        notifyDataSetChanged();

    }


}
