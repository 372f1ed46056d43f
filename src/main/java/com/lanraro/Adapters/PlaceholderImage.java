package com.lanraro.Adapters;

import android.content.Context;
import android.widget.ImageView;

import com.lanraro.R;
import com.squareup.picasso.Picasso;

/**
 * Loads an image url into a view, with profile_placeholder while loading, on error and for an
 * empty url (an empty url would make Picasso throw).
 */
final class PlaceholderImage {

    private PlaceholderImage() {
    }

    static void load(Context context, String url, ImageView image) {
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(context).load(url.trim())
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(image);
        } else {
            image.setImageResource(R.drawable.profile_placeholder);
        }
    }
}
