package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.MenuModel;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of menu entries with an icon loaded by Picasso; a click returns the view, the model and the
 * position.
 */
public class EventsMenuAdapter extends RecyclerView.Adapter<EventsMenuAdapter.ViewHolder> {

    private Context context;
    private ArrayList<MenuModel> menuModels;

    private IOnItemClickListener iOnItemClickListener;

    public interface IOnItemClickListener {
        void onItemClick(View view, MenuModel menuModel, int position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public EventsMenuAdapter(Context context, ArrayList<MenuModel> _menuModels, IOnItemClickListener _iOnItemClickListener) {
        this.context = context;
        this.menuModels = _menuModels;
        this.iOnItemClickListener = _iOnItemClickListener;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_viewParticipants;
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            cv_viewParticipants = (CardView) itemLayoutView.findViewById(R.id.cv_viewParticipants);
            textView = (TextView) itemLayoutView.findViewById(R.id.textView);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.imageView);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EventsMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_home_recycleview, parent, false);

        EventsMenuAdapter.ViewHolder vh = new EventsMenuAdapter.ViewHolder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(final EventsMenuAdapter.ViewHolder holder, final int position) {

        final MenuModel model = menuModels.get(position);
        holder.textView.setText(model.getMenuName());
        // Picasso errors while loading show R.drawable.ic_error; exceptions thrown while building
        // the request are only printed.
        try {
            Picasso.with(context)
                    .load(model.getIcon())
                    .error(R.drawable.ic_error)
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.cv_viewParticipants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a null listener, unlike the other adapters here.
                if (iOnItemClickListener!=null){
                    iOnItemClickListener.onItemClick(v,model,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuModels.size();
    }

}
