/*
 * A fragment whose view is the platform simple_selectable_list_item layout. Once its activity is
 * created, it pops the activity's fragment back stack and looks up the fragment at
 * R.id.frag_capt_cloud as a CloudDetailsFragment.
 */
package com.ralvatix.one.student.multimedia.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvatix.one.master.student.R;

public class CloudListFrag extends Fragment {
    View view;
    CloudDetailsFragment frag1;

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // popBackStack only enqueues the pop, so it takes effect after this method returns.
        activity.getFragmentManager().popBackStack();
        // This is null when no fragment has that id. The cast throws if the fragment there is of
        // another type.
        frag1 = (CloudDetailsFragment) getFragmentManager().findFragmentById(R.id.frag_capt_cloud);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(android.R.layout.simple_selectable_list_item, container,
                false);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }
}
