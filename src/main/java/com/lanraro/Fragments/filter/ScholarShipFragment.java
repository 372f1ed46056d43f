/*
 * Offers a choice between an all_radio and a with_radio button and reports it as a string: "0" for
 * all, "1" for with, and "" for nothing chosen. setListner must be called before the view is
 * created, to supply the callback and the previous value that setUpView uses to pre-check a
 * button. The group listener keeps filterValue in step with the checked button, excuteSelection
 * sends it to the callback, and clearSelection resets both.
 */
package com.lanraro.Fragments.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.lanraro.R;

public class ScholarShipFragment extends Fragment {

    private RadioButton all_radio, with_radio;
    private RadioGroup grp;
    private ApplyFilter listner;
    private String filterValue = "";

    public interface ApplyFilter {
        void apply(String values);
    }

    /**
     * preValue must not be null, because setUpView calls equalsIgnoreCase on it.
     */
    public void setListner(ApplyFilter listner, String preValue) {
        this.listner = listner;
        this.filterValue = preValue;
    }

    public ScholarShipFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a plain instance; setListner still has to be called on it before its view is
     * created.
     */
    public static ScholarShipFragment newInstance() {
        ScholarShipFragment fragment = new ScholarShipFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scholar_ship, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        all_radio = view.findViewById(R.id.all_radio);
        with_radio = view.findViewById(R.id.with_radio);
        grp = view.findViewById(R.id.grp);

        // Each change of the checked button rewrites filterValue; a cleared group matches neither
        // id, so filterValue is left alone.
        grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.all_radio) {
                    with_radio.setChecked(false);
                    all_radio.setChecked(true);
                    filterValue = "0";
                } else if (i == R.id.with_radio) {
                    with_radio.setChecked(true);
                    all_radio.setChecked(false);
                    filterValue = "1";
                }
            }
        });
        // Restores the previous choice after the listener is attached, so the listener also sees
        // this check; any other value leaves both buttons unchecked.
        if (filterValue.equalsIgnoreCase("1")) {
            with_radio.setChecked(true);
        }
        else if (filterValue.equalsIgnoreCase("0")) {
            all_radio.setChecked(true);
        }

    }

    /**
     * Requires setListner first, because listner is used without a null check.
     */
    public void excuteSelection() {
        listner.apply(filterValue);
    }


    /**
     * filterValue is reset after clearCheck, so it ends as "" whether or not the view has been
     * created.
     */
    public void clearSelection() {
        if (grp != null) {
            grp.clearCheck();
        }
        filterValue = "";
    }

}
