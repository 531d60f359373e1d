/*
 * Inflates R.layout.fragment_attend as this support Fragment's view, without attaching it to the
 * container, and adds no logic of its own.
 */
package com.gardanex.faceAttendClient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.faceAttendClient.R;

public class AttendFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attend, container, false);

        return view;
    }
}
