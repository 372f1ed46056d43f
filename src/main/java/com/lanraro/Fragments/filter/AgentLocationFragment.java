/*
 * Holds one free-text location filter. A preset value from setListner is shown in an EditText when
 * the view is built, and excuteSelection reads the current text and hands it to the ApplyFilter
 * callback. The selection field keeps the last preset or applied value between these calls.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanraro.R;

public class AgentLocationFragment extends Fragment {
    private ApplyFilter listner;
    private Context context;
    private EditText search;
    private String selection="";


    public AgentLocationFragment() {
        // Required empty public constructor
    }


    public static AgentLocationFragment newInstance(String param1, String param2) {

        return new AgentLocationFragment();
    }
    /**
     * Call before the view is created so setUpView can place preinfo in the field.
     */
    public void setListner(ApplyFilter listner, String preinfo){
        this.listner=listner;
        this.selection=preinfo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_agent_location, container, false);
        setUpView(v);
        return v;
    }

    public void setUpView(View v){
        search=(EditText) v.findViewById(R.id.vehicle_search_edit);
        try{
            // Only a non-empty preset is copied into the field, and the catch only prints any
            // exception this step throws.
            if (selection.length()>0){
                search.setText(selection);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the live text at call time, so typing alone never changes selection. This needs the
     * view, because search stays null until setUpView runs.
     */
    public void excuteSelection(){
        selection=search.getText().toString();

        listner.apply(selection);


    }
    /**
     * Resets both the stored value and the field, and like excuteSelection it needs search to be
     * set by setUpView.
     */
    public void clearSelection(){
        selection="";
        search.setText("");
    }

    /**
     * Returns the stored value, not the field's text: if the user types abc and excuteSelection is
     * not called, this still returns the earlier value.
     */
    public String getSelections(){
        return  selection;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;

    }

    public interface ApplyFilter{
        public void apply(String location);
    }
}
