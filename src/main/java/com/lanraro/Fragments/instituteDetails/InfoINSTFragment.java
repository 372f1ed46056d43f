/*
 * Shows one institute's details: name, location, facts, feature and financial lists, social links,
 * a video list and an embedded YouTube player, and lets the user message or favourite the
 * institute. The InstituteDetail comes from the arguments bundle set by newInstance, or from
 * setListner and updateData, and is held in Data. onCreateView fills the views and then calls
 * setUpView, which calls setUpYouTube; the player callback later cues the id chosen in setUpView.
 * A like tap posts to the server; on a 200 reply it updates the local InstitutesInfo table, flips
 * Data.is_like, redraws the icon, notifies the LikeUpdate listener and sends a local broadcast.
 * The host must implement ISendMessageToInstitute.
 */
package com.lanraro.Fragments.instituteDetails;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lanraro.Adapters.FeaturedListAdapter;
import com.lanraro.Adapters.FinancialListAdapter;
import com.lanraro.Adapters.VideoAdapter1;
import com.lanraro.Models.FeaturedListData;
import com.lanraro.Models.FinancialListData;
import com.lanraro.Models.InstituteDetail;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.interfaces.ISendMessageToInstitute;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class InfoINSTFragment extends Fragment implements YouTubePlayer.OnInitializedListener {

    private TextView foundedTxt, establishTxt, instituteTxt, EstimatedTxt, totalStudentsTxt, locationTxt, countryName, vedioTxt, addressTxt, instituteNameTxt;
    private LinearLayout locationll, addressll, foundedll, establishmentll, instituteTypell, costll, totalStudentll, calllay;
    private static final String ARG_PARAM1 = "param1";
    /**
     * Set from the host in onAttach and used by both "call" click handlers to pass Data.id on.
     */
    private ISendMessageToInstitute iSendMessageToInstitute;
    /**
     * Stays null until onInitializationSuccess, so videolistner checks it before cueing.
     */
    private YouTubePlayer player;
    /**
     * Each instance of this fragment keeps its own id. setUpView sets it before setUpYouTube starts
     * initialisation, and onInitializationSuccess reads it later to cue this fragment's video.
     */
    private String VIDEO_ID = "";
    private RecyclerView recyclerView;
    private VideoAdapter1 adapter;
    CardView featureCard, financialCard;

    private RelativeLayout in_layout, fb_layout, twitter_layout, ins_layout, yt_layout;
    private ImageView iconImg, likeimg;

    ProgressBar progress;
    /**
     * Supplied through setListner and called after each successful like toggle with the updated
     * Data.
     */
    private LikeUpdate listner;
    private LikeUpdate Likelistner;
    private boolean isFromFav;
    RecyclerView featuresRecyclerView, financialRecyclerView;
    FinancialListAdapter financialListAdapter;
    FeaturedListAdapter featuredListAdapter;

    ArrayList<FeaturedListData> featuredList = new ArrayList<>();
    ArrayList<FinancialListData> financialList = new ArrayList<>();

    private Context context;

    /**
     * Starts as an empty InstituteDetail so the field is never null before the arguments or
     * setListner supply the real record.
     */
    private InstituteDetail Data = new InstituteDetail();


    /**
     * The record travels as a Serializable in the arguments Bundle, so onCreate and onCreateView
     * can read it back after the fragment is recreated.
     */
    public static InfoINSTFragment newInstance(InstituteDetail data) {
        InfoINSTFragment fragment = new InfoINSTFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the fragment was built with newInstance, onCreate and onCreateView later replace the
     * Data given here with the copy in the arguments, so only the listener and flag are sure to
     * survive.
     */
    public void setListner(LikeUpdate listner, InstituteDetail Data, boolean isFromFav) {
        this.listner = listner;
        this.Data = Data;
        this.isFromFav = isFromFav;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISendMessageToInstitute");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        if (getArguments() != null) {
            Data = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);
        }

        iconImg = view.findViewById(R.id.iconImg);
        locationTxt = view.findViewById(R.id.locationTxt);
        addressTxt = view.findViewById(R.id.addressTxt);
        foundedTxt = view.findViewById(R.id.foundedTxt);
        establishTxt = view.findViewById(R.id.establishTxt);
        instituteTxt = view.findViewById(R.id.typeTxt);
        EstimatedTxt = view.findViewById(R.id.costTxt);
        totalStudentsTxt = view.findViewById(R.id.totalStudentsTxt);
        likeimg = view.findViewById(R.id.likeimg);
        calllay = view.findViewById(R.id.calllay);
        instituteNameTxt = view.findViewById(R.id.instituteNameTxt);
        countryName = view.findViewById(R.id.countryName);

        featureCard = view.findViewById(R.id.featureCard);
        financialCard = view.findViewById(R.id.financialCard);
        featuresRecyclerView = view.findViewById(R.id.featuresRecyclerView);
        financialRecyclerView = view.findViewById(R.id.financialRecyclerView);


        locationll = view.findViewById(R.id.locationll);
        addressll = view.findViewById(R.id.addressll);
        foundedll = view.findViewById(R.id.foundedll);
        establishmentll = view.findViewById(R.id.establishmentll);
        instituteTypell = view.findViewById(R.id.instituteTypell);
        costll = view.findViewById(R.id.estimatedCoursell);
        totalStudentll = view.findViewById(R.id.totalStull);

        // The image URL is trimmed before loading; a null or empty URL hides the icon instead.
        if (Data.institute_image != null && !Data.institute_image.equalsIgnoreCase("")) {
            Picasso.with(getActivity()).load(Data.institute_image.trim()).into(iconImg);
        } else {
            iconImg.setVisibility(View.GONE);
        }

        // In all the text fields below, the literal text "null" is treated the same as an empty
        // string.
        if ("null".equals(Data.name) || "".equals(Data.name)) {
            instituteNameTxt.setText("");
        } else {
            instituteNameTxt.setText(Html.fromHtml(Data.name));
        }
        // Each non-empty part adds its own ", " separator. For example city "Pune", state "MH" and
        // location "India" give "Pune, MH, India"; with an empty location the result is "Pune, MH,
        // ".
        String location = "";
        if (!("null".equals(Data.city) || "".equals(Data.city))) {
            location = Data.city + ", ";
        }
        if (!("null".equals(Data.state) || "".equals(Data.state))) {
            location = location + Data.state + ", ";
        }
        if (!("null".equals(Data.location) || "".equals(Data.location))) {
            location = location + Data.location;
        }

        countryName.setText(location);

        // Total students and estimated cost keep their rows visible and show "N/A". Founded,
        // establishment and type hide their whole row, though "N/A" is still written into the
        // hidden text.
        if (!("null".equals(Data.totalStudents) || "".equals(Data.totalStudents))) {
            totalStudentsTxt.setText(Data.totalStudents);
        } else {
            totalStudentsTxt.setText("N/A");
        }

        if (!("null".equals(Data.founded) || "".equals(Data.founded))) {
            foundedll.setVisibility(View.VISIBLE);
            foundedTxt.setText(Data.founded);
        } else {
            foundedll.setVisibility(View.GONE);
            foundedTxt.setText("N/A");
        }

        if (!("null".equals(Data.establish) || "".equals(Data.establish))) {
            establishmentll.setVisibility(View.VISIBLE);
            establishTxt.setText(Data.establish);
        } else {
            establishmentll.setVisibility(View.GONE);
            establishTxt.setText("N/A");
        }

        if (!("null".equals(Data.institutetype) || "".equals(Data.institutetype))) {
            instituteTypell.setVisibility(View.VISIBLE);
            instituteTxt.setText(Data.institutetype);
        } else {
            instituteTypell.setVisibility(View.GONE);
            instituteTxt.setText("N/A");
        }
        if (!("null".equals(Data.estimatecost) || "".equals(Data.estimatecost))) {
            EstimatedTxt.setText(Data.estimatecost);
        } else {
            EstimatedTxt.setText("N/A");
        }

        // The card is shown only for a non-null, non-empty list. Nested scrolling is turned off so
        // the list scrolls with the outer page rather than on its own.
        if (Data.featuredList != null && Data.featuredList.size() > 0) {
            featureCard.setVisibility(View.VISIBLE);
            featuresRecyclerView.setNestedScrollingEnabled(false);
            featuresRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            featuredListAdapter = new FeaturedListAdapter(getActivity(), Data.featuredList);
            featuresRecyclerView.setAdapter(featuredListAdapter);
        } else {
            featureCard.setVisibility(View.GONE);
        }

        if (Data.financialList != null && Data.financialList.size() > 0) {
            financialCard.setVisibility(View.VISIBLE);
            financialRecyclerView.setNestedScrollingEnabled(false);
            financialRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            financialListAdapter = new FinancialListAdapter(getActivity(), Data.financialList);
            financialRecyclerView.setAdapter(financialListAdapter);
        } else {
            financialCard.setVisibility(View.GONE);
        }


        // The remaining message count comes from preferences. Above zero the host is asked to
        // message this institute by id; at zero a limit dialog is shown instead.
        calllay.setOnClickListener(view1 -> {
            if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                if (iSendMessageToInstitute != null) {
                    iSendMessageToInstitute.sendMsgToInstitute(Data.id);
                }
            } else {
                AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
            }
        });

        // The icon mirrors is_like. A tap sends the negated flag as the text "true" or "false", so
        // "true" means add to favourites.
        if (Data.is_like) {
            likeimg.setImageResource(R.drawable.fav_h);
        } else {
            likeimg.setImageResource(R.drawable.fav);
        }
        likeimg.setOnClickListener(view1 -> {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                InstituteLike(Data.id, String.valueOf(!Data.is_like), Data);
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        });

        // setUpView finds likeimg and calllay again and sets new listeners with the same
        // behaviour, which replace the ones set above.
        setUpView(view);
        return view;
    }

    public void setUpView(View view) {
        recyclerView = view.findViewById(R.id.videoRecycler);
        progress = view.findViewById(R.id.progress);
        vedioTxt = view.findViewById(R.id.vedioTxt);
        likeimg = view.findViewById(R.id.likeimg);
        calllay = view.findViewById(R.id.calllay);


        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager1);
        // Data.videos is read here and in the size check below without a null check, so it must be
        // non-null. Taps on the list go to videolistner.
        adapter = new VideoAdapter1(getActivity().getApplicationContext(), Data.videos);
        adapter.setListner(videolistner);
        recyclerView.setAdapter(adapter);

        iconImg = view.findViewById(R.id.iconImg);
        fb_layout = view.findViewById(R.id.fb_layout);
        twitter_layout = view.findViewById(R.id.twitter_layout);
        in_layout = view.findViewById(R.id.in_layout);
        yt_layout = view.findViewById(R.id.yt_layout);
        ins_layout = view.findViewById(R.id.ins_layout);

        // Each social row is shown only when its URL is non-empty. A tap opens the URL with
        // ACTION_VIEW, and any exception, such as no app able to handle it, is only printed.
        if (Data.facebook_url != null && !Data.facebook_url.equalsIgnoreCase("")) {
            fb_layout.setVisibility(View.VISIBLE);
            fb_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(Data.facebook_url));
                        startActivity(i);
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
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(Data.twitter_url));
                        startActivity(i);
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
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(Data.linkedin_url));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            in_layout.setVisibility(View.GONE);
        }

        if (Data.instagram_url != null && !Data.instagram_url.equalsIgnoreCase("")) {
            ins_layout.setVisibility(View.VISIBLE);
            ins_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(Data.instagram_url));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            ins_layout.setVisibility(View.GONE);
        }

        if (Data.youtube_url != null && !Data.youtube_url.equalsIgnoreCase("")) {
            yt_layout.setVisibility(View.VISIBLE);
            yt_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(Data.youtube_url));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            yt_layout.setVisibility(View.GONE);
        }

        // Repeats the icon load done in onCreateView, so the icon also appears when setUpView is
        // called on its own.
        if (Data.institute_image != null && !Data.institute_image.equalsIgnoreCase("")) {
            Picasso.with(getActivity()).load(Data.institute_image.trim()).into(iconImg);
        } else {
            iconImg.setVisibility(View.GONE);
        }

        // Pre-selects the first video's title and id. VIDEO_ID stays "" when the list is empty,
        // the URL is null or no id pattern matches.
        if (Data.videos.size() > 0) {
            VIDEO_ID = Data.videos.get(0).videos_url != null ? getYoutubeId(Data.videos.get(0).videos_url) : "";
            vedioTxt.setText(Data.videos.get(0).title);
        }

        calllay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                    if (iSendMessageToInstitute != null) {
                        iSendMessageToInstitute.sendMsgToInstitute(Data.id);
                    }
                } else {
                    AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
                }
            }
        });

        if (Data.is_like) {
            likeimg.setImageResource(R.drawable.fav_h);
        } else {
            likeimg.setImageResource(R.drawable.fav);
        }
        likeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    InstituteLike(Data.id, String.valueOf(!Data.is_like), Data);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });
        // Runs last so that VIDEO_ID is already set when initialisation completes and
        // onInitializationSuccess reads it.
        setUpYouTube();

    }

    public void setUpYouTube() {
        // Reuses a player fragment already in youtube_layout, for example after recreation,
        // instead of adding a second one. commit() is asynchronous, but initialize is called on
        // the instance directly either way.
        YouTubePlayerSupportFragment youtubeFragment = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.youtube_layout);
        if (youtubeFragment == null) {
            youtubeFragment = YouTubePlayerSupportFragment.newInstance();
            getChildFragmentManager().beginTransaction().
                    add(R.id.youtube_layout, youtubeFragment).commit();
        }
        youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    // Extracts the video id that follows "watch?v=", "/videos/" or "embed/"
    public String getYoutubeId(String youTubeUrl) {
        // The lookbehind leaves the prefix out of the match, and the character class stops at '#',
        // '&' or '?'. For example "watch?v=abc123&t=10" yields "abc123".
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer youTubePlayer, boolean b) {
        // The flag is wasRestored. A restored player keeps its previous state, so style and cueing
        // are applied only on a fresh start. cueVideo loads the video without starting playback,
        // and a blank id is skipped.
        player = youTubePlayer;
        if (!b) {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            if (VIDEO_ID != null && !VIDEO_ID.trim().isEmpty()) player.cueVideo(VIDEO_ID);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            int orientation = newConfig.orientation;
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {
        // The failure reason is shown to the user only as a long toast of the result's text.
        String errorMessage = youTubeInitializationResult.toString();
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }


    /**
     * postion indexes Data.videos. The title changes even when the URL is null or has no id, and a
     * video is cued only once the player exists.
     */
    private VideoAdapter1.Onclick videolistner = new VideoAdapter1.Onclick() {
        @Override
        public void onclick(View view, int postion) {
            vedioTxt.setText(Data.videos.get(postion).title);
            String videoUrl = Data.videos.get(postion).videos_url;
            if (videoUrl != null) {
                String videoId = getYoutubeId(videoUrl);
                if (player != null && videoId != null && !videoId.isEmpty()) {
                    player.cueVideo(videoId);
                }
            }
        }
    };

    /**
     * Sends the new favourite state for instituteId, with status "true" to add and "false" to
     * remove. bean is what insertlikeInDb writes.
     */
    private void InstituteLike(final String instituteId, String status, final InstituteDetail bean) {

        // The dialog cannot be cancelled by the user and is dismissed only in OnResponse.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true"))
            progressDialog.setMessage("Adding this to your Favourites...");
        else
            progressDialog.setMessage("Removing this from your Favourites...");
        progressDialog.show();
        String params = "";
        // All values are URL-encoded as form fields. If any encode call throws, params stays ""
        // and the request is still sent with no fields.
        try {
            params = "user_id=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "institute_id=" + URLEncoder.encode(instituteId, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8")
                    + "&status=" + URLEncoder.encode(status, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // ServerConnector sends params to the URL passed to execute and hands the response text to
        // OnResponse.
        ServerConnector asyncTask = new ServerConnector(params);
        asyncTask.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String responsedata) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message = "";
                int status;
                // Only a JSON "Code" of 200 changes anything. Other codes or a parse error just
                // leave the dialog dismissed.
                try {
                    JSONObject j = new JSONObject(responsedata);
                    status = j.getInt("Code");
                    if (status == 200) {
                        // Worked cases: with is_like true, the row is written with islike "false",
                        // the flag flips to false, and the row is then deleted. With is_like
                        // false, the row is written with islike "true" and kept.
                        insertlikeInDb(bean);
                        Data.is_like = !(Data.is_like);
                        if (Data.is_like) {
                            likeimg.setImageResource(R.drawable.fav_h);
                        } else {
                            likeimg.setImageResource(R.drawable.fav);
                            deleteUserDataFromDb(instituteId);
                        }
                        // Listener and broadcast both receive or trigger on the already flipped
                        // state, and the server's own message is then shown as a toast.
                        listner.likeUpdate(Data);
                        updateBroadcast();
                        message = j.getString("Message");
                        AppUtils.toast(getActivity(), message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(AppUtils.LikeInstitute);
    }


    /**
     * Removes every InstitutesInfo row whose institute_id matches id. Errors are only printed.
     */
    public void deleteUserDataFromDb(String id) {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo", "institute_id", id);
            DbManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The intent has action "updateInstituteFav" and no extras; as a local broadcast it reaches
     * only receivers registered in this app.
     */
    public void updateBroadcast() {
        Intent intent = new Intent("updateInstituteFav");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Stores the new like state as the negation of institute.is_like, so it must run before the flag
     * is toggled in the response handler. If the two are reordered, the row records the old state.
     * Any failure is only printed, and the database is closed in every case.
     */
    public void insertlikeInDb(InstituteDetail institute) {
        try {
            DbManager.getInstance().openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("institute_id", institute.id);
            cv.put("institute_name", institute.name);
            cv.put("institute_image", institute.institute_image);
            cv.put("address", institute.address);
            cv.put("islike", !institute.is_like + "");
            DbManager.getInstance().replace("InstitutesInfo", cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }


    /**
     * Implemented by the caller of setListner to learn the toggled favourite state of an
     * institute.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail likeinfo);
    }

    /**
     * Only swaps the reference and redraws nothing already shown. When arguments exist, the next
     * onCreateView reads them back over this value.
     */
    public void updateData(InstituteDetail data) {
        this.Data = data;
    }

}
