/*
 * Displays groups of countries as rows of tappable chips. The outer list gives one RecyclerView
 * row per group, and each Country in it becomes a chip inflated into that row's LinearLayout on
 * every bind. A single tap, confirmed after a 250 ms wait, refreshes the row and reports the row
 * position and chip index to the Onclick listener. Pressing a chip plays a brief scale bounce.
 * Each chip fades in with alpha_animation only on its first bind, tracked in onceLoaded so
 * rebinding does not replay it.
 */
package com.lanraro.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.Country;
import com.lanraro.R;

import java.util.ArrayList;

public class InterestedCountries extends RecyclerView.Adapter<InterestedCountries.ViewHolder> {
    Context context;
    ArrayList<Country> data = new ArrayList<Country>();
    /**
     * The outer index is the RecyclerView position, and the inner index is the chip within that
     * row.
     */
    ArrayList<ArrayList<Country>> arraylstoflst;
    LayoutInflater inflater;
    int height;
    Display display;
    Onclick listner;

    /**
     * Receives the tapped chip view, the row position and the chip index within the row.
     */
    public interface Onclick {
        void onclick(View v, int position, int pos);
    }

    /**
     * Rows are built only for TYPE_Offers; getItemViewType always returns it.
     */
    public static final int TYPE_Category = 1;
    public static final int TYPE_Offers = 2;

    int catagory = TYPE_Category;
    Resources r;
    /**
     * Holds the pair keys of chips that have already faded in. Keys are only ever added.
     */
    private ArrayList<Integer> onceLoaded = new ArrayList<>();
    int width = 0;
    Activity activity;

    public InterestedCountries(Activity activity, ArrayList<ArrayList<Country>> countryList) {
        this.arraylstoflst = countryList;
        this.activity = activity;
        // Measured once at construction, in pixels, and used below for the chip padding.
        width = activity.getWindowManager().getDefaultDisplay().getWidth();

    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }


    @Override
    public InterestedCountries.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        // Only TYPE_Offers is accepted, which matches getItemViewType.
        if (viewType == TYPE_Offers) {
            View layoutView = LayoutInflater.from(context).inflate(
                    R.layout.interestedcountry, parent, false);
            InterestedCountries.ViewHolder vhItem = new InterestedCountries.ViewHolder(layoutView);
            return vhItem;
        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + "  make sure your using types correctly");
        }

    }


    @Override
    public void onBindViewHolder(final ViewHolder recycleViewHolder, final int position) {
        try {
            // Rows are recycled, so the old chips are cleared first; otherwise every bind would
            // add chips on top of the previous ones.
            recycleViewHolder.layout.removeAllViews();
            int childPosition = 0;
            for (childPosition = 0; childPosition < arraylstoflst.get(position).size(); childPosition++) {
                final int pos = childPosition;
                View rowView = inflater.inflate(R.layout.country_inflatelay, null);
                // fill in any details dynamically here
                RelativeLayout mainlay = (RelativeLayout) rowView.findViewById(R.id.mainlay);
                final TextView name = (TextView) rowView.findViewById(R.id.name);
                mainlay.setBackgroundResource(R.drawable.interestedcountrybg_selected);
                name.setTextColor(activity.getResources().getColor(R.color.white));
                name.setText(arraylstoflst.get(position).get(pos).getName());
                // The side padding is 4% of the width; for example, a width of 1080 px gives 43 px
                // on each side.
                name.setPadding((int) (width * 0.04), 10, (int) (width * 0.04), 10);
                name.setTextSize(11);
                name.setGravity(Gravity.CENTER);
                // The Country is stored on the chip, so a listener can read it back from the view.
                name.setTag(arraylstoflst.get(position).get(pos));
                name.setOnClickListener(new View.OnClickListener() {
                    // Each chip's listener keeps its own tap counter.
                    volatile int i = 0;

                    @Override
                    public void onClick(final View view) {
                        i++;

                        // a second tap within 250 ms cancels the single-tap action
                        Handler h = new Handler();
                        Runnable d = new Runnable() {
                            @Override
                            public void run() {
                                // The check reads i when the delay ends. A second tap sets i back
                                // to 0, so the earlier pending run finds 0 and skips the refresh
                                // and the callback.
                                if (i == 1) {
                                    notifyItemChanged(position);
                                    if (listner != null) listner.onclick(view, position, pos);
                                }
                            }
                        };

                        // The first tap schedules the check. A second tap, while it is still
                        // pending, resets the counter so that a third tap starts a new cycle.
                        if (i == 1) {
                            h.postDelayed(d, 250);
                        } else if (i == 2) {
                            h.removeCallbacks(d);
                            i = 0;
                        }
                    }
                });


                name.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            RunAnimation(name);
                        }
                        // Returning false lets the click listener still receive the tap.
                        return false;
                    }
                });
                // The key pairs position and child so that each chip gets its own key.
                int loadKey = (position + childPosition) * (position + childPosition + 1) / 2 + childPosition;
                // For position 1 and child 2 the key is 3*4/2+2 = 8, while position 2 and child 1
                // give 3*4/2+1 = 7, so swapped pairs do not collide.
                if (!onceLoaded.contains(Integer.valueOf(loadKey))) {
                    // Called directly on the current thread rather than posted, so the fade starts
                    // during binding.
                    new Updater(name, childPosition).run();
                    onceLoaded.add(Integer.valueOf(loadKey));
                }
                recycleViewHolder.layout.addView(rowView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a 10 ms enlarging scale on the chip, then 100 ms later animates its scale back to 1.
     */
    private void RunAnimation(final TextView name) {

        name.clearAnimation();

        name.animate().scaleX(1.0f).scaleXBy(0.05f).scaleY(1.0f).scaleYBy(0.01f).setDuration(10).start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                name.clearAnimation();
                name.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        }, 100);
    }


    public
    int getBasicItemCount() {
        return arraylstoflst.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_Offers;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.layout);
        }
    }

    /**
     * Plays the alpha_animation resource on one chip. The chip index passed in is kept as well.
     */
    class Updater implements Runnable {

        View v;
        int pos;

        public Updater(View view, int pos) {
            this.v = view;
            this.pos = pos;
        }

        public void run() {

            Animation scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_animation);
            v.startAnimation(scaleAnimation);
        }
    }


}
