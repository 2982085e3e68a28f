package com.ralvatix.one.student.multimedia.activity;

import android.app.Fragment;

/**
 * The right pane of the local media screen (CloudActivity), beside CloudListFrag.
 */
public class CloudDetailsFragment extends Fragment {
}
