/*
 * Keeps the root view passed to its constructor, along with a Snackbar field and a TAG string set
 * to the class's simple name.
 */
package com.lanraro.qb.utils.qb;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class VerboseQbChatConnectionListener {

    private static final String TAG = VerboseQbChatConnectionListener.class.getSimpleName();

    private View rootView;
    private Snackbar snackbar;

    public VerboseQbChatConnectionListener(final View rootView) {
        super();
        this.rootView = rootView;
    }
}
