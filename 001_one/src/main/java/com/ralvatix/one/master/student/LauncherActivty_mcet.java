/*
 * Activity that only performs the base creation step and nothing else.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.os.Bundle;

public class LauncherActivty_mcet extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
