package com.lanraro.Activities;

import android.os.Bundle;

/**
 * Detail screen for a row of the unscheduled meetings list. The row comes in the same extras that
 * ScannedAgentDetail reads ("agent details" = the row as JSON text, "show detail"), and the screen
 * does the same job (contact card, earlier remarks, a new remark), so it is that screen with its
 * own title.
 */
public class UnscheduledDetailsActivity extends ScannedAgentDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTitle != null) {
            mTitle.setText("Meeting Detail");
        }
    }
}
