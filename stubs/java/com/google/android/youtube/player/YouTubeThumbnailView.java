// Stand-in for the YouTube Android Player API's YouTubeThumbnailView, which no package registry
// serves. Instead of a downloaded thumbnail it draws a dark tile with a play mark and the video id.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String videoId;

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        if (developerKey == null || developerKey.trim().isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        listener.onInitializationSuccess(this, new Loader());
    }

    /** The id of the video whose thumbnail is shown, or null. */
    public String getVideoId() {
        return videoId;
    }

    void showVideo(String id) {
        videoId = id;
        setContentDescription(id == null ? null : "YouTube video " + id);
        invalidate();
    }

    /** With no picture and a free height, the tile takes the 16:9 shape of a video thumbnail. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() == null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int h = getMeasuredWidth() * 9 / 16;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videoId == null) return;
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12f, h / 8f));
        canvas.drawText("\u25B6 " + videoId, w / 2f, h / 2f, paint);
    }

    private class Loader implements YouTubeThumbnailLoader {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnThumbnailLoadedListener listener;
        private boolean released;

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            checkReleased();
            this.listener = listener;
        }

        @Override
        public void setVideo(final String id) {
            checkReleased();
            // Like the real loader, the result arrives later on the main thread, so a listener
            // set right after setVideo still hears it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released) return;
                    if (id == null || id.trim().isEmpty()) {
                        if (listener != null) {
                            listener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.NOT_FOUND);
                        }
                        return;
                    }
                    showVideo(id);
                    if (listener != null) {
                        listener.onThumbnailLoaded(YouTubeThumbnailView.this, id);
                    }
                }
            });
        }

        @Override
        public void release() {
            released = true;
            handler.removeCallbacksAndMessages(null);
        }

        private void checkReleased() {
            if (released) throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
        }
    }
}
