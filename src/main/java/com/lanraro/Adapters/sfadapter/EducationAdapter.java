package com.lanraro.Adapters.sfadapter;

import android.content.Context;

import com.lanraro.Adapters.TextSpinnerAdapter;
import com.lanraro.Models.HighereducationBean;

import java.util.ArrayList;

/**
 * Spinner of education levels (HighereducationBean), one name per row.
 */
public class EducationAdapter extends TextSpinnerAdapter<HighereducationBean> {

    public EducationAdapter(Context context, ArrayList<HighereducationBean> list) {
        super(context, list);
    }

    @Override
    protected String label(HighereducationBean item) {
        return item.getName();
    }
}
