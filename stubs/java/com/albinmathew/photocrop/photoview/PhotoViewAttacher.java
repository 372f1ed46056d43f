// Stand-in for PhotoCrop's PhotoViewAttacher (com.albinmathew.photocrop.photoview), which no package
// registry serves. The app only declares a field of this type; this attaches to an ImageView and
// keeps its whole picture in view (no pinch zoom).
package com.albinmathew.photocrop.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
