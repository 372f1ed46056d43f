// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0-style API), which no package
// registry serves: only the members this app calls. This PieChart draws its slices, values
// (as percentages when asked) and entry labels simply; no touch handling.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PieChart extends View {

    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();

    private boolean mUsePercentValues;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTap = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSizeDp = 13f;
    private String mNoDataText = "No chart data available.";
    private float mPhaseY = 1f;
    private Highlight[] mHighlighted;
    private ValueAnimator mAnimator;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    /** Removes the data and highlights. */
    public void clear() {
        mData = null;
        mHighlighted = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getDataSet() == null || mData.getDataSet().getEntryCount() == 0;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Text size in dp, clamped to 6..24 like the library. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSizeDp = Math.max(6f, Math.min(24f, size));
    }

    /** Highlights the given values; null removes all highlights. */
    public void highlightValues(Highlight[] highs) {
        mHighlighted = (highs == null || highs.length == 0) ? null : highs;
        invalidate();
    }

    /** Grows the slices from nothing to full over the given time. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                mPhaseY = easing == null ? t : easing.getInterpolation(t);
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mPhaseY = 1f;
        }
        super.onDetachedFromWindow();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** The text written on slice i: the value or its share in percent, through the formatter. */
    public String getValueText(int i) {
        PieDataSet set = mData.getDataSet();
        PieEntry e = set.getEntryForIndex(i);
        float sum = set.getYValueSum();
        float value = mUsePercentValues ? (sum == 0f ? 0f : e.getY() / sum * 100f) : e.getY();
        IValueFormatter f = mData.getValueFormatter();
        if (f != null) return f.getFormattedValue(value, e, 0, mViewPortHandler);
        String s = new DecimalFormat("###,###,##0.0").format(value);
        return mUsePercentValues ? s + " %" : s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        mViewPortHandler.setChartDimens(w, h, getPaddingLeft() + dp(mExtraLeft), getPaddingTop() + dp(mExtraTop),
                getPaddingRight() + dp(mExtraRight), getPaddingBottom() + dp(mExtraBottom));
        if (isEmpty()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(12f));
            canvas.drawText(mNoDataText, w / 2f, h / 2f, mPaint);
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        float radius = Math.max(0f, Math.min(c.width(), c.height()) / 2f);
        float cx = c.centerX(), cy = c.centerY();
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        int n = set.getEntryCount();
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        float[] mid = new float[n];
        float[] sweeps = new float[n];
        for (int i = 0; i < n; i++) {
            float sweep = sum == 0f ? 0f : set.getEntryForIndex(i).getY() / sum * 360f * mPhaseY;
            sweeps[i] = sweep;
            mid[i] = angle + sweep / 2f;
            if (sweep > 0f) {
                mPaint.setColor(set.getColor(i));
                float space = n > 1 ? Math.min(set.getSliceSpace(), sweep / 2f) : 0f;
                canvas.drawArc(mCircleBox, angle + space / 2f, sweep - space, true, mPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
            if (mDrawCenterText && mCenterText.length() > 0) {
                mPaint.setColor(Color.BLACK);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(dp(12f));
                canvas.drawText(mCenterText.toString(), cx, cy, mPaint);
            }
        }
        // Values and labels sit half-way out on each slice.
        float textRadius = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius * 0.6f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            if (sweeps[i] <= 0f) continue;
            double rad = Math.toRadians(mid[i]);
            float x = cx + (float) (textRadius * Math.cos(rad));
            float y = cy + (float) (textRadius * Math.sin(rad));
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(dp(mData.getValueTextSize()));
            canvas.drawText(getValueText(i), x, y, mPaint);
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null && !label.isEmpty()) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(dp(mEntryLabelTextSizeDp));
                canvas.drawText(label, x, y + mPaint.getTextSize(), mPaint);
            }
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTextSize(dp(8f));
            canvas.drawText(mDescription.getText(), w - dp(mDescription.getXOffset()), h - dp(mDescription.getYOffset()), mPaint);
        }
        if (mLegend.isEnabled() && set.getLabel() != null && !set.getLabel().isEmpty()) {
            mPaint.setColor(set.getColor(0));
            float s = dp(8f);
            float ly = h - dp(mLegend.getYOffset()) - s;
            canvas.drawRect(dp(mLegend.getXOffset()), ly, dp(mLegend.getXOffset()) + s, ly + s, mPaint);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(dp(10f));
            canvas.drawText(set.getLabel(), dp(mLegend.getXOffset()) + s + dp(mLegend.getXEntrySpace()), ly + s, mPaint);
        }
    }
}
