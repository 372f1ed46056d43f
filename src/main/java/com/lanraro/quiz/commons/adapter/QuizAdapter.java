/*
 * ViewPager adapter that builds one page per QuestionData, showing the question number and a
 * vertical RecyclerView of its answers, driven by a new AnswerAdapter. The adapter passes itself
 * as that AnswerAdapter's AnswerSelectionListener, so answer taps on any page reach sendAnswer
 * with that page's full answer list. Each page's root view is added to the container and also
 * returned as the page key, which isViewFromObject and destroyItem rely on.
 */
package com.lanraro.quiz.commons.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.lanraro.R;
import com.lanraro.quiz.commons.listeners.AnswerSelectionListener;
import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.QuestionData;

import java.util.ArrayList;
import java.util.List;

public class QuizAdapter extends PagerAdapter implements AnswerSelectionListener {

    private Activity context;
    private List<QuestionData> questionDataList;
    /**
     * answerAdapter and answerList are overwritten by each instantiateItem call, so they refer to
     * the most recently built page; ViewPager also builds neighbouring pages off screen, so that
     * need not be the page on screen.
     */
    private AnswerAdapter answerAdapter;
    private ArrayList<AnswerData> answerList;
    private AnswerSelectionListener answerSelectionListener;

    /**
     * The default getItemPosition of PagerAdapter keeps existing pages, so this refresh changes
     * the page count but does not rebuild pages already instantiated.
     */
    public void updateAdapterList(ArrayList<QuestionData> gainedDataList) {
        questionDataList = gainedDataList;
        notifyDataSetChanged();
    }

    public QuizAdapter(Activity context, ArrayList<QuestionData> questionDataList) {
        this.context = context;
        this.questionDataList = questionDataList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.quiz_view, container, false);
        QuestionData data = questionDataList.get(position);

        TextView questionNoText = (TextView) layout.findViewById(R.id.questionNo);

        RecyclerView answerRecyclerView = (RecyclerView) layout.findViewById(R.id.answerRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        answerRecyclerView.setLayoutManager(layoutManager);
        answerRecyclerView.setItemAnimator(new DefaultItemAnimator());

        answerList = data.getAnswerList();
        answerAdapter = new AnswerAdapter(context, answerList, this);
        answerRecyclerView.setAdapter(answerAdapter);

        // AnswerAdapter stores this listener and never calls it, since its holder's
        // onClick is empty.
        answerAdapter.setOnItemClickListener(new AnswerAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                try {
                    AnswerData data = answerList.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        // For example, a qNo of 3 shows "Question No. - 3".
        questionNoText.setText("Question No. - "+data.getqNo());
        // Adding the view here is needed because inflate used attachToRoot false; destroyItem
        // removes the same object.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return questionDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void sendAnswer(ArrayList<AnswerData> aList) {

    }
}
