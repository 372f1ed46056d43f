/*
 * Shows a paged, searchable list of students for the host screen and opens a student's details
 * when a row is tapped. Every fetch goes through getInterestedStudentsTask, which posts the page
 * number, the search keyword and the from/to date range as form parameters and appends the
 * returned students to the list the adapter draws. The keyword and the range live in shared
 * fields, so load-more pages, search, search collapse and the date dialog all send the same
 * filter. Any change of filter first calls resetRecyclerState and then asks for page 1 again. A
 * row tap sends that student's unica code to a second endpoint and starts StudentDetailActivity
 * with the result.
 */
package com.lanraro.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.StudentDetailActivity;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Adapters.InterestedStudentAdapter;
import com.lanraro.Listners.EndlessRecyclerViewScrollListener;
import com.lanraro.Models.interestedStudent.InterestedStudentsResponse;
import com.lanraro.Models.interestedStudent.StudentModel;
import com.lanraro.Models.studentScanCode.StudentScanCodeResponse;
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

public class ViewInterestedStudentsFragment extends Fragment {

    /**
     * Used as the log tag for the request parameters and raw server responses logged below.
     */
    public static final String TAG = ViewInterestedStudentsFragment.class.getName();
    private Context context;
    /**
     * The adapter is built with this same list reference, so rows are changed here and then
     * announced through notifyDataSetChanged; pages are appended and only resetRecyclerState or
     * onCreateView clear it.
     */
    private ArrayList<StudentModel> studentsArrayList = new ArrayList<>();
    /**
     * Current search keyword and date range, shared by every request; the range is held as
     * yyyy-MM-dd text and the dialog shows it as dd/MM/yyyy.
     */
    private String queryString = "";
    private String dateFromStr = "", dateToStr = "";
    private AlertDialog dateDialogBuilder;
    private RecyclerView rv_businessCards;
    private InterestedStudentAdapter interestedStudentAdapter;
    private LinearLayoutManager linearLayoutManager;
    // Store a member variable for the listener
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    /**
     * Replaced by each new request; the response handlers and onDestroyView dismiss whichever
     * dialog this field holds at that moment.
     */
    private ProgressDialog pd;
    private TextView tv_noData;

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment ViewInterestedStudentsFragment.
     */
    public static ViewInterestedStudentsFragment newInstance() {
        ViewInterestedStudentsFragment fragment = new ViewInterestedStudentsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the casts to the host activity and for system-service lookups, which need a
        // Context outside the points where getContext is checked.
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a progress dialog from outliving the view it was shown over when
        // the view is torn down mid-request.
        if (pd != null)
            pd.dismiss();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_interested_students, container, false);
        // The fragment object, and so this list, can outlive its view; without clearing,
        // recreating the view would append page 1 again below the old rows.
        studentsArrayList.clear();
        restoreActionbar();
        initViews(view);

        //calling api to get data
        if (AppUtils.isConnectingToInternet(context)) {
            // The first load always asks for page 1; later pages come from the scroll listener.
            getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }

