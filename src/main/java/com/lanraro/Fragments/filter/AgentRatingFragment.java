/*
 * Holds a star-rating filter. setListner seeds the rating from a string, the RatingBar shows it
 * and copies each change back into userRating, and excuteSelection sends the rating back as text.
 */
package com.lanraro.Fragments.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.lanraro.R;

public class AgentRatingFragment extends Fragment {
    private ApplyFilter listner;
    private RatingBar user_rating;
    private float userRating=0;

    /**
     * If preinfo is empty, or parsing it throws, userRating keeps its current value because the
     * failure is swallowed; for example "3.5" sets it to 3.5.
     */
    public void setListner(ApplyFilter listner, String  preinfo){
        this.listner=listner;
            if (!preinfo.equalsIgnoreCase("")){
                try{
                    userRating= Float.valueOf(preinfo);
                }catch (Exception e){
                }
            }

    }


    public AgentRatingFragment() {
        // Required empty public constructor
    }



    public static AgentRatingFragment newInstance(String param1) {

        return new AgentRatingFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_agent_rating, container, false);
        user_rating=(RatingBar) view.findViewById(R.id.user_rating);
        // A zero rating is not pushed to the bar, so the bar keeps the value it had when inflated.
        if(userRating>0){
            user_rating.setRating(userRating);
        }
        user_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {


            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                userRating=rating;
            }
        });
        return  view;
    }

    public void excuteSelection(){
        // String concatenation turns the float into text, so 3.5 is sent as "3.5" and a cleared
        // rating as "0.0".
        listner.apply(""+userRating);
    }
    public void clearSelection(){
       // The null check lets this run before the view exists, and userRating is reset either way.
       if(user_rating!=null) user_rating.setRating(0);
        userRating=0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public interface ApplyFilter{
        public void apply(String rating);
    }
}
