/*
 * Supplies the four pages of a step-by-step mini profile pager, building a new step fragment for
 * each page and giving every one the same change listener and edit flag passed to the constructor,
 * so all steps report back through one callback.
 */
package com.lanraro.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Fragments.MiniProfileStepFour;
import com.lanraro.Fragments.MiniProfileStepone;
import com.lanraro.Fragments.MiniProfileStepthree;
import com.lanraro.Fragments.MiniProfileSteptwo;

public class MiniProfileAdapter extends FragmentPagerAdapter {
    MiniProfileActivity.onChange listner;
    boolean isEdit;
    public MiniProfileAdapter(FragmentManager fm, MiniProfileActivity.onChange _listner, boolean isEdit) {
        super(fm);
        listner=_listner;
        this.isEdit=isEdit;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                MiniProfileStepone miniProfileStepone=new MiniProfileStepone();
                miniProfileStepone.setListner(listner,isEdit);
                return miniProfileStepone;
            case 1:
                MiniProfileSteptwo miniProfileSteptwo=new MiniProfileSteptwo();
                miniProfileSteptwo.setListner(listner,isEdit);
                return miniProfileSteptwo;
            case 2:
                MiniProfileStepthree miniProfileStepthree=new MiniProfileStepthree();
                miniProfileStepthree.setListner(listner,isEdit);
                return miniProfileStepthree;
            case 3:
                MiniProfileStepFour miniProfileStepFour=new MiniProfileStepFour();
                miniProfileStepFour.setListner(listner,isEdit);
                return miniProfileStepFour;
        }
        return null;
    }



    @Override
    public int getCount() {
        return 4;
    }
}
