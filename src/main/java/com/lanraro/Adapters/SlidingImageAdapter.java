package com.lanraro.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanraro.Models.BannerModel;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Banner pager (home screens and event detail): one page per banner, showing banner_url. Tapping a
 * page whose banner has a link_url opens that link in the browser; a banner without a link does
 * nothing.
 */
public class SlidingImageAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<BannerModel> banners;
    private final LayoutInflater inflater;

    public SlidingImageAdapter(Context context, ArrayList<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.item_sliding_image, container, false);
        ImageView image = page.findViewById(R.id.slide_image);
        final BannerModel banner = banners.get(position);

        // An empty url would make Picasso throw, so such a banner keeps the placeholder.
        PlaceholderImage.load(context, banner.getBanner_url(), image);

        page.setOnClickListener(v -> {
            String link = banner.getLink_url();
            if (link != null && !link.trim().isEmpty()) {
                try {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
                    browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browser);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        container.addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
