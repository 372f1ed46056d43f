// Stand-in for ChipCloud (com.adroitandroid.chipcloud), which no package registry serves. The app
// only declares a field of this type, so this is just a horizontal row that layouts can hold.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChipCloud extends LinearLayout {

    public ChipCloud(Context context) {
        super(context);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
