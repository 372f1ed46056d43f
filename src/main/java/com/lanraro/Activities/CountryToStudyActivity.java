/*
 * Lists countries to study in, loaded page by page from the server into a vertical RecyclerView.
 * onCreate reads the title from the launching intent, binds the adapter to a list field and asks
 * for the first page; a scroll listener then asks for the next page as the user nears the end.
 * getAcceptedList checks connectivity and passes the current pageNumber to getList, whose callback
 * appends each country to the shared list and hands it to the adapter. The fields loading and
 * previousTotal together stop a new page from being requested until the previous one has made the
 * list grow.
 */
package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.asia.CountryToStudyAdapter;
import com.lanraro.Models.CountryOfStudyData;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryToStudyActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView errorMessage;
    RecyclerView recyclerView;
    ArrayList<CountryOfStudyData> countryOfStudyDataArrayList;
    CountryToStudyAdapter countryToStudyAdapter;

    /**
     * Refreshed on every scroll event from the RecyclerView and its layout manager.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Item count recorded when the last page arrived; a larger count means the awaited page has
     * landed.
     */
    private int previousTotal = 0;
    /**
     * True while a page is awaited; it starts true so scrolling before the first page arrives
     * cannot request page 2.
     */
    private boolean loading = true;
    /**
     * Number of items from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Page to request next; it starts at 1 and only grows.
     */
    int pageNumber = 1;
    /**
     * When true, scrolling advances pageNumber without sending a request.
     */
    boolean actionSearch = false;
    boolean isfirstLoad = true;
    LinearLayoutManager linearLayoutManager;

    String title = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_to_study);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves title null, which then goes to the action bar as the title.
            title = intent.getStringExtra("title");
        }
        getSupportActionBar().setTitle(title);
        errorMessage = findViewById(R.id.errorMessage);
        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        countryOfStudyDataArrayList = new ArrayList<>();
        // The adapter is built on the same list that getList appends to, so pages accumulate
        // rather than replace each other.
        countryToStudyAdapter = new CountryToStudyAdapter(this, countryOfStudyDataArrayList);
        recyclerView.setAdapter(countryToStudyAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // loading clears only when the item count grows past previousTotal, so a page that
                // adds no rows leaves loading true and no further pages are requested.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: 20 items, 6 visible, first visible at 10 gives 20 - 6 = 14, which is at
                // most 10 + 5 = 15, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    Log.i("Previous total : ", previousTotal + "");

                    // In search mode only the page number advances and loading is set; no request
                    // is made here.
                    if(actionSearch){
                        pageNumber++;
                        loading = true;

                    }else {
                        pageNumber++;
                        getAcceptedList();
                        // loading is set after the request starts; the next growth of the list
                        // clears it again.
                        loading = true;
                    }
                }
            }
        });
        getAcceptedList();
    }

    public void getAcceptedList() {
        if (AppUtils.isConnectingToInternet(this)) {
            getList(String.valueOf(pageNumber));
        } else {
            Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT)
                    .show();
        }
    }


    private void getList(String pagenumber) {
        errorMessage.setVisibility(View.GONE);

        // Form-encoded body with user id, agent id and page number; if encoding throws, dataToSend
        // keeps its initial value and the request is still sent.
        String dataToSend = "";
        try {
            dataToSend = "user_id=" + URLEncoder.encode(AppPreferences.getID(CountryToStudyActivity.this), "UTF-8") + "&"
                    + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(CountryToStudyActivity.this), "UTF-8") + "&"
                    + "page_number=" + URLEncoder.encode(pagenumber, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(dataToSend);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e(response);
                JSONObject responseObject = new JSONObject(response);
                // getString returns the code as text whether the server sends a number or a
                // string, so both 200 and "200" match.
                if ("200".equalsIgnoreCase(responseObject.getString("Code"))) {
                    if (responseObject.has("Payload")) {
                        JSONObject payloadObject = responseObject.getJSONObject("Payload");
                        if (payloadObject.has("countries")) {
                            JSONArray list = payloadObject.getJSONArray("countries");
                            // An empty countries array on a later page ends paging silently; only
                            // page 1 shows the server's Message.
                            if (list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject object = list.getJSONObject(i);
                                    // Missing keys become empty strings instead of throwing and
                                    // dropping the rest of the page.
                                    String id = object.has("id") ? object.getString("id") : "";
                                    String name = object.has("name") ? object.getString("name") : "";
                                    String link_url = object.has("link_url") ? object.getString("link_url") : "";
                                    String image = object.has("country_image") ? object.getString("country_image") : "";
                                    CountryOfStudyData data = new CountryOfStudyData(id, name, link_url, image);
                                    countryOfStudyDataArrayList.add(data);
                                }
                                try {
                                    if (countryToStudyAdapter != null) {
                                        // The adapter receives the same list instance it was built
                                        // with, now holding every page loaded so far.
                                        countryToStudyAdapter.updateList(countryOfStudyDataArrayList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (pageNumber <= 1) {
                                    errorMessage.setVisibility(View.VISIBLE);
                                    errorMessage.setText(responseObject.getString("Message"));
                                }
                            }
                        } else {
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(responseObject.getString("Message"));
                        }
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(responseObject.getString("Message"));
                    }
                } else {
                    // A non-200 reply past the first page is ignored, so rows already shown stay
                    // without an error text.
                    if (pageNumber <= 1) {
                        errorMessage.setVisibility(View.VISIBLE);
                        errorMessage.setText(responseObject.getString("Message"));
                    }
                }
            } catch (Exception e) {
                // Parse failures, including a missing Message key in the error branches, are only
                // printed.
                e.printStackTrace();
            }
        });
        // The request runs asynchronously; the listener set above handles its reply.
        connector.execute(AppUtils.COUNTRY_OF_STUDY);
    }
}
