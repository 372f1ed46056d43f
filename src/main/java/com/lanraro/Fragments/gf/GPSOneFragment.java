/*
 * Shows one step of the flow with a text field and a next button. Tapping the field opens
 * CountryListActivity as a separate screen. Tapping next asks the host activity to move on through
 * GPListener.
 */
package com.lanraro.Fragments.gf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lanraro.Activities.CountryListActivity;
import com.lanraro.Activities.ga.GPActivity;
import com.lanraro.Listners.GPListener;
import com.lanraro.R;

public class GPSOneFragment extends Fragment implements View.OnClickListener {

    RelativeLayout next;
    EditText countrycitinzip;
    /**
     * Assigned in onAttach only when the host implements GPListener, and onClick calls next() on
     * it.
     */
    GPListener gpListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GPListener) {
            gpListener = (GPActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gpsone, container, false);
        init(view);
        return view;
    }

    /**
     * Both views share this fragment as their click listener, so onClick tells them apart by view
     * id.
     */
    public void init(View v) {
        next = (RelativeLayout) v.findViewById(R.id.next);
        countrycitinzip = (EditText) v.findViewById(R.id.countrycitinzip);
        next.setOnClickListener(this);
        countrycitinzip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countrycitinzip:
                startActivity(new Intent(getActivity(), CountryListActivity.class));
                break;
            case R.id.next:
                gpListener.next();
                break;
        }
    }
}
