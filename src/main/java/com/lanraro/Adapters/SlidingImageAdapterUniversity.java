package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanraro.Models.RUniversityData;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Home screen pager of the represented universities: each page shows the university's logo and name.
 */
public class SlidingImageAdapterUniversity extends PagerAdapter {

    private final Context context;
    private final ArrayList<RUniversityData> list;
    private final LayoutInflater inflater;

    public SlidingImageAdapterUniversity(Context context, ArrayList<RUniversityData> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.item_sliding_image_named, container, false);
        ImageView image = page.findViewById(R.id.slide_image);
        TextView name = page.findViewById(R.id.slide_name);
        RUniversityData data = list.get(position);

        name.setText(data.getName() == null ? "" : data.getName());
        String url = data.getImage_url();
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(context).load(url.trim())
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(image);
        } else {
            image.setImageResource(R.drawable.profile_placeholder);
        }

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
