/*
 * Shows one institute's video list with an embedded YouTube player, its social links, a message
 * button and a favourite toggle. The institute comes from the Serializable argument in onCreate,
 * or from setListner or updateData. setUpView builds every view from that object and ends by
 * attaching the player, whose success callback cues the first video's id. Tapping a list item cues
 * that item's id on the stored player. A favourite tap posts to the server; on code 200 the local
 * InstitutesInfo table is updated, is_like is flipped, the LikeUpdate listener is told and an
 * "updateInstituteFav" local broadcast is sent.
 */
package com.lanraro.Fragments.instituteDetails;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lanraro.Adapters.VideoAdapter1;
import com.lanraro.Models.InstituteDetail;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.interfaces.ISendMessageToInstitute;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VideoINSTFragment extends Fragment implements YouTubePlayer.OnInitializedListener {

    /**
     * Starts as an empty instance and is replaced by onCreate, setListner or updateData. Every
     * view and the like request read whichever object is current.
     */
    private InstituteDetail Data = new InstituteDetail();
    private ImageView iconImg, likeimg;
    private TextView vedioTxt;
    private RecyclerView recyclerView;
    /**
     * Held per instance of this fragment. setUpView writes it
     * before the player is initialised, and onInitializationSuccess reads it to cue the first
     * video.
     */
    private String VIDEO_ID = "";
    private ProgressBar progress;
    private boolean isFromFav;
    private Context context;
    /**
     * Stays null until onInitializationSuccess, so list taps before then change only the title.
     */
    private YouTubePlayer player;

    private LikeUpdate Likelistner;

    public interface LikeUpdate {
        void likeUpdate(InstituteDetail institute);
    }

    private RelativeLayout fb_layout, in_layout, twitter_layout;
    private LinearLayout calllay;
    private RelativeLayout yt_layout;
    private ISendMessageToInstitute iSendMessageToInstitute;

    private VideoAdapter1 adapter;
    /**
     * Shows the tapped item's title first, then cues its extracted id. A null URL, an id that
     * fails to extract or a missing player leaves the player unchanged while the title still
     * updates.
     */
    private VideoAdapter1.Onclick listner = new VideoAdapter1.Onclick() {
        @Override
        public void onclick(View view, int postion) {
            vedioTxt.setText(Data.videos.get(postion).title);
            String VideoID = Data.videos.get(postion).videos_url;
            if (VideoID != null) {
                String y_id = getYoutubeId(VideoID);
                if(player!=null&&y_id!=null&&!y_id.isEmpty()){
                    player.cueVideo(y_id);
                }
            }
        }
    };

    private static final String ARG_PARAM1 = "param1";

    public VideoINSTFragment() {
    }

    /**
     * Stores the institute under ARG_PARAM1 so onCreate can read it back after the fragment is
     * recreated.
     */
    public static VideoINSTFragment newInstance(InstituteDetail param1) {
        VideoINSTFragment fragment = new VideoINSTFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If this runs before onCreate and arguments exist, onCreate later replaces Data with the
     * argument copy. The listener and isFromFav are kept either way.
     */
    public void setListner(LikeUpdate listner, InstituteDetail Data, boolean isFromFav) {
        this.Likelistner = listner;
        this.Data = Data;
        this.isFromFav = isFromFav;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISendMessageToInstitute");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        setUpView(view);
        return view;
    }

    /**
     * Expects Data.videos to be non-null, since both the adapter and the first-video check read it
     * directly. The adapter holds the same list, so positions passed to the tap listener index
     * into Data.videos.
     */
    public void setUpView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.videoRecycler);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        vedioTxt = (TextView) view.findViewById(R.id.vedioTxt);
        likeimg = (ImageView) view.findViewById(R.id.likeimg);
        calllay = (LinearLayout) view.findViewById(R.id.calllay);
        // A horizontal layout manager gives a single scrolling row of video items.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new VideoAdapter1(getActivity().getApplicationContext(), Data.videos);
        adapter.setListner(listner);
        recyclerView.setAdapter(adapter);
        iconImg = (ImageView) view.findViewById(R.id.iconImg);
        fb_layout = (RelativeLayout) view.findViewById(R.id.fb_layout);
        twitter_layout = (RelativeLayout) view.findViewById(R.id.twitter_layout);
        in_layout = (RelativeLayout) view.findViewById(R.id.in_layout);
        yt_layout = (RelativeLayout) view.findViewById(R.id.yt_layout);

        // Each social link is shown only when its URL is non-null and non-empty. A tap opens it
        // with ACTION_VIEW, and any exception from startActivity, such as no app being able to
        // handle the URI, is printed rather than thrown.
        if (Data.facebook_url != null && !Data.facebook_url.equalsIgnoreCase("")) {
            fb_layout.setVisibility(View.VISIBLE);
            fb_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(Data.facebook_url));
                        startActivity(launchBrowser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            fb_layout.setVisibility(View.GONE);
        }
        if (Data.twitter_url != null && !Data.twitter_url.equalsIgnoreCase("")) {
            twitter_layout.setVisibility(View.VISIBLE);
            twitter_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(Data.twitter_url));
                        startActivity(launchBrowser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            twitter_layout.setVisibility(View.GONE);
        }
        if (Data.linkedin_url != null && !Data.linkedin_url.equalsIgnoreCase("")) {
            in_layout.setVisibility(View.VISIBLE);
            in_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(Data.linkedin_url));
                        startActivity(launchBrowser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            in_layout.setVisibility(View.GONE);
        }
        if (Data.youtube_url != null && !Data.youtube_url.equalsIgnoreCase("")) {
            yt_layout.setVisibility(View.VISIBLE);
            yt_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(Data.youtube_url));
                        startActivity(launchBrowser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            yt_layout.setVisibility(View.GONE);
        }
        // The image URL is trimmed before Picasso loads it, and the icon is hidden when there is
        // no URL.
        if (Data.institute_image != null && !Data.institute_image.equalsIgnoreCase(""))
            Picasso.with(getActivity()).load(Data.institute_image.trim()).into(iconImg);
        else iconImg.setVisibility(View.GONE);
        // Only the first video is preselected. Its id is read only from a non-null URL, because
        // getYoutubeId matches on it directly.
        if(Data.videos.size()>0){
            VIDEO_ID = Data.videos.get(0).videos_url != null ? getYoutubeId(Data.videos.get(0).videos_url) : "";
            vedioTxt.setText(Data.videos.get(0).title);
        }


        calllay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messaging is allowed only while the stored remaining count is above zero; at
                // zero or below, the limit dialog is shown instead of calling the host.
                if(AppPreferences.getRemainingMessageCount(getContext())>0) {
                    if (iSendMessageToInstitute != null) {
                        iSendMessageToInstitute.sendMsgToInstitute(Data.id);
                    }
                }else{
                    AppUtils.showMessageLimitEndDialog(getContext(),getContext().getString(R.string.message_limit_reach_text));
                }
            }
        });

        // The icon shows the state the institute was loaded with; InstituteLike changes it only
        // after a successful server reply.
        if (Data.is_like) {
            likeimg.setImageResource(R.drawable.fav_h);
        } else {
            likeimg.setImageResource(R.drawable.fav);
        }
        likeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The requested state is the negation of the current one, sent as the string
                    // "true" or "false". If is_like is false, "true" is sent and the dialog says
                    // it is adding to favourites.
                    InstituteLike(Data.id, String.valueOf(!Data.is_like), Data);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            }
        });
        // This runs last so VIDEO_ID is already set when the initialisation callback cues it.
        setUpYouTube();
    }

    public void setUpYouTube() {
        // A player fragment already in the container is reused, so recreating the view never
        // stacks a second player in it. Either way initialize is called again with this fragment
        // as the listener.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.youtube_layout);
        YouTubePlayerSupportFragment youTubePlayerFragment;
        if (existing instanceof YouTubePlayerSupportFragment) {
            youTubePlayerFragment = (YouTubePlayerSupportFragment) existing;
        } else {
            youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubePlayerFragment).commit();
        }
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    // Extracts the video id from watch?v=, /videos/ or embed/ style URLs
    public String getYoutubeId(String youtubeUrl) {
        // The lookbehind requires watch?v=, /videos/ or embed/ just before the id, and the id runs
        // until the first #, & or ?. For example, ".../watch?v=abc123&t=10" gives "abc123" and
        // ".../embed/xyz?rel=0" gives "xyz". A URL with none of these gives an empty string.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        player = youTubePlayer;
        // The flag is wasRestored. A restored player keeps its own state, so the style is set and
        // the first video is cued only on a fresh initialisation.
        if (!b) {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            if (VIDEO_ID != null && !VIDEO_ID.trim().isEmpty()) {
                player.cueVideo(VIDEO_ID);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // The failure result's toString text is shown to the user as a long toast.
        String errorMessage = youTubeInitializationResult.toString();
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    private void InstituteLike(String instituteId, String state, final InstituteDetail detail) {
        // The dialog cannot be cancelled, so it stays up until OnResponse dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (state.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        String str = "";
        try {
            String user_id = AppPreferences.getID(getActivity());
            // Builds a form-encoded body with user_id, the agent id key, institute_id and status,
            // each URL-encoded as UTF-8. If building throws, the exception is printed and the
            // request is sent with an empty string.
            str = "user_id" + "=" + URLEncoder.encode(user_id, "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "institute_id"
                    + "="
                    + URLEncoder.encode(instituteId, "UTF-8") + "&" + "status"
                    + "="
                    + URLEncoder.encode(
                    state, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(str);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String result) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("Code");
                    // Only code 200 changes any state. Any other code, or a reply that fails JSON
                    // parsing, leaves the icon, Data and the database as they were, with the
                    // exception printed.
                    if (code == 200) {
                        // This must run before Data.is_like is flipped. insertlikeInDb stores the
                        // negation of the current value, which is the new state. When detail and
                        // Data are the same object, flipping first would store the old state.
                        insertlikeInDb(detail);

                        Data.is_like = !Data.is_like;
                        if (Data.is_like) {
                            likeimg.setImageResource(R.drawable.fav_h);
                        } else {
                            likeimg.setImageResource(R.drawable.fav);
                            // On unlike, the row that insertlikeInDb just wrote is deleted, so
                            // only liked institutes stay in InstitutesInfo.
                            deleteUserDataFromDb(instituteId);
                        }
                        // The listener receives the same Data object, already carrying the flipped
                        // is_like.
                        Likelistner.likeUpdate(Data);
                        updateBroadcast();
                        // The server's Message text is shown only after the state change and
                        // broadcast have run.
                        String message = obj.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the request to the LikeInstitute endpoint constant; the reply arrives in
        // OnResponse above.
        connector.execute(AppUtils.LikeInstitute);
    }

    /**
     * Removes the InstitutesInfo row whose institute_id matches. Exceptions are printed, not
     * rethrown.
     */
    public void deleteUserDataFromDb(String instituteId) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo",
                    "institute_id", instituteId);
            DbManager.getInstance().closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBroadcast() {
        // Other screens listening for the "updateInstituteFav" action through
        // LocalBroadcastManager receive this bare intent, which carries no extras.
        Intent intent = new Intent("updateInstituteFav");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    }

    /**
     * Writes the institute's id, name, image and address, plus the liked state it is about to
     * take, into InstitutesInfo through DbManager.replace.
     */
    public void insertlikeInDb(InstituteDetail institute) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("institute_id", institute.id);
            values.put("institute_name", institute.name);
            values.put("institute_image", institute.institute_image);
            values.put("address", institute.address);
            // Stores the negation as a string. For example, is_like false is saved as "true", the
            // state the server just accepted.
            values.put("islike", !institute.is_like + "");
            DbManager.getInstance().replace("InstitutesInfo", values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the database even when building the values or the
            // replace throws.
            DbManager.getInstance().closeDatabase();
        }
    }



    /**
     * Only the field changes. Views already built keep the old values until setUpView runs again.
     */
    public void updateData(InstituteDetail Data){
        this.Data = Data;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created in setUpView, so it is null if no view was ever built.
        if(adapter!=null){
            adapter.releaseLoaders();
        }
    }
}
