/*
 * Shows business cards fetched page by page from the server and lets the user narrow them by
 * keyword, date range, actions and categories. onCreateView sets up the list, requests the action
 * and category master lists that feed the filter dialog, and loads page 1; the endless scroll
 * listener loads later pages. Search submit, search collapse, filter Apply, Clear All and an OK
 * result from the detail screen all run resetRecyclerState and then getBusinessCardsTask for page
 * 1. The filter state every request reads is shared in the fields queryString, dateFromStr and
 * dateToStr, plus the selected flags inside actionList and categoryList. Each successful response
 * appends its cards to businessCardsArrayList, which the adapter displays.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.BusinessCardFullView;
import com.lanraro.Activities.instituteConsultant.BusinessCardDetailActivity;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Adapters.BusinessCardAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.ActionCategoryModel;
import com.lanraro.Models.businessCards.BusinessCardModel;
import com.lanraro.Models.businessCards.BusinessCardResponse;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.interfaces.IOnItemClickListener;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a HomeInstAgentActivity, because restoreActionbar and onCreateOptionsMenu cast
 * the attached context to it and read its drawer toggle and component name.
 */
public class ViewBusinessCardsFragment extends Fragment {
    public static final String TAG = ViewBusinessCardsFragment.class.getName();
    /**
     * Set in onAttach, so it is null until the fragment is attached; it is used for the activity
     * casts, preferences and the search service.
     */
    private Context context;

    /**
     * Handed to the adapter when it is built. This code only clears and appends to this one
     * instance and never replaces it, then calls notifyDataSetChanged, so the adapter and the
     * pages loaded so far work from the same list.
     */
    private ArrayList<BusinessCardModel> businessCardsArrayList = new ArrayList<>();
    private BusinessCardAdapter businessCardAdapter;
    /**
     * Holds the scroll listener currently attached to the RecyclerView, so setListener can detach
     * it before attaching a new one.
     */
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    private LinearLayoutManager linearLayoutManager;
    private AlertDialog dateDialogBuilder;

    private TextView tv_noData;
    private RecyclerView rv_businessCards;

    private ArrayList<String> actionId;
    private ArrayList<String> actionName;
    private ArrayList<String> categoryId;
    private ArrayList<String> categoryName;
    /**
     * Filled by getActionsTask with every item unselected. The filter dialog's checkboxes write
     * their selection into these models, and getBusinessCardsTask reads it from them, so the
     * selection lasts across openings of the dialog.
     */
    private ArrayList<ActionCategoryModel> actionList = new ArrayList<>();
    /**
     * The category counterpart of actionList: filled by getCategoriesTask and read in the same way
     * by the dialog and by getBusinessCardsTask.
     */
    private ArrayList<ActionCategoryModel> categoryList = new ArrayList<>();
    /**
     * Assigned when the filter dialog is built; they hold one checkbox per action and per
     * category.
     */
    private LinearLayout ll_actions, ll_category;

    /**
     * Current search keyword; an empty string sends an empty keyword parameter, meaning no keyword
     * filter.
     */
    private String queryString = "";
    /**
     * Both dates are held in yyyy-MM-dd form for the request; an empty string means that bound is
     * not set. The dialog shows them in dd/MM/yyyy form.
     */
    private String dateFromStr = "";
    private String dateToStr = "";

    /**
     * Progress dialog of the most recently started request. It is dismissed when that request's
     * response arrives or when the view is destroyed.
     */
    private ProgressDialog pd;


    /**
     * Takes no arguments; all state starts empty and is loaded once the view is created.
     */
    public static ViewBusinessCardsFragment newInstance() {
        ViewBusinessCardsFragment viewBusinessCardsFragment = new ViewBusinessCardsFragment();
        return viewBusinessCardsFragment;
    }

