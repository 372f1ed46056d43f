/*
 * Lists marketing entries by title in a RecyclerView, and tapping a card opens that entry's link
 * in whatever installed app handles it. The caller can swap in a whole new list through
 * updateList, which redraws every row.
 */
package com.lanraro.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.MarketingData;
import com.lanraro.R;
import com.lanraro.log.L;

import java.util.ArrayList;

public class MarketingAdapter extends RecyclerView.Adapter<MarketingAdapter.MyView> {



    Context context;


    private ArrayList<MarketingData> list;

    /**
     * Replaces the list reference rather than merging into it, then notifyDataSetChanged rebinds
     * all visible rows, because the changes are not described item by item.
     */
    public void updateList(ArrayList<MarketingData> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }
    public MarketingAdapter(Context context, ArrayList<MarketingData> list) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.marketing_item_row, parent, false);

        return new MyView(itemView);

    }


    @Override
    public void onBindViewHolder(@NonNull final MyView holder, final int position) {

        final MarketingData data = list.get(position);

        holder.title.setText(data.getTitle());
        holder.mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A link equal to "" does nothing. Any other value is logged, parsed and sent as
                // an ACTION_VIEW intent so the system picks an app, such as a browser, to open it.
                if(!"".equals(data.getLink())) {
                    L.e("Link Web : "+data.getLink());
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(data.getLink()));
                    // Logs and does nothing if no installed app can handle the link.
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        L.e("No app to open link : "+data.getLink());
                    }
                }
            }
        });

    }


    /**
     * Returns the lower-cased text after the last dot. For example, "Guide.PDF" gives "pdf", while
     * "readme" (no dot) and ".env" (dot at index 0) both give null. filePath must not be null.
     */
    public String getExt(String filePath) {
        int strLength = filePath.lastIndexOf(".");
        if (strLength > 0)
            return filePath.substring(strLength + 1).toLowerCase();
        return null;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyView extends RecyclerView.ViewHolder {

        TextView title, info;
        ImageView image;
        CardView mainCard;

        public MyView(View view) {
            super(view);

            title =  view.findViewById(R.id.title);
            image = view.findViewById(R.id.image);
            mainCard = view.findViewById(R.id.mainCard);
        }
    }
}
