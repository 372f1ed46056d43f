/*
 * RecyclerView adapter that shows one card per answer choice, with its choice label and text, and
 * a highlighted background and icon on the selected one. A tap on a card runs a circular reveal on
 * Lollipop and later. When the reveal ends, updateOption marks the tapped answer as the only
 * selected one, redraws every row and passes the whole list to the AnswerSelectionListener given
 * at construction. The list is held by reference, so selection flags are written onto the caller's
 * own AnswerData objects.
 */
package com.lanraro.quiz.commons.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.R;
import com.lanraro.quiz.commons.listeners.AnswerSelectionListener;
import com.lanraro.quiz.commons.model.AnswerData;

import java.util.ArrayList;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.MyViewHolder> {

    private ArrayList<AnswerData> answerList;
    private AnswerSelectionListener answerSelectionListener;
    Activity activity;
    /**
     * The listener set on this adapter.
     */
    private ClickListener clickListener;

    /**
     * Swaps in the given list by reference and redraws all rows; later taps write selection flags
     * onto that list's items.
     */
    public void updateList(ArrayList<AnswerData> listData) {
        answerList = listData;
        notifyDataSetChanged();
    }

    public AnswerAdapter(Activity activity, ArrayList<AnswerData> answerList, AnswerSelectionListener listener) {
        this.activity = activity;
        this.answerList = answerList;
        this.answerSelectionListener = listener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AnswerData data = answerList.get(position);
        try {
            holder.optionChar.setText(data.getChoice());
            holder.answerTxt.setText(data.getAnswer());

            // Selection state comes only from isSelected(), so after updateOption changes the
            // flags, the rebind triggered by notifyDataSetChanged redraws the icon and background
            // of every row.
            if (data.isSelected()) {
                holder.selectedPosImg.setVisibility(View.VISIBLE);
                holder.answerBg.setBackgroundColor(activity.getResources().getColor(R.color.selected_answer_color));
            } else {
                holder.selectedPosImg.setVisibility(View.GONE);
                holder.answerBg.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }

            holder.mainCard.setOnClickListener(view -> {
                // Blocks further taps while the reveal runs; the next bind calls
                // setOnClickListener again, which makes the card clickable, so the block ends once
                // updateOption's refresh rebinds the row.
                holder.mainCard.setClickable(false);
                int cx = view.getRight();
                int cy = view.getBottom();
                // The reveal radius is the card's diagonal, e.g. a 300x400 card gives hypot(300,
                // 400) = 500.
                int radius = (int) Math.hypot(view.getWidth(), view.getHeight());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
                    circularReveal.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Position is read when the animation ends, not at bind time, so it
                            // reflects moves since binding; a detached holder yields NO_POSITION
                            // (-1), and updateOption's catch absorbs the resulting index error.
                            updateOption(holder.getAdapterPosition());
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    view.setVisibility(View.VISIBLE);
                    circularReveal.start();
                } else {
                    // Without circular reveal support, the tapped answer is selected at once.
                    updateOption(holder.getAdapterPosition());
                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, which can leave the row partly
            // bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.answer_view, parent, false);

        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so each bind reuses them;
     * answer taps are handled by the listener that bind sets on mainCard.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView optionChar;
        private TextView answerTxt;
        private ImageView selectedPosImg;
        private CardView mainCard;
        private LinearLayout answerBg;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            mainCard = (CardView) itemView.findViewById(R.id.mainCard);
            optionChar = (TextView) itemView.findViewById(R.id.optionChar);
            answerTxt = (TextView) itemView.findViewById(R.id.answerTxt);
            selectedPosImg = (ImageView) itemView.findViewById(R.id.selectedPos);
            answerBg = (LinearLayout) itemView.findViewById(R.id.answerBg);
        }

        @Override
        public void onClick(View v) {
        }
    }


    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    /**
     * Single-choice selection: an item is marked selected when its getaId() equals (==) that of
     * the tapped item. For ids 7, 8, 9 and position 1, only the row with id 8 ends up selected,
     * and any items that share the tapped id are selected too. The listener then receives the full
     * list, not just the chosen item.
     */
    public void updateOption(int position) {
        try {
            for (int i = 0; i < answerList.size(); i++) {
                answerList.get(i).setSelected(answerList.get(position).getaId() == answerList.get(i).getaId());
            }
            notifyDataSetChanged();
            answerSelectionListener.sendAnswer(answerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
