/*
 * A text view that acts as if it always holds focus. It passes focus and window-focus gains to the
 * superclass, drops the losses, and always answers true to isFocused, so a marquee label keeps
 * scrolling when other views or windows take focus.
 */
package com.ralvatix.one.master.utility.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomMarqueeFocusTextView extends AppCompatTextView {




    public CustomMarqueeFocusTextView(Context context) {
        super(context);
    }
    public CustomMarqueeFocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomMarqueeFocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only a gain reaches the superclass; a loss is never delivered, so the superclass never
        // runs its focus-lost handling.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    @Override
    public void onWindowFocusChanged(boolean focused) {
        // The same filtering for window focus, so a dialog or another window taking focus does not
        // reach the superclass.
        if (focused)
            super.onWindowFocusChanged(focused);
    }
    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }
}
