/*
 * Supplies the four steps of a profile pager as fragments. For positions 0 to 3 it creates a new
 * step fragment and gives it the same onChange listener received at construction. getCount fixes
 * the page count at four, so the pager never asks for a position that would reach the final null
 * return.
 */
package com.lanraro.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanraro.Activities.GlobalApplicationActivity;
import com.lanraro.Fragments.GlobalProfileStepFour;
import com.lanraro.Fragments.GlobalProfileStepone;
import com.lanraro.Fragments.GlobalProfileStepthree;
import com.lanraro.Fragments.GlobalProfileSteptwo;

public class GlobalProfileAdapter extends FragmentPagerAdapter {
    /**
     * Shared by all four step fragments, so every step reports to the same receiver.
     */
    GlobalApplicationActivity.onChange listner;

    public GlobalProfileAdapter(FragmentManager fm, GlobalApplicationActivity.onChange listner) {
        super(fm);
        this.listner = listner;

    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment yet for the position, so each
     * step's listener is set once, on creation.
     */
    @Override
    public Fragment getItem(int position) {
        GlobalProfileStepthree stepthree;
        GlobalProfileSteptwo steptwo;
        GlobalProfileStepone stepone;
        GlobalProfileStepFour stepFour;
        switch (position) {
            case 0:
                stepone = new GlobalProfileStepone();
                stepone.setListner(listner);
                return stepone;
            case 1:
                steptwo = new GlobalProfileSteptwo();
                steptwo.setListner(listner);
                return steptwo;

            case 2:
                stepthree = new GlobalProfileStepthree();
                stepthree.setListner(listner);
                return stepthree;

            case 3:
                stepFour = new GlobalProfileStepFour();
                stepFour.setListner(listner);
                return stepFour;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
