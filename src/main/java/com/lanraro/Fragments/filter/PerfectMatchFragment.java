/*
 * Offers a choice between two radio buttons and reports it as a string: "0" for all_radio, "1" for
 * per_radio, and "" for nothing chosen. setListner must be called before the view is created, to
 * supply the callback and the previous value that setUpView uses to pre-check a button. The group
 * listener keeps filterValue in step with the checked button, excuteSelection sends it to the
 * callback, and clearSelection resets both.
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

public class PerfectMatchFragment extends Fragment {
    RadioButton all_radio, perfect_match;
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

    public PerfectMatchFragment() {
        // Required empty public constructor
    }

    /**
     * Ignores both arguments and returns a plain instance.
     */
    public static PerfectMatchFragment newInstance(String param1, String param2) {
        PerfectMatchFragment fragment = new PerfectMatchFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfect_match, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        all_radio = view.findViewById(R.id.all_radio);
        perfect_match = view.findViewById(R.id.per_radio);
        grp = view.findViewById(R.id.grp);

        // Any change of the checked button rewrites filterValue; a cleared group reports no
        // matching id, so filterValue is left as it was.
        grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.all_radio) {
                    perfect_match.setChecked(false);
                    all_radio.setChecked(true);
                    filterValue = "0";
                } else if (i == R.id.per_radio) {
                    perfect_match.setChecked(true);
                    all_radio.setChecked(false);
                    filterValue = "1";
                }
            }
        });
        // Restores the previous choice after the listener is attached, so the listener also sees
        // this check; any value other than "0" or "1" leaves both buttons unchecked.
        if (filterValue.equalsIgnoreCase("1")) {
            perfect_match.setChecked(true);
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
     * filterValue is reset after clearCheck, so it ends as "" even though the cleared group leaves
     * it untouched; this also works before the view exists.
     */
    public void clearSelection() {
        if (grp != null) {
            grp.clearCheck();
        }
        filterValue = "";
    }

}
