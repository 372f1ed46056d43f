package com.lanraro.Activities;

import android.app.Activity;
import android.content.Intent;

/**
 * Full-screen, zoomable view of a scanned business card image. It is the image preview screen
 * opened with the card's URL and a fixed title.
 */
public class BusinessCardFullView extends ImagePreviewActivity {

    /**
     * Opens the card image at the given URL; the keys are the ones ImagePreviewActivity reads.
     */
    public static void startWithUri(Activity activity, String url) {
        Intent intent = new Intent(activity, BusinessCardFullView.class);
        intent.putExtra("url", url);
        intent.putExtra("name", "Business Card");
        activity.startActivity(intent);
    }
}
