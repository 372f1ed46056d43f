package com.lanraro.Fragments.agentDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanraro.Models.AgentDetails;
import com.lanraro.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AboutFragment extends Fragment {


    Context context;
    TextView nameTxt,estblishTxt,offerTxt,locationTxt;
    /**
     * Starts as an empty object so setUpView has something to bind even when onCreate finds no
     * arguments; a bundle lacking "infoDetails" replaces it with null instead.
     */
    private AgentDetails info=new AgentDetails();

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AboutFragment.
     */

    public static AboutFragment newInstance() {
        // The bundle is created empty, so onCreate finds no "infoDetails" entry and the fields
        // bind from whatever info holds.
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           info= (AgentDetails) getArguments().getSerializable("infoDetails");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_about, container, false);
        setUpView(view);
        return view;
    }
    public void setUpView(View view){
        nameTxt=view.findViewById(R.id.nameTxt);
        estblishTxt=view.findViewById(R.id.establishTxt);
        offerTxt=view.findViewById(R.id.offerTxt);
        locationTxt=view.findViewById(R.id.locationTxt);
        // Guards the null left by getSerializable when "infoDetails" is absent from the arguments.
        if(info!=null){
            nameTxt.setText(info.agent_name);
            estblishTxt.setText(info.EstablishedYear);
            offerTxt.setText(info.agent_service);
            locationTxt.setText(info.address);
            estblishTxt.setText(info.EstablishedYear);
        }
    }

}
