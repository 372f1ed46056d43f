package com.lanraro.Fragments.asia;

import com.lanraro.Fragments.MiniProfileStepone;

/**
 * Page 1 of the live (two-page) mini profile: the education background of MiniProfileStepone
 * (education status, course and institute name, level of education, country of last education,
 * grade and division), read from and saved to MiniProfilePrefence, which AsiaMiniProfileStepTwo
 * uploads. Next calls onChange(1), i.e. the exam page; the save button (shown once the mini
 * profile is complete) uploads at once through UpdateMiniProfile.
 */
public class AsiaMiniProfileStepOne extends MiniProfileStepone {

    public AsiaMiniProfileStepOne() {
        //No-arg
    }
}
