/*
 * Binds string entries to list rows. The row at selectedPosition is highlighted, and rows past
 * index 2 act as drop targets. Dropping dragged content on such a row inserts a playlist item that
 * pairs MediaHomeScreen.draggingContentId with the bin id at the same index in binIdsList. So
 * entries and binIdsList must line up index by index. Callers move the highlight through
 * updateBackgroundForSelectedItem.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.master.student.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends ArrayAdapter<String> {

    private List<String> entries;
    private Activity activity;
    /**
     * Read with the row position on a drop, so it needs an element at every droppable position, or
     * get throws.
     */
    private ArrayList<Integer> binIdsList;
    /**
     * -1 means no row is selected, because no position equals it.
     */
    int selectedPosition = -1;

    /**
     * Stored as the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView item1;
        ImageView imageV;
    }

    public CustomAdapter(Activity a, int textViewResourceId,
                         List<String> objects, ArrayList<Integer> binIdsList) {
        super(a, textViewResourceId, objects);
        entries = objects;
        this.binIdsList = binIdsList;
        activity = a;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // assign the view we are converting to a local variable
        View v = convertView;

        ViewHolder holder = null;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.multimedia_row, null);

            // well set up the ViewHolder
            holder = new ViewHolder();

            holder.item1 = (TextView) v.findViewById(R.id.textView);
            holder.imageV = (ImageView) v
                    .findViewById(R.id.multimedia_sub_row_iv);

            // store the holder with the view.
            v.setTag(holder);
        } else {
            // just use the viewHolder
            holder = (ViewHolder) v.getTag();
        }
        // Both branches set a color, because a recycled view may still carry the highlight from
        // its previous row.
        if (position == selectedPosition) {
            v.setBackgroundColor(getContext().getResources().getColor(
                    R.color.bg_homescreen_top_bar));
        } else {
            v.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        // Only the row at index 2 is given the blue text color.
        if (position == 2) {
            holder.item1.setTextColor(getContext().getResources().getColor(R.color.bg_blue_iv));
        }
        String s = entries.get(position);
        // A null entry leaves the text the view already had, which on a recycled row belongs to
        // its earlier position.
        if (s != null) {
            holder.item1.setText(s);
        }

        // A new listener is attached on every bind and captures this position, so a recycled view
        // answers for its current row.
        v.setOnDragListener(new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {

                // Rows 0, 1 and 2, and the selected row, return false for every drag event, so
                // they never take part as drop targets.
                if (position == selectedPosition || position <= 2) {
                    return false;
                }
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;

                    case DragEvent.ACTION_DROP:
                        v.clearAnimation();

                        LinearLayout cv = (LinearLayout) event.getLocalState();
                        int contentId = MediaHomeScreen.draggingContentId;

                        // For example, a drop on row 4 with draggingContentId 7 inserts the pair
                        // (7, binIdsList.get(4)).
                        int binId = binIdsList.get(position);

                        long result = HomeScreen.masterDB
                                .insertDataIntoPlayListItemsTable(contentId,
                                        binId);
                        // The success toast is shown only when the insert result is not -1.
                        if (result != -1) {

                            if (position != selectedPosition) {
                                Toast.makeText(
                                        getContext(),
                                        "Successfully added in "
                                                + entries.get(position),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        Log.d("Response response", String.valueOf(result));
                        break;

                    // While a drag hovers over the row, it plays the zoom animation and shows the
                    // folder shape. Leaving the row stops the animation and switches to the second
                    // shape, and the end of the drag resets the background to white.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Animation mLoadAnimation = AnimationUtils
                                .loadAnimation(getContext(),
                                        R.anim.zoom_in_zoom_out_animation);

                        mLoadAnimation.reset();
                        v.clearAnimation();
                        v.startAnimation(mLoadAnimation);
                        v.setBackgroundResource(R.drawable.foldershape);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        v.setBackgroundResource(R.color.white);
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:

                        v.clearAnimation();
                        v.setBackgroundResource(R.drawable.folder_shape2);
                        break;

                    // Any other action returns false.
                    default:
                        return false;

                }
                return true;
            }

        });
        return v;

    }

    public int selectedItemPosition() {
        return selectedPosition;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so the old highlight is cleared and the new
     * one is drawn.
     */
    public void updateBackgroundForSelectedItem(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();

    }

}
