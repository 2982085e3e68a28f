/*
 * Makes radio buttons that may sit in different parents act as one exclusive set: a click on any
 * of them unchecks every registered button, then checks the clicked one. The group adds none of
 * them as children; it only keeps the list and one shared listener.
 */
package com.ralvatix.one.master.student;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup extends RadioGroup {

    List<RadioButton> radios = new ArrayList<RadioButton>();

    public CustomRadioGroup(Context context, RadioButton... radioBtns) {
        super(context);
        for (RadioButton but : radioBtns) {
            radios.add(but);
            but.setOnClickListener(onClick);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it.
     */
    OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (RadioButton radio : radios) {
                ViewParent vp = radio.getParent();
                // The parent's class must be exactly RadioGroup; a subclass takes the else branch,
                // which unchecks only this button.
                if (vp.getClass().equals(RadioGroup.class)) {
                    ((RadioGroup) vp).clearCheck();
                } else {
                    radio.setChecked(false);
                }
            }
            if (v.getClass().equals(RadioButton.class)) {
                ((RadioButton) v).setChecked(true);
            }
        }
    };
}
