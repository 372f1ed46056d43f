/*
 * Supplies a two-page pager for a mini profile, with page 0 as the first step fragment and page 1
 * as the second. Each page is created with the listener and edit flag given to the constructor, so
 * both steps report to the same listener and share one mode. Positions other than 0 and 1 give
 * null, though getCount limits the pager to those two.
 */
package com.lanraro.Adapters.asia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Fragments.asia.AsiaMiniProfileStepOne;
import com.lanraro.Fragments.asia.AsiaMiniProfileStepTwo;

public class AsiaMiniProfileAdapter extends FragmentPagerAdapter {


    MiniProfileActivity.onChange listner;
    boolean isEdit=false;

    public AsiaMiniProfileAdapter(FragmentManager fm, MiniProfileActivity.onChange listner,
                                  boolean isEdit) {
        super(fm);
        this.listner=listner;
        this.isEdit=isEdit;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                AsiaMiniProfileStepOne stepOne = new AsiaMiniProfileStepOne();
                stepOne.setListner(listner,isEdit);
                return stepOne;


            case 1:
                AsiaMiniProfileStepTwo stepTwo = new AsiaMiniProfileStepTwo();
                stepTwo.setListner(listner,isEdit);
                return stepTwo;

            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return 2;
    }

}
