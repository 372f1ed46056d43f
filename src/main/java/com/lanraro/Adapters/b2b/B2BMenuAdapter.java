/*
 * Shows a list of MenuModel entries as cards in a RecyclerView, each with the entry's name and an
 * icon that Picasso loads. The caller supplies the list and an optional listener. onBindViewHolder
 * fills a recycled row and wires a tap on its card to that listener, passing the entry and its
 * position. The list is held by reference, so the item count and binding follow whatever the
 * caller's list holds when the RecyclerView asks.
 */
package com.lanraro.Adapters.b2b;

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

public class B2BMenuAdapter extends RecyclerView.Adapter<B2BMenuAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MenuModel> menuModels;
    /**
     * May be null, in which case card taps do nothing.
     */
    private IOnItemClickListener iOnItemClickListener;



    public B2BMenuAdapter(Context context, ArrayList<MenuModel> _menuModels, IOnItemClickListener _iOnItemClickListener) {
        this.context = context;
        menuModels = _menuModels;
        iOnItemClickListener = _iOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_home_recycleview, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final MenuModel menuModel = menuModels.get(position);

        viewHolder.textView.setText(menuModel.getMenuName());
        // If the icon cannot be loaded, ic_error is shown in its place.
        Picasso.with(context).load(menuModel.getIcon()).error(R.drawable.ic_error).into(viewHolder.imageView);

        // A new listener is set on every bind so a recycled card reports the entry and position it
        // now shows; both are captured at bind time, not read at tap time.
        viewHolder.cv_viewParticipants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iOnItemClickListener != null)
                    iOnItemClickListener.onItemClick(view, menuModel, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuModels.size();
    }

    /**
     * Looks up the card, label and icon views once per inflated row, so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cv_viewParticipants;
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cv_viewParticipants = (CardView) itemLayoutView.findViewById(R.id.cv_viewParticipants);
            textView = (TextView)itemLayoutView. findViewById(R.id.textView);
            imageView = (ImageView)itemLayoutView. findViewById(R.id.imageView);
        }
    }

    public interface IOnItemClickListener {
        /**
         * Fired when item is clicked.
         */
        void onItemClick(View view, MenuModel menuModel, int position);

    }

}
