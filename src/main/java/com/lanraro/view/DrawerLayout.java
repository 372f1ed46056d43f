package com.lanraro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's navigation drawer container (activity_home's drawer_layout): AndroidX's DrawerLayout
 * under the app's own name, so HomeActivity's open/close/listener calls go straight to it.
 */
public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
