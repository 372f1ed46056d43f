/*
 * Shows one institute's profile: name, location, about, why, ranking, facts, image, marketing and
 * campus lists, a map and like and message buttons. The InstituteDetail comes either from the
 * arguments bundle set by newInstance (read in onCreate) or from setListner/updateData.
 * onCreateView binds every view from that object. When the map is ready, the address is geocoded
 * and GeocoderHandler places a marker. A like tap posts the new status to the server, and only a
 * 200 reply updates the local database, the flag, the icon, the listener and a local broadcast.
 */
package com.lanraro.Fragments.instituteDetails;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanraro.Adapters.CampusAdapter;
import com.lanraro.Adapters.MarketingAdapter;
import com.lanraro.Models.CampusData;
import com.lanraro.Models.InstituteDetail;
import com.lanraro.Models.MarketingData;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.GeocodingLocation;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.interfaces.ISendMessageToInstitute;
import com.lanraro.log.L;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The host activity must implement ISendMessageToInstitute, and callers that need like callbacks
 * must call setListner before a like request completes.
 */
public class AboutINSTFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Bundle key under which newInstance stores the serialized InstituteDetail and onCreate reads
     * it back.
     */
    private static final String ARG_PARAM1 = "about";
    CampusAdapter campusAdapter;
    RecyclerView.LayoutManager marketingLayoutManager, campusLayoutManager;
    TextView tv_whyLbl, whyTxt, tv_aboutLbl, aboutTxt;
    TextView rankingText, addressText, countryName;
    RecyclerView featuresRecyclerView;
    RecyclerView marketingRecyclerView, campusRecyclerView, financialRecyclerView;
    /**
     * Starts as an empty object so the field is non-null before arguments or setListner supply
     * real data.
     */
    private InstituteDetail aboutData = new InstituteDetail();
    TextView instituteNameTxt, importantFactsText;
    MarketingAdapter marketingAdapter;
    CardView contactCard, marketingCard, campusCard;
    LinearLayout aboutll, whyll, rankingll, importantFactsll;
    private ImageView iconImg;
    ArrayList<MarketingData> marketingList = null;
    ArrayList<CampusData> campusList = null;
    /**
     * Told of each like toggle the server confirms; the response handler calls it without a null
     * check.
     */
    private LikeUpdate listner;
    private LinearLayout calllay;
    private ImageView likeimg;
    private ProgressBar progress;
    private GoogleMap mMap;
    private boolean isFromFav;
    private ISendMessageToInstitute iSendMessageToInstitute;

    public AboutINSTFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static AboutINSTFragment newInstance(InstituteDetail param1) {
        // The detail travels as a Serializable argument, so onCreate can read it back when the
        // fragment is rebuilt from its arguments.
        AboutINSTFragment fragment = new AboutINSTFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the callback, the data and the flag. If the fragment also has arguments, onCreate
     * later replaces this data with the argument copy.
     */
    public void setListner(LikeUpdate listner, InstituteDetail data, boolean isf) {
        this.listner = listner;
        this.aboutData = data;
        this.isFromFav = isf;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails fast here, rethrown with a clearer message, so the message button
            // later has an implementation to call.
            iSendMessageToInstitute = (ISendMessageToInstitute) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ISendMessageToInstitute");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Runs after any setListner or updateData call made before creation, so argument data
            // takes precedence whenever arguments exist.
            aboutData = (InstituteDetail) getArguments().getSerializable(ARG_PARAM1);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_about2, container, false);

        tv_aboutLbl = view.findViewById(R.id.tv_aboutLbl);
        aboutTxt = view.findViewById(R.id.aboutTxt);
        tv_whyLbl = view.findViewById(R.id.tv_whyLbl);
        whyTxt = view.findViewById(R.id.whyTxt);
        iconImg = view.findViewById(R.id.iconImg);
        likeimg = view.findViewById(R.id.likeimg);
        calllay = view.findViewById(R.id.calllay);
        progress = view.findViewById(R.id.progress);
        rankingText = view.findViewById(R.id.rankingText);
        rankingll = view.findViewById(R.id.rankingll);
        importantFactsll = view.findViewById(R.id.importantFactsll);
        importantFactsText = view.findViewById(R.id.importantFactsText);
        instituteNameTxt = view.findViewById(R.id.instituteNameTxt);
        countryName = view.findViewById(R.id.countryName);
        aboutll = view.findViewById(R.id.aboutll);
        whyll = view.findViewById(R.id.whyll);
        addressText = view.findViewById(R.id.addressText);
        contactCard = view.findViewById(R.id.contactCard);
        marketingCard = view.findViewById(R.id.marketingCard);
        campusCard = view.findViewById(R.id.campusCard);
        marketingRecyclerView = view.findViewById(R.id.marketingRecyclerView);
        campusRecyclerView = view.findViewById(R.id.campusRecyclerView);
        // The map must be declared as a child fragment in this layout. getMapAsync calls
        // onMapReady later, which uses contactCard, so all views are bound before this point.
        SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        // Text fields treat both the literal string "null" and the empty string as absent. Name,
        // about, why, ranking and facts go through Html.fromHtml so markup renders as styled text.
        if (!"null".equals(aboutData.name) && !"".equals(aboutData.name))
            instituteNameTxt.setText(Html.fromHtml(aboutData.name));
        else
            instituteNameTxt.setText("");

        if (!"null".equals(aboutData.address) && !"".equals(aboutData.address))
            addressText.setText(aboutData.address);
        else
            addressText.setText("");

        // Joins the location parts. For example, city "Pune", state "MH" and location "India" give
        // "Pune, MH, India". With location absent, the result is "Pune, MH, " with a trailing
        // separator.
        String locationName = "";
        if (!"null".equals(aboutData.city) && !"".equals(aboutData.city))
            locationName += aboutData.city + ", ";

        if (!"null".equals(aboutData.state) && !"".equals(aboutData.state))
            locationName += aboutData.state + ", ";


        if (!"null".equals(aboutData.location) && !"".equals(aboutData.location))
            locationName += aboutData.location;


        countryName.setText(locationName);

        // The whole about block is hidden rather than shown empty when there is no text.
        if (!"null".equals(aboutData.about) && !"".equals(aboutData.about)) {
            aboutll.setVisibility(View.VISIBLE);
            aboutTxt.setText(Html.fromHtml(aboutData.about));
        } else {
            aboutll.setVisibility(View.GONE);
            aboutTxt.setText("");
        }
        // Unlike the checks above, why, ranking and important_facts also test for Java null before
        // hiding their blocks.
        boolean hasWhy = aboutData.why != null && !"null".equals(aboutData.why) && !"".equals(aboutData.why);
        whyll.setVisibility(hasWhy ? View.VISIBLE : View.GONE);
        whyTxt.setText(hasWhy ? Html.fromHtml(aboutData.why) : "");


        if (aboutData.ranking != null && !"null".equals(aboutData.ranking) && !"".equals(aboutData.ranking)) {
            rankingll.setVisibility(View.VISIBLE);
            rankingText.setText(Html.fromHtml(aboutData.ranking));
        } else {
            rankingll.setVisibility(View.GONE);
            rankingText.setText("");
        }

        if (aboutData.important_facts != null && !"null".equals(aboutData.important_facts) && !"".equals(aboutData.important_facts)) {
            importantFactsll.setVisibility(View.VISIBLE);
            importantFactsText.setText(Html.fromHtml(aboutData.important_facts));
        } else {
            importantFactsll.setVisibility(View.GONE);
            importantFactsText.setText("");
        }


        // The URL is trimmed before Picasso loads it. With no image URL, the icon view is removed
        // from layout.
        if (aboutData.institute_image != null && !aboutData.institute_image.equalsIgnoreCase(""))
            Picasso.with(getActivity()).load(aboutData.institute_image.trim()).into(iconImg);
        else {
            iconImg.setVisibility(View.GONE);
        }

        // Opens a message to this institute only while the stored remaining-message count is above
        // zero. Otherwise it shows the limit dialog instead of calling the host.
        calllay.setOnClickListener(view12 -> {
            if (AppPreferences.getRemainingMessageCount(getContext()) > 0) {
                if (iSendMessageToInstitute != null)
                    iSendMessageToInstitute.sendMsgToInstitute(aboutData.id);
            } else {
                AppUtils.showMessageLimitEndDialog(getContext(), getContext().getString(R.string.message_limit_reach_text));
            }
        });

        // The initial heart icon reflects the stored like state. It is only changed again after a
        // confirmed server toggle.
        if (aboutData.is_like)
            likeimg.setImageResource(R.drawable.fav_h);
        else
            likeimg.setImageResource(R.drawable.fav);

        likeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean isflag_islikeinstitute;
                // The requested status is the opposite of the current is_like, sent as "true" or
                // "false". The local flag stays unchanged here and is flipped only in the response
                // handler.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    isflag_islikeinstitute = !aboutData.is_like;
                    InstituteLike(aboutData.id, String.valueOf(isflag_islikeinstitute), aboutData);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
            }
        });

        if (aboutData.marketingMeterialList != null && aboutData.marketingMeterialList.size() > 0) {
            marketingCard.setVisibility(View.VISIBLE);
            // Nested scrolling is off so the list scrolls with the enclosing page instead of on
            // its own.
            marketingRecyclerView.setNestedScrollingEnabled(false);
            marketingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            marketingAdapter = new MarketingAdapter(getActivity(), aboutData.marketingMeterialList);
            marketingRecyclerView.setAdapter(marketingAdapter);
        } else {
            marketingCard.setVisibility(View.GONE);
        }

        // The campus card is shown only when the list is non-null and non-empty, as with the
        // marketing card above.
        if (aboutData.campusList != null && aboutData.campusList.size() > 0) {
            campusCard.setVisibility(View.VISIBLE);
            campusAdapter = new CampusAdapter(getActivity(), aboutData.campusList);
            campusLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            campusRecyclerView.setLayoutManager(campusLayoutManager);
            campusRecyclerView.setAdapter(campusAdapter);
        } else {
            campusCard.setVisibility(View.GONE);
        }


        return view;
    }


    //===============================================================================
    //  *****FOR ILIKE(ADD/REMOVE)
    //===============================================================================
    private void InstituteLike(final String instituteId, String status, final InstituteDetail bean) {
        // A non-cancelable spinner blocks further taps until the response callback dismisses it.
        // Its wording follows the requested status.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (status.equalsIgnoreCase("true")) {
            progressDialog.setMessage("Adding this to your Favourites...");
        } else {
            progressDialog.setMessage("Removing this from your Favourites...");
        }
        progressDialog.show();
        String parameters = "";
        try {
            // Builds a URL-encoded form body with user, institute, agent and status. If encoding
            // throws, parameters stays empty and the request is still sent.
            parameters = "user_id" + "=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&" +
                    "institute_id" + "=" + URLEncoder.encode(instituteId, "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(getActivity()), "UTF-8") + "&" +
                    "status" + "=" + URLEncoder.encode(status, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(parameters);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("", "ILike response " + response);
                try {
                    // Dismissed before parsing, so the dialog closes on every response, including
                    // failures.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    progress.setVisibility(View.GONE);
                    JSONObject jSon = new JSONObject(response);
                    // Only a Code of 200 changes anything. Any other code, or a parse error,
                    // leaves the like state, database and icon untouched without telling the user.
                    if (jSon.getInt("Code") == 200) {
                        // Called before the flag flips, so insertlikeInDb stores the negated
                        // value, which is the new state. For example, is_like false writes islike
                        // "true", then the flag becomes true.
                        insertlikeInDb(bean);
                        aboutData.is_like = !aboutData.is_like;

                        if (aboutData.is_like)
                            likeimg.setImageResource(R.drawable.fav_h);
                        else
                            likeimg.setImageResource(R.drawable.fav);

                        // After an unlike, the row just written is deleted again, so the local
                        // table keeps rows only for liked institutes.
                        if (!aboutData.is_like) {
                            deleteUserDataFromDb(instituteId);
                        }

                        listner.likeUpdate(aboutData);

                        // Sends a broadcast inside the app so other screens showing favourites can
                        // refresh.
                        updateBroadcast();
                        String msg = jSon.getString("Message");

                        AppUtils.toast(getActivity(), msg);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the request against the like endpoint. OnResponse above receives the raw response
        // text.
        serverConnector.execute(AppUtils.LikeInstitute);
    }

    /**
     * Removes the cached InstitutesInfo row whose institute_id matches. Errors are printed and
     * swallowed.
     */
    public void deleteUserDataFromDb(String instituteId) {

        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().delete("InstitutesInfo", "institute_id", instituteId);
            DbManager.getInstance().closeDatabase();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * The intent has no extras. Receivers registered for "updateInstituteFav" only learn that
     * favourites changed.
     */
    public void updateBroadcast() {
        Intent intent = new Intent("updateInstituteFav");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void insertlikeInDb(InstituteDetail institute) {

        try {
            DbManager.getInstance().openDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("institute_id", institute.id);
            initialValues.put("institute_name", institute.name);
            initialValues.put("institute_image", institute.institute_image);
            initialValues.put("address", institute.address);
            // Stored as the text "true" or "false", negated because the caller invokes this before
            // toggling is_like.
            initialValues.put("islike", !institute.is_like + "");
            DbManager.getInstance().replace("InstitutesInfo", initialValues);


        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {

            // Closing in finally releases the database even when building or writing the row
            // throws.
            DbManager.getInstance().closeDatabase();
        }


    }

    /**
     * Only replaces the field. Views already created keep showing the old data until onCreateView
     * runs again.
     */
    public void updateData(InstituteDetail data) {
        this.aboutData = data;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // An empty address hides the contact card and skips geocoding. Otherwise the lookup
            // runs and posts its result to a GeocoderHandler created on this thread.
            if (!"".equals(aboutData.address)) {
                contactCard.setVisibility(View.VISIBLE);
                GeocodingLocation locationAddress = new GeocodingLocation();
                locationAddress.getAddressFromLocation(aboutData.address, getActivity(), new GeocoderHandler());
            } else {
                contactCard.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOnMap(Double longi, Double lati, String name, String des) {

        try {

            // The location_icon drawable is scaled to 70 by 70 pixels for the marker. It must be a
            // BitmapDrawable, or the cast throws and no marker is shown.
            Bitmap bhalfsize = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.location_icon)).getBitmap(), 70, 70, false);

            LatLng latLng = new LatLng(lati, longi);
            BitmapDescriptor mbd = BitmapDescriptorFactory.fromBitmap(bhalfsize);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng).title(name)
                    .snippet(des).icon(mbd);
            // The info window opens immediately. The camera then animates over 2000 ms to zoom
            // level 14.5 centred on the marker.
            mMap.addMarker(markerOptions).showInfoWindow();
            mMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(latLng.latitude,
                                    latLng.longitude), 14.5f), 2000,
                    null);

        } catch (Exception ignored) {

        }
    }


    /**
     * Callback receiving the InstituteDetail after its is_like flag has been flipped for a
     * server-confirmed toggle.
     */
    public interface LikeUpdate {
        void likeUpdate(InstituteDetail institute);

    }

    /**
     * Handles geocoding results. A message with what equal to 1 carries "lat" and "longi" doubles
     * in its data bundle; any other value is ignored.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                try {
                    Bundle bundle = message.getData();
                    bundle.getString("address");
                    Double lat = bundle.getDouble("lat");
                    Double longi = bundle.getDouble("longi");
                    L.e("lat " + lat);
                    L.e("longi " + longi);
                    // Longitude comes first, matching the parameter order of showOnMap. The stored
                    // address is used as the marker snippet.
                    showOnMap(longi, lat, "Address", aboutData.address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
