package com.ralvatix.one.master.utility.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralvatix.one.master.student.R;

/**
 * @apiNote An ImageView that acts like a checkbox
 */
public class CheckBoxImageView extends ImageView implements View.OnClickListener {

    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of the view has changed.
         *
         * @param buttonView The view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(View buttonView, boolean isChecked);
    }

    int defImageRes, checkedImageRes;
    boolean checked;
    OnCheckedChangeListener onCheckedChangeListener;

    public CheckBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    /**
     * This constructor skips init, so both image resources stay 0 and the view starts unchecked.
     */
    public CheckBoxImageView(Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the image only; the listener is not called, so code setting the state itself gets no
     * callback.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? checkedImageRes : defImageRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray a;
        // The two-argument constructor passes -1 so the overload without a default style is used.
        if (defStyleAttr != -1) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxImageView, defStyleAttr, 0);
        } else {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxImageView);
        }

        // The indexes 0, 1 and 2 follow the attribute order of R.styleable.CheckBoxImageView;
        // reordering those attributes changes what is read here. A missing image attribute gives
        // resource 0.
        defImageRes = a.getResourceId(0, 0);
        checkedImageRes = a.getResourceId(1, 0);
        checked = a.getBoolean(2, false);
        a.recycle();

        setImageResource(checked ? checkedImageRes : defImageRes);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Flips the state, then shows the image for the new state; the listener runs afterwards
        // with that new state.
        setImageResource(((checked = !checked) ? checkedImageRes : defImageRes));
        if (onCheckedChangeListener != null)
            onCheckedChangeListener.onCheckedChanged(CheckBoxImageView.this, checked);
    }

    /**
     * Register a callback to be invoked when the checked state of this view
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