    /**
     * Stores the context before onCreateView runs, because restoreActionbar and the first requests
     * depend on it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Closes any progress dialog still showing, so it does not stay on screen after the
        // fragment's view is gone.
        if (pd != null)
            pd.dismiss();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_interested_students, container, false);

        // The list field survives when the view is re-created, for example on return from the back
        // stack, so it is emptied first; page 1 then fills it from scratch rather than after old
        // rows.
        businessCardsArrayList.clear();
        restoreActionbar();
        initViews(view);

        // Both master-list requests start without a connectivity check and run asynchronously. The
        // filter dialog can list only the items that have arrived by the time it is built.
        getActionsTask();
        getCategoriesTask();

        // The first page uses whatever filter fields the fragment already holds. They are empty on
        // first creation and keep their values when the view is re-created.
        if (AppUtils.isConnectingToInternet(context))
            getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
        else
            AppUtils.showToastShort(context, "No internet connection");

        return view;
    }

    private void initViews(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        rv_businessCards = view.findViewById(R.id.rv_businessCards);

        // Kept in a field so resetRecyclerState can give the same layout manager to each new
        // scroll listener.
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        // iOnItemClickListener is a field initializer, so it is already set when the fragment is
        // constructed and is never null here.
        businessCardAdapter = new BusinessCardAdapter(getActivity(), businessCardsArrayList, iOnItemClickListener);
        rv_businessCards.setAdapter(businessCardAdapter);

        setListener(linearLayoutManager);
    }

    /**
     * Detaches the previous listener before attaching the new one, so only one listener can
     * trigger page loads for the list.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessScrollListener != null)
            rv_businessCards.removeOnScrollListener(endlessScrollListener);

        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Later pages reuse the current keyword and dates, so scrolling keeps the same
                // search and filters as page 1.
                if (AppUtils.isConnectingToInternet(getActivity()))
                    getBusinessCardsTask(page, queryString, dateFromStr, dateToStr);
                else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        };
        rv_businessCards.addOnScrollListener(endlessScrollListener);
        return endlessScrollListener;
    }

    /**
     * Empties the list and refreshes the adapter so old rows vanish before the new first page
     * arrives, then swaps in a fresh scroll listener. Each caller follows this with a page-1
     * request.
     */
    private void resetRecyclerState() {
        if (businessCardsArrayList != null)
            businessCardsArrayList.clear();
        if (businessCardAdapter != null)
            businessCardAdapter.notifyDataSetChanged();
        setListener(linearLayoutManager);
    }

    private void restoreActionbar() {
        // Throws ClassCastException unless the host is an AppCompatActivity; the drawer toggle two
        // lines below also requires a HomeInstAgentActivity.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("View Business Cards");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Without this call the system would not invoke onCreateOptionsMenu and
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1017 is the request code used when the detail screen is opened from a card click. Only
        // RESULT_OK reloads the list; any other result leaves the list untouched.
        if (requestCode == 1017) {
            if (resultCode == Activity.RESULT_OK) {
                resetRecyclerState();
                // When offline the list has already been cleared, so it stays empty until a later
                // reload.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                }
            }
        }
    }

