/*
 * Shows a list of YouTube videos as thumbnails and reports taps on a row to a listener. Each bind
 * starts a thumbnail view initialization. On success the returned loader is stored in a map keyed
 * by the thumbnail view, any different loader stored earlier for that view is released, and the
 * loader is pointed at the video id that getYoutubeId parses from the row's url. A thumbnail
 * becomes visible once its image loads, and releaseLoaders releases every loader still in the map.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.lanraro.Models.VideosInfo;
import com.lanraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter1 extends RecyclerView.Adapter<VideoAdapter1.VideoInfoHolder> {
    private Context ctx;

    private ArrayList<VideosInfo> videos;

    private Onclick listner;

    /**
     * Holds one loader per thumbnail view, so when a recycled view is initialized again the loader
     * it had before can be found and released.
     */
    private Map<View, YouTubeThumbnailLoader> mThumbnailViewToLoaderMap;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public class VideoInfoHolder extends RecyclerView.ViewHolder {
        YouTubeThumbnailView youTubeThumbnailView;
        protected RelativeLayout baseLay;

        public VideoInfoHolder(View itemView) {
            super(itemView);
            baseLay = (RelativeLayout) itemView.findViewById(R.id.baseLay);
            youTubeThumbnailView = (YouTubeThumbnailView) itemView.findViewById(R.id.youtubethumbnailview);
        }
    }

    public VideoAdapter1(Context context, ArrayList<VideosInfo> videoList) {
        ctx = context;
        videos = videoList;
        mThumbnailViewToLoaderMap = new HashMap<>();
    }

    @Override

    public VideoInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row_item, parent, false);
        return new VideoInfoHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoInfoHolder holder, final int position) {

        // Created on each bind; it makes the thumbnail visible once an image arrives and does
        // nothing on an error.
        YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener =
                new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                    @Override
                    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                        youTubeThumbnailView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {

                    }
                };

        holder.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                try {
                    // put returns the loader that was mapped to this view before, or null the
                    // first time the view is initialized.
                    YouTubeThumbnailLoader previousLoader = mThumbnailViewToLoaderMap.put(youTubeThumbnailView, youTubeThumbnailLoader);
                    if (previousLoader != null && previousLoader != youTubeThumbnailLoader) {
                        previousLoader.release();
                    }
                    // The holder's current position is read here, so a callback arriving after the
                    // holder has been rebound uses the current row's url.
                    youTubeThumbnailLoader.setVideo(getYoutubeId(videos.get(holder.getAdapterPosition()).videos_url));
                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
                } catch (Exception e) {
                    // If the holder has no position, getAdapterPosition gives -1 and videos.get
                    // throws; that exception is caught here and only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
        // The tap reports the position captured at bind time, not the holder's current position as
        // the thumbnail callback does.
        holder.baseLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listner != null) {
                    listner.onclick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface Onclick {
        void onclick(View view, int pos);
    }

    /**
     * Finds the first run of characters after watch?v=, /videos/ or embed/ that stops before #, &
     * or ?; the lookbehind keeps the prefix out of the match. An input ending in
     * watch?v=abc123&t=5 gives abc123, and an input with no match gives an empty string.
     */
    public String getYoutubeId(String youtubeUrl) {
        String video_id = "";
        String expression = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        CharSequence input = youtubeUrl;
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            video_id = matcher.group();
        }
        return video_id;
    }


    /**
     * Releases each loader in the map but does not clear the map, so the entries stay after
     * release.
     */
    public void releaseLoaders() {
        if (mThumbnailViewToLoaderMap != null) {
            for (YouTubeThumbnailLoader loader : mThumbnailViewToLoaderMap.values()) {
                loader.release();
            }
        }
    }
}
