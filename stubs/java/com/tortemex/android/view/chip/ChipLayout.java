// Stand-in for the tortemex ChipLayout widget (com.tortemex.android.view.chip), which no package
// registry serves (its generated R is in the app's sources). A wrapping row of chips, each a label
// with a delete mark; tapping the mark removes the chip and tells the listener. It reads no
// attributes, so layouts may set the library's app: attributes without effect.
package com.tortemex.android.view.chip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChipLayout extends ViewGroup {

    public interface ChipItemChangeListener {
        void onChipAdded(int pos, String txt);

        void onChipRemoved(int pos, String txt);
    }

    private final List<String> chips = new ArrayList<>();
    private ChipItemChangeListener listener;

    public ChipLayout(Context context) {
        super(context);
    }

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChipItemChangeListener(ChipItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the chips with one per text, in order. The list is copied, so the caller may go on
     * changing its own list.
     */
    public void setText(List<String> texts) {
        chips.clear();
        removeAllViews();
        if (texts != null) {
            for (String t : texts) {
                chips.add(t);
                addView(makeChip(t));
            }
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private View makeChip(String text) {
        final LinearLayout chip = new LinearLayout(getContext());
        chip.setOrientation(LinearLayout.HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(224, 224, 224));
        bg.setCornerRadius(dp(16));
        chip.setBackground(bg);
        chip.setPadding(dp(10), dp(4), dp(6), dp(4));

        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.BLACK);
        chip.addView(label);

        TextView delete = new TextView(getContext());
        delete.setText("\u2715");
        delete.setContentDescription("Remove " + text);
        delete.setPadding(dp(8), 0, dp(4), 0);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = indexOfChild(chip);
                if (pos < 0) return;
                String removed = chips.remove(pos);
                removeViewAt(pos);
                if (listener != null) listener.onChipRemoved(pos, removed);
            }
        });
        chip.addView(delete);
        chip.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int avail = maxWidth - getPaddingLeft() - getPaddingRight();
        int gap = dp(4);
        int x = 0, y = 0, rowH = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            c.measure(MeasureSpec.makeMeasureSpec(Math.max(0, avail), bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
            if (bounded && x > 0 && x + cw > avail) {
                y += rowH + gap;
                x = 0;
                rowH = 0;
            }
            x += cw + gap;
            widest = Math.max(widest, x - gap);
            rowH = Math.max(rowH, ch);
        }
        int contentH = y + rowH;
        int w = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(Math.max(contentH + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int avail = r - l - getPaddingLeft() - getPaddingRight();
        int gap = dp(4);
        int x = 0, y = 0, rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
            if (x > 0 && x + cw > avail) {
                y += rowH + gap;
                x = 0;
                rowH = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            c.layout(left, top, left + cw, top + ch);
            x += cw + gap;
            rowH = Math.max(rowH, ch);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
