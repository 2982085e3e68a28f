package com.ralvatix.one.steadystate;

import android.app.Activity;

/**
 * A second HOME activity, disabled in the manifest. OneScommunicationService enables it for
 * a moment so that Android forgets the preferred launcher and shows the HOME chooser again.
 */
public class FakeLauncherActivity extends Activity {

}
