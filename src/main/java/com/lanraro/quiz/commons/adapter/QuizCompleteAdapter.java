/*
 * RecyclerView adapter with one row per QuestionData that inflates the same answer_view layout as
 * AnswerAdapter and keeps handles to the same child views in its holder. Rows are counted from the
 * question list, which updateList replaces by reference before a full refresh. Its click listener
 * lives in a static field, so every instance shares it and whichever instance set it last wins.
 */
package com.lanraro.quiz.commons.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.R;
import com.lanraro.quiz.commons.model.QuestionData;

import java.util.ArrayList;

public class QuizCompleteAdapter extends RecyclerView.Adapter<QuizCompleteAdapter.MyViewHolder> {

    private ArrayList<QuestionData> questionList;

    Activity activity;
    /**
     * Because the field is static, any instance's setOnItemClickListener replaces it for all
     * instances, and it stays referenced for the life of the class.
     */
    private static ClickListener clickListener;

    public void updateList(ArrayList<QuestionData> listData) {
        questionList = listData;
        notifyDataSetChanged();
    }

    public QuizCompleteAdapter(Activity activity, ArrayList<QuestionData> questionList) {
        this.activity = activity;
        this.questionList = questionList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final QuestionData data = questionList.get(position);
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.answer_view, parent, false);

        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        QuizCompleteAdapter.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView optionChar;
        private TextView answerTxt;
        private ImageView selectedPosImg;
        private CardView mainCard;
        private LinearLayout answerBg;

        public MyViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            // The holder registers itself for both click and long click on the whole row when it
            // is created.
            itemView.setOnLongClickListener(this);
            mainCard = (CardView) itemView.findViewById(R.id.mainCard);
            optionChar = (TextView) itemView.findViewById(R.id.optionChar);
            answerTxt = (TextView) itemView.findViewById(R.id.answerTxt);
            selectedPosImg = (ImageView) itemView.findViewById(R.id.selectedPos);
            answerBg = (LinearLayout) itemView.findViewById(R.id.answerBg);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false reports the long press as unhandled, so the view's normal touch
            // handling continues.
            return false;
        }
    }


    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public void updateOption(int position) {
        for (int i = 0; i < questionList.size(); i++) {
        }
        // Redraws every row through notifyDataSetChanged.
        notifyDataSetChanged();
    }
}
