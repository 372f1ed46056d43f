package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanraro.Models.RepresentedData;
import com.lanraro.R;

import java.util.ArrayList;

/**
 * Home screen pager of what is represented (countries, universities): each page shows the entry's
 * image and name.
 */
public class SlidingImageAdapterRepresented<T extends RepresentedData> extends PagerAdapter {

    private final Context context;
    private final ArrayList<T> list;
    private final LayoutInflater inflater;

    public SlidingImageAdapterRepresented(Context context, ArrayList<T> list) {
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
        T data = list.get(position);

        name.setText(data.getName() == null ? "" : data.getName());
        PlaceholderImage.load(context, data.getImage_url(), image);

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