        return view;
    }

    private void restoreActionbar() {
        // Requires the host to be an AppCompatActivity with a support action bar, and the cast
        // below requires it to be HomeInstAgentActivity; any other host fails here.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("View Interested Students");

        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);

        // Without this call onCreateOptionsMenu is never invoked, so the search box and filter
        // item would not appear.
        setHasOptionsMenu(true);
    }

    private void initViews(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        rv_businessCards = view.findViewById(R.id.rv_businessCards);

        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        // The adapter receives the fragment's list and the click listener that drives
        // searchStudentQRCodeTask.
        interestedStudentAdapter = new InterestedStudentAdapter(getActivity(), studentsArrayList, iOnItemClickListener);
        rv_businessCards.setAdapter(interestedStudentAdapter);

        setListener(linearLayoutManager);
    }

    /**
     * Installs a new scroll listener, removing the previous one first so that only one listener
     * fires onLoadMore; any paging state held by the old instance is dropped with it.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessScrollListener != null) {
            rv_businessCards.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // The page number comes from the scroll listener and is sent with the current
                // keyword and range, so later pages keep the filter that page 1 used.
                if (AppUtils.isConnectingToInternet(getActivity()))
                    getInterestedStudentsTask(page, queryString, dateFromStr, dateToStr);
                else
                    AppUtils.toast(getActivity(), "No internet connection");
            }
        };
        rv_businessCards.addOnScrollListener(endlessScrollListener);
        return endlessScrollListener;
    }

    /**
     * Called before every page-1 reload caused by a filter change, so the new results replace the
     * old rows instead of being appended to them.
     */
    private void resetRecyclerState() {
        //clearing list and adapter to get new data
        if (studentsArrayList != null)
            studentsArrayList.clear();

        // The adapter must hear about the cleared list before the next response arrives, or it
        // would still report the old row count.
        if (interestedStudentAdapter != null)
            interestedStudentAdapter.notifyDataSetChanged();

        // Set listener again
        setListener(linearLayoutManager);
    }

    //setting search view in actionbar for searching studnets
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Associate searchable configuration with the SearchView
        inflater.inflate(R.menu.search_and_filter_menu, menu);

        // Ties the SearchView to the host activity's searchable configuration through its
        // component name.
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeInstAgentActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The keyword is stored only when online, so an offline submit leaves both the
                // list and the stored keyword as they were.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = query;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");

                // Returning false lets the SearchView also run its default submit handling after
                // the list has been reloaded here.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search box clears the keyword only when online. When offline the
                // list and the keyword stay as they are.
                // Return true to collapse action view
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // Clearing the keyword before reloading means page 1 comes back filtered only
                    // by the date range, if one is set.
                    queryString = "";
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                } else
                    AppUtils.toast(getActivity(), "No internet connection");
                // Returning true allows the collapse to proceed whether or not the reload ran.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden first so it does not stay open over the date dialog.
        if (item.getItemId() == R.id.filter) {
            AppUtils.hideSoftKeyboard(getActivity());
            showDateFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //function to filter students with date
    private void showDateFilterDialog() {
        // Builds the from/to dialog, prefilling its fields from the range currently applied.
        if (dateDialogBuilder == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View rootView;
            rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_from_to, null);
            final TextView tv_dateFrom = rootView.findViewById(R.id.tv_dateFrom);
            final TextView tv_dateTo = rootView.findViewById(R.id.tv_dateTo);
            final TextView tv_clear = rootView.findViewById(R.id.tv_clear);
            final TextView tv_save = rootView.findViewById(R.id.tv_save);
            builder.setView(rootView);

            // The range in effect when the dialog is built is captured here, because the date
            // picker overwrites the shared fields as soon as a date is chosen.
            final AlertDialog dateDialogBuilder = builder.create();
            // Closing the dialog without Save or Clear keeps the range that was last applied.
            final String appliedFrom = dateFromStr, appliedTo = dateToStr;
            // Only a cancel, such as back or a tap outside, runs this listener; Save and Clear
            // close the dialog with dismiss(), which does not trigger it, so their values stay.
            dateDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dateFromStr = appliedFrom;
                    dateToStr = appliedTo;
                }
            });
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

            //setting earlier selected date values
            if (!dateFromStr.isEmpty())
                tv_dateFrom.setText(AppUtils.dateFormat(dateFromStr, "yyyy-MM-dd", "dd/MM/yyyy"));

            // The stored range is yyyy-MM-dd, but the fields show dd/MM/yyyy, so the value is
            // converted back for display.
            if (!dateToStr.isEmpty())
                tv_dateTo.setText(AppUtils.dateFormat(dateToStr, "yyyy-MM-dd", "dd/MM/yyyy"));

            //button dates selected
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both ends are required; a range with only one side set is never sent.
                    if (tv_dateFrom.getText().toString().trim().isEmpty()) {
                        AppUtils.showToastShort(getContext(), "Please select From Date");
                        return;
                    }

                    if (tv_dateTo.getText().toString().trim().isEmpty()) {
                        AppUtils.showToastShort(getContext(), "Please select To Date");
                        return;
                    }

                    if (!tv_dateFrom.getText().toString().trim().isEmpty()
                            || !tv_dateTo.getText().toString().trim().isEmpty()) {

                        // Converts what the picker wrote (day/month/year) into the year-month-day
                        // form the request sends.
                        dateFromStr = AppUtils.dateFormat(tv_dateFrom.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                        dateToStr = AppUtils.dateFormat(tv_dateTo.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");

                        // When validation fails, the dialog stays open and nothing is fetched, so
                        // the user can pick again.
                        if (validateDateFilter()) {
                            // Closed with dismiss rather than cancel so the cancel listener does
                            // not undo the range just saved.
                            dateDialogBuilder.dismiss();
                            resetRecyclerState();
                            getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                        }
                    }
                }
            });

            //button clear the earlier selected date
            tv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing drops both ends of the range and reloads page 1 with only the
                    // keyword, if any, as a filter.
                    dateDialogBuilder.dismiss();

                    dateFromStr = "";
                    dateToStr = "";
                    tv_dateFrom.setText("");
                    tv_dateTo.setText("");
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                }
            });

            dateDialogBuilder.show();
        } else
            dateDialogBuilder.show();
    }

    // date picker dialog
    private void openDatePickerDialog(final TextView textView) {
        final DatePickerDialog datePickerDialog;
        // The picker opens on today's date each time, not on the date already shown in the field.
        final Calendar cldr = Calendar.getInstance();
        int day1 = cldr.get(Calendar.DAY_OF_MONTH);
        int month1 = cldr.get(Calendar.MONTH);
        int year1 = cldr.get(Calendar.YEAR);
        // date picker dialog
        datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it can be passed
                        // straight to set.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            textView.setText(dateFormat.format(newDate.getTime()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // *****set the date to the textview *****//
                            textView.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
                        }

                        // The picker writes straight into the shared filter fields. Closing the
                        // dialog without Save or Clear restores the range applied before.
                        if (textView.getId() == R.id.tv_dateFrom) {
                            // The field id decides which end of the range is updated; any other
                            // TextView only gets its text set.
                            dateFromStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                        } else if (textView.getId() == R.id.tv_dateTo) {
                            dateToStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                        }
                    }
                }, year1, month1, day1);

        //set today's date as max date
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        // The maximum set just above is the current moment, so future days cannot be picked.
        datePickerDialog.show();
    }

    //date from must be less than date to
    private boolean validateDateFilter() {
        // Both values are parsed as yyyy-MM-dd, the form stored by the Save handler.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateFrom = sdf.parse(dateFromStr);
            Date dateTo = sdf.parse(dateToStr);

            // after is strict, so equal from and to dates pass and ask for a single day.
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
     * Shows a blocking progress dialog, builds a URL-encoded form body from the user id, user
     * type, page, keyword and range, and posts it to the interested-students endpoint.
     */
    private void getInterestedStudentsTask(int pageNo, String searchKeyword, String dateFrom, String dateTo) {
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String rsource = "";

        try {
            // Every value is URL-encoded, so a keyword such as "a b" is sent as keyword=a+b.
            rsource = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&page_number=" + URLEncoder.encode(pageNo + "", "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") + "&keyword=" + URLEncoder.encode(searchKeyword, "UTF-8") + "&from_date=" + URLEncoder.encode(dateFrom, "UTF-8") + "&to_date=" + URLEncoder.encode(dateTo, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        AppLogger.logD(TAG, "View IS params :" + rsource);

        // The body goes into the constructor and the endpoint into execute; OnResponse receives
        // the raw response text.
        ServerConnector serverConnector = new ServerConnector(rsource);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {

                // The response can arrive after the fragment has detached. Without a context, no
                // UI is touched; the progress dialog was already dismissed with the view.
                if (getContext() != null) {
                    try {
                        // A null result adds nothing, but the finally block still updates the
                        // empty-state text and closes the dialog.
                        if (result != null) {

                            AppLogger.logD(TAG, "IS Result " + result);
                            Gson gson = new GsonBuilder().create();

                            InterestedStudentsResponse response = gson.fromJson(result, InterestedStudentsResponse.class);
                            // Only code 200 adds rows; any other code shows the server's message
                            // and leaves the list as it was.
                            if (response.getCode() == 200) {
                                // Appends rather than replaces, which is how load-more pages build
                                // up under page 1.
                                studentsArrayList.addAll(response.getPayload().getStudents());
                            } else
                                AppUtils.showToastShort(getContext(), response.getMessage());

                            // Called on both branches, so a reset list that got an error response
                            // is redrawn as empty.
                            interestedStudentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a parse error, so the empty-state text always matches
                        // the list size once a response is handled.
                        if (studentsArrayList.size() < 1)
                            tv_noData.setVisibility(View.VISIBLE);
                        else
                            tv_noData.setVisibility(View.GONE);

                        // Dismisses the dialog the field holds now, which is the one from the
                        // latest request.
                        if (pd != null)
                            pd.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.GetInterestedStudentsApi);
    }

    /**
     * The position is used as an index into studentsArrayList, which is the list the adapter
     * displays.
     */
    private IOnItemClickListener iOnItemClickListener = (view, position) -> {
        AppLogger.logD(TAG, "Clicked position:");
        //api call for getting student details with unica code
        searchStudentQRCodeTask(studentsArrayList.get(position).getUnica_code());
    };

    /**
     * Looks up one student by unica code with the same user id and user type as the list request,
     * then opens the detail screen on success.
     */
    private void searchStudentQRCodeTask(String unicaCode) {
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        String param = "";

        try {
            // Only the user id, unica code and user type are sent; no page or filter values are
            // included.
            param = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") + "&unica_code=" + URLEncoder.encode(unicaCode, "UTF-8") + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.logD(TAG, "Scan params :" + param);

        ServerConnector serverConnector = new ServerConnector(param);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                if (getContext() != null) {
                    try {
                        if (result != null) {
                            AppLogger.logD(TAG, "Scan Code match Result " + result);
                            Gson gson = new GsonBuilder().create();

                            StudentScanCodeResponse scanCodeResponse = gson.fromJson(result, StudentScanCodeResponse.class);

                            // On code 200 the student detail payload is passed on as an extra; any
                            // other code shows the server's message and stays on the list.
                            if (scanCodeResponse.getCode() == 200) {
                                Intent studentDetailIntent = new Intent(getActivity(), StudentDetailActivity.class);
                                // These two extra keys are the only link to the detail screen, so
                                // renaming one here must be matched where the extras are read.
                                studentDetailIntent.putExtra("student details", scanCodeResponse.getPayload().getStudent_detail());
                                studentDetailIntent.putExtra("show detail", true);
                                startActivity(studentDetailIntent);
                            } else {
                                AppUtils.showToastLong(getContext(), scanCodeResponse.getMessage());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog closes after either outcome and after an exception, but only
                        // while the fragment still has a context.
                        if (pd != null)
                            pd.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.SearchStudentQRCode);
    }
}
