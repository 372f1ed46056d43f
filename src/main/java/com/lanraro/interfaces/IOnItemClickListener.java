package com.lanraro.interfaces;

import android.view.View;

/**
 * Row click of the student and business-card lists: the clicked view and its adapter position.
 */
public interface IOnItemClickListener {
    void onClick(View view, int position);
}
