/*
 * Shows a fixed layout as one step of the flow; it has no views to bind, no input handling and no
 * logic of its own.
 */
package com.lanraro.Fragments.gf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanraro.R;

public class GPSFourFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gpsfour, container, false);
        return view;
    }
}