    /**
     * Inflating the search and filter menu.
     *
     * @param menu     Menu
     * @param inflater the menu inflater
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_and_filter_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // Get the SearchView and set the searchable configuration
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Uses the host activity's component name to look up its searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeInstAgentActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is stored and the list reset only when online; when offline,
                // queryString keeps its previous value.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = query;
                    resetRecyclerState();
                    getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
                // Returning false leaves the SearchView free to carry out its default submit
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submit reloads the list.
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true allows the search view to expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view clears the keyword and reloads the list only when
                // there is a connection. When offline the list and the keyword stay as they are.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = "";
                    resetRecyclerState();
                    getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
                // Returning true lets the search view collapse even when offline, although the
                // keyword is then kept.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard first, because the search field may still have focus when the filter
        // dialog opens.
        if (item.getItemId() == R.id.filter) {
            AppUtils.hideSoftKeyboard(getActivity());
            showFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the filter dialog from the current filter state: one checkbox per action and per
     * category, ticked from each model's selected flag, and the stored dates converted to
     * dd/MM/yyyy for display. An existing dialog in the field is shown without being rebuilt.
     */
    private void showFilterDialog() {
        if (dateDialogBuilder == null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_filter_business_card, null);

            TextView tv_dateFrom, tv_dateTo;
            tv_dateFrom = dialogView.findViewById(R.id.tv_dateFrom);
            tv_dateTo = dialogView.findViewById(R.id.tv_dateTo);
            ll_actions = dialogView.findViewById(R.id.ll_actions);
            ll_category = dialogView.findViewById(R.id.ll_category);
            TextView tv_clearAll, tv_apply;
            tv_clearAll = dialogView.findViewById(R.id.tv_clearAll);
            tv_apply = dialogView.findViewById(R.id.tv_apply);

            /*
             * Initializing the alert dialog properties
             * */
            alertBuilder.setCancelable(false);
            alertBuilder.setView(dialogView);
            // Because the dialog cannot be cancelled, it closes only through Apply once validation
            // passes or through Clear All; both of these dismiss it.
            AlertDialog dateDialogBuilder = alertBuilder.create();

            /*
             * Added the click listeners to the from and to date views.
             * */
            tv_dateFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDatePickerDialog(tv_dateFrom);
                }
            });
            tv_dateTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDatePickerDialog(tv_dateTo);
                }
            });

            /*
             * Creating check box views for the action list.
             * */
            ll_actions.removeAllViews();
            for (int i = 0; i < actionList.size(); i++) {
                final ActionCategoryModel actionModel = actionList.get(i);

                final AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                // The checkbox id is the model id. The listener writes the tick straight into the
                // shared model, so the change affects the next request of any kind, including a
                // scroll load, not only Apply.
                checkBox.setId(actionModel.getId());
                checkBox.setText(actionModel.getName());
                checkBox.setChecked(actionModel.isSelected());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        actionModel.setSelected(isChecked);
                    }
                });

                ll_actions.addView(checkBox);
            }

            /*
             * Creating check box views for the category list.
             * */
            ll_category.removeAllViews();
            for (int i = 0; i < categoryList.size(); i++) {
                final ActionCategoryModel categoryModel = categoryList.get(i);

                AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                // Same pattern as the action checkboxes: the category model's selected flag
                // follows the checkbox directly.
                checkBox.setId(categoryModel.getId());
                checkBox.setText(categoryModel.getName());
                checkBox.setChecked(categoryModel.isSelected());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        categoryModel.setSelected(isChecked);
                    }
                });

                ll_category.addView(checkBox);
            }

            /*
             * Setting the date texts in case the dates had been selected.
             * */
            if (!dateFromStr.isEmpty())
                tv_dateFrom.setText(AppUtils.dateFormat(dateFromStr, "yyyy-MM-dd", "dd/MM/yyyy"));
            if (!dateToStr.isEmpty())
                tv_dateTo.setText(AppUtils.dateFormat(dateToStr, "yyyy-MM-dd", "dd/MM/yyyy"));

            /*
             * Validating and applying the selected filters.
             * */
            tv_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Apply needs at least one of a From date, a To date, a selected action or a
                    // selected category. Past that check, the dates must be given as a pair:
                    // exactly one date shows a toast and leaves the dialog open.
                    if (!tv_dateFrom.getText().toString().trim().isEmpty() || !tv_dateTo.getText().toString().trim().isEmpty()
                            || isAnyActionSelected() || isAnyCategorySelected()) {
                        if (!tv_dateFrom.getText().toString().trim().isEmpty() && tv_dateTo.getText().toString().trim().isEmpty())
                            AppUtils.showToastShort(getContext(), "Please select To Date");
                        else if (tv_dateFrom.getText().toString().trim().isEmpty() && !tv_dateTo.getText().toString().trim().isEmpty())
                            AppUtils.showToastShort(getContext(), "Please select From Date");
                        else {
                            // Converts the displayed dd/MM/yyyy text back into the yyyy-MM-dd
                            // fields the request sends.
                            if (!tv_dateFrom.getText().toString().trim().isEmpty())
                                dateFromStr = AppUtils.dateFormat(tv_dateFrom.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                            if (!tv_dateTo.getText().toString().trim().isEmpty())
                                dateToStr = AppUtils.dateFormat(tv_dateTo.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");

                            /*
                             * Checking date validations.
                             * */
                            if (!dateFromStr.isEmpty() && !dateToStr.isEmpty() && !validateDateFilter())
                                return;

                            // Order matters: the dialog is dismissed, the list is emptied and the
                            // listener is replaced, and only then is page 1 requested with the new
                            // filters.
                            dateDialogBuilder.dismiss();
                            resetRecyclerState();
                            getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                        }
                    } else
                        AppUtils.showToastShort(getContext(), "Please select at least one filter");
                }
            });
            // Clear All resets the dates and every action and category flag but keeps the search
            // keyword, then reloads page 1 without a connectivity check.
            tv_clearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*
                     * Clearing all the filters after the CLEAR ALL button is pressed.
                     * */
                    dateDialogBuilder.dismiss();
                    dateFromStr = "";
                    dateToStr = "";
                    tv_dateFrom.setText("");
                    tv_dateTo.setText("");
                    for (int i = 0; i < actionList.size(); i++)
                        actionList.get(i).setSelected(false);
                    for (int i = 0; i < categoryList.size(); i++)
                        categoryList.get(i).setSelected(false);

                    resetRecyclerState();
                    getBusinessCardsTask(1, queryString, dateFromStr, dateToStr);
                }
            });

            dateDialogBuilder.show();
        } else {
            dateDialogBuilder.show();
        }
    }

    /**
     * Scans the whole list and returns true if any item is selected; an empty list gives false.
     */
    private boolean isAnyActionSelected() {
        boolean flag = false;
        for (int i = 0; i < actionList.size(); i++) {
            if (actionList.get(i).isSelected())
                flag = true;
        }
        return flag;
    }

    /**
     * Same scan over the category list; it is false when no categories have loaded.
     */
    private boolean isAnyCategorySelected() {
        boolean flag = false;
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).isSelected())
                flag = true;
        }
        return flag;
    }

    /**
     * Opens a picker on today's date. After a pick it writes dd/MM/yyyy into the given view and at
     * once stores the yyyy-MM-dd value in the field matching the view's id, so the field changes
     * before Apply is pressed.
     */
    private void openDatePickerDialog(TextView textView) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Starts from the current instant and overwrites only year, month and day; the
                // time of day is left as is but is not part of the formatted text.
                Calendar calendarSelectedDate = Calendar.getInstance();
                calendarSelectedDate.set(Calendar.YEAR, year);
                // The picker's month is zero-based, as Calendar.MONTH expects, so it is set
                // without adjustment.
                calendarSelectedDate.set(Calendar.MONTH, month);
                calendarSelectedDate.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat sdfSelectedDate = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    /*
                     * Setting the selected date to the text view.
                     * */
                    textView.setText(sdfSelectedDate.format(calendarSelectedDate.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setText(day + "/" + month + "/" + year);
                }

                /*
                 * Converting the selected date to yyyy-MM-dd format.
                 * */
                if (textView.getId() == R.id.tv_dateFrom)
                    dateFromStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                else if (textView.getId() == R.id.tv_dateTo)
                    dateToStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A limit of the current moment keeps future dates from being picked.
        pickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        pickerDialog.show();
    }

    /**
     * Parses both stored dates and rejects the range only when From is strictly after To, so equal
     * dates pass. If either date fails to parse, the trace is printed and the method returns true.
     */
    private boolean validateDateFilter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateFrom = sdf.parse(dateFromStr);
            Date dateTo = sdf.parse(dateToStr);
            if (dateFrom.after(dateTo)) {
                AppUtils.showToastLong(getContext(), "To Date must be greater than From Date");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends one page request with the current filters, shows a progress dialog while it runs, and
     * appends the returned cards to the list.
     */
    private void getBusinessCardsTask(int pageNo, String keyword, String fromDate, String toDate) {
        JSONArray jsonArrayActions = new JSONArray();
        JSONArray jsonArrayCategory = new JSONArray();

        /*
         * Checking the selected actions from list.
         * */
        for (int i = 0; i < actionList.size(); i++) {
            // Ids are added as strings. For example, selected action ids 3 and 7 give ["3","7"],
            // and that JSON text is sent; when nothing is selected an empty string is sent instead
            // of [].
            if (actionList.get(i).isSelected())
                jsonArrayActions.put("" + actionList.get(i).getId());
        }
        String intertestLabels = (jsonArrayActions.length() > 0) ? jsonArrayActions.toString() : "";

        /*
         * Checking the selected categories from the list.
         * */
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).isSelected())
                jsonArrayCategory.put("" + categoryList.get(i).getId());
        }
        String categories = (jsonArrayCategory.length() > 0) ? jsonArrayCategory.toString() : "";

        // A new dialog is created for each request, and pd now refers to it; onDestroyView and the
        // response callback dismiss whatever pd refers to at that moment.
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String parameter = "";
        try {
            // Every value is URL-encoded as UTF-8. If building the string throws, parameter stays
            // empty and the request is still sent. business_card_id is empty for list requests.
            parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8")
                    + "&page_number=" + URLEncoder.encode("" + pageNo, "UTF-8")
                    + "&keyword=" + URLEncoder.encode(keyword, "UTF-8")
                    + "&from_date=" + URLEncoder.encode(fromDate, "UTF-8")
                    + "&to_date=" + URLEncoder.encode(toDate, "UTF-8")
                    + "&intetestLabel=" + URLEncoder.encode(intertestLabels, "UTF-8")
                    + "&category=" + URLEncoder.encode(categories, "UTF-8")
                    + "&business_card_id=" + URLEncoder.encode("", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(parameter);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                // A response that arrives after the fragment has been detached is dropped. Its
                // progress dialog was already dismissed when the view was destroyed.
                if (getContext() != null) {
                    try {
                        if (result != null) {
                            /*
                             * Using GSON to parse the response.
                             * */
                            GsonBuilder builder = new GsonBuilder();
                            Gson mGson = builder.create();
                            // Gson maps the JSON onto BusinessCardResponse. Only code 200 appends
                            // that page's cards, at the end of the list in the order the responses
                            // arrive.
                            BusinessCardResponse response = mGson.fromJson(result, BusinessCardResponse.class);
                            if (response.getCode() == 200) {
                                businessCardsArrayList.addAll(response.getPayload().getScan_card());
                            }
                            // The adapter is refreshed for any non-null response, whatever its
                            // code.
                            businessCardAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after every response, including a null result or a parse failure,
                        // so the empty-state label always matches the list size.
                        if (businessCardsArrayList.size() < 1)
                            tv_noData.setVisibility(View.VISIBLE);
                        else
                            tv_noData.setVisibility(View.GONE);

                        if (pd != null)
                            pd.dismiss();
                    }
                }
            }
        });
        connector.execute(AppUtils.GetBusinessCardsApi);
    }

    /**
     * Loads the action master list from MasterActions with an empty parameter string. For code 200
     * it replaces actionList with unselected models; otherwise it shows the server's Message.
     */
    private void getActionsTask() {
        ServerConnector connector = new ServerConnector("");
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                if (getContext() != null) {
                    try {
                        // These lists are rebuilt on every response, and actionList is cleared
                        // before a successful load fills it again.
                        actionId = new ArrayList<>();
                        actionName = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("Message");
                        if (code == 200) {
                            JSONObject payloadObj = jsonObject.getJSONObject("Payload");
                            JSONArray actionArray = payloadObj.getJSONArray("action_lists");
                            // Cleared only once the payload array has been read, so a failed or
                            // non-200 response leaves the previous actions in place.
                            actionList.clear();
                            for (int i = 0; i < actionArray.length(); i++) {
                                JSONObject actionObject = actionArray.getJSONObject(i);
                                actionId.add(actionObject.getString("id"));
                                actionName.add(actionObject.getString("title"));

                                // The id string is parsed to an int for the model and checkbox id.
                                // A non-numeric id throws, which is caught below, leaving only the
                                // items added before it.
                                actionList.add(new ActionCategoryModel(Integer.parseInt(actionObject.getString("id")),
                                        actionObject.getString("title"), false));
                            }
                        } else {
                            AppUtils.showToastShort(getContext(), message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        connector.setIsget(true);
        connector.execute(AppUtils.MasterActions);
    }

    /**
     * Same flow as getActionsTask for categories from MasterCategories, except that a null result
     * is skipped before parsing.
     */
    private void getCategoriesTask() {
        ServerConnector connector = new ServerConnector("");
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                if (getContext() != null && result != null) {
                    try {
                        categoryId = new ArrayList<>();
                        categoryName = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("Message");
                        if (code == 200) {
                            JSONObject payloadObj = jsonObject.getJSONObject("Payload");
                            JSONArray categoryArray = payloadObj.getJSONArray("category_lists");
                            // Cleared only after category_lists has been read, so a failure before
                            // this point keeps the old categories.
                            categoryList.clear();
                            for (int i = 0; i < categoryArray.length(); i++) {
                                JSONObject categoryObject = categoryArray.getJSONObject(i);
                                categoryId.add(categoryObject.getString("id"));
                                categoryName.add(categoryObject.getString("title"));

                                categoryList.add(new ActionCategoryModel(Integer.parseInt(categoryObject.getString("id")),
                                        categoryObject.getString("title"), false));
                            }
                        } else {
                            AppUtils.showToastShort(getContext(), message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        connector.setIsget(true);
        connector.execute(AppUtils.MasterCategories);
    }

    private void getCardsDetailByIdTask(String business_card_id) {
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String parameter = "";
        try {
            parameter = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8")
                    + "&page_number=" + URLEncoder.encode("", "UTF-8")
                    + "&keyword=" + URLEncoder.encode("", "UTF-8")
                    + "&from_date=" + URLEncoder.encode("", "UTF-8")
                    + "&to_date=" + URLEncoder.encode("", "UTF-8")
                    + "&business_card_id=" + URLEncoder.encode(business_card_id, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(parameter);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                if (getContext() != null) {
                    try {
                        if (result != null) {
                            AppLogger.logD(TAG, "BC Result " + result);
                            /*
                             * Using GSON to parse the response.
                             * */
                            GsonBuilder builder = new GsonBuilder();
                            Gson mGson = builder.create();
                            BusinessCardResponse response = mGson.fromJson(result, BusinessCardResponse.class);
                            if (response.getCode() == 200) {
                                businessCardsArrayList.addAll(response.getPayload().getScan_card());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pd != null)
                            pd.dismiss();
                    }
                }
            }
        });
        connector.execute(AppUtils.GetBusinessCardsApi);
    }

    /**
     * Dispatches on the id of the clicked view, with position indexing businessCardsArrayList. A
     * card click opens the detail screen with that model under the extra key shown; an image click
     * opens the full view only when the card image string is not empty. Clicks on other views do
     * nothing.
     */
    private IOnItemClickListener iOnItemClickListener = (view, position) -> {
        switch (view.getId()) {
            case R.id.cv_businessCard:
                Intent intent = new Intent(getActivity(), BusinessCardDetailActivity.class);
                intent.putExtra("business card detail", businessCardsArrayList.get(position));
                // onActivityResult checks for request code 1017, and an OK result from the detail
                // screen reloads the list from page 1.
                startActivityForResult(intent, 1017);
                break;

            case R.id.iv_cardImage:
                if (!"".equals(businessCardsArrayList.get(position).getCard_image()))
                    BusinessCardFullView.startWithUri(getActivity(), businessCardsArrayList.get(position).getCard_image());
                break;
        }
    };
}
