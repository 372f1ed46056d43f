/*
 * Shows a paged, searchable list of students for one event, fetched from the server, and opens a
 * student's details when a row is tapped. The event id comes from the fragment arguments. The
 * search text and an optional From/To date pair live in fields. Every change to them clears the
 * shared list, replaces the scroll listener and requests page 1 again. Scrolling near the end asks
 * for later pages, which are appended to the same list the adapter shows. Tapping a row posts that
 * student's code to a second endpoint and, on a 200 reply, starts a details activity.
 */
package com.lanraro.Fragments.student;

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
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.Activities.student.ParticipantsStudentDetailsActivity;
import com.lanraro.Adapters.student.AllStudentParticipantsAdapter;
import com.lanraro.Fragments.ViewInterestedStudentsFragment;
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
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Must be hosted by HomeInstAgentActivity, because the action bar setup and the search setup both
 * cast the context to it.
 */
public class AllStudentParticipantsFragment extends Fragment {

    public static final String TAG = AllStudentParticipantsFragment.class.getCanonicalName();

    private Context context;
    private RecyclerView rv_businessCards;
    private TextView tv_noData;
    private AllStudentParticipantsAdapter interestedStudentAdapter;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener endlessScrollListener;
    private ProgressDialog pd;
    /**
     * Backing list handed to the adapter by reference. Pages are appended here and it is cleared
     * on every new search or filter, so click positions index into it directly.
     */
    private ArrayList<StudentModel> studentsArrayList = new ArrayList<>();
    /**
     * Current search keyword and date range. Empty strings mean no filter and are still sent as
     * empty parameters. Dates are held in yyyy-MM-dd, the form sent to the server, while the
     * dialog shows dd/MM/yyyy.
     */
    private String queryString = "", dateFromStr = "", dateToStr = "";
    /**
     * Checked before building the date dialog; when it is null, showDateFilterDialog builds a new
     * dialog.
     */
    private AlertDialog dateDialogBuilder;
    public static final String EXTRA_MANDATORY_EVENT_ID = "mandatory event id";
    /**
     * Event whose participants are listed. It stays empty when the fragment is created without
     * arguments, and it is sent as event_id in every list request.
     */
    private String mandatoryEventId = "";

    public AllStudentParticipantsFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method without arguments.
     *
     * @return A new instance of fragment ViewInterestedStudentsFragment.
     */
    public static ViewInterestedStudentsFragment newInstance() {
        ViewInterestedStudentsFragment fragment = new ViewInterestedStudentsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id stored by newInstance(String). The empty default keeps the field non-null,
        // because it is URL-encoded later.
        if (getArguments() != null) {
            mandatoryEventId = getArguments().getString(EXTRA_MANDATORY_EVENT_ID, "");
        }
    }
    public static AllStudentParticipantsFragment newInstance(String _eventId) {
        AllStudentParticipantsFragment fragment = new AllStudentParticipantsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MANDATORY_EVENT_ID,_eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the casts and preference lookups below. It stays set after detach, which is why
        // the reply handlers check getContext() instead.
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // pd refers only to the most recently created progress dialog, so this closes that one
        // before the view goes away.
        if (pd != null)
            pd.dismiss();
        super.onDestroyView();
    }

    private IOnItemClickListener iOnItemClickListener = new IOnItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            L.e(TAG + "Clicked position:");
            // The adapter shows studentsArrayList itself, so the adapter position gives the tapped
            // student's code from the same index.
            searchStudentQRCodeTask(studentsArrayList.get(position).getUnica_code());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_student_participants, container, false);
        // Runs on every view creation, so returning to this fragment sets its title, drawer
        // indicator and menu again.
        restoreActionbar();
        initViews(view);
        // The first load is page 1 with the current query and dates. Because it runs in
        // onCreateView, recreating the view clears the list before page 1 is fetched again.
        if (AppUtils.isConnectingToInternet(context)) {
            resetRecyclerState();
            getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
        } else {
            AppUtils.showToastShort(context, "No internet connection");
        }
        return view;
    }

    private void restoreActionbar() {
        // Precondition: the host activity has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("View Students");
        ((HomeInstAgentActivity) context).toggle.setDrawerIndicatorEnabled(true);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    private void initViews(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);

        rv_businessCards = (RecyclerView) view.findViewById(R.id.rv_businessCards);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv_businessCards.setLayoutManager(linearLayoutManager);
        // The adapter gets the list instance, so later addAll and clear calls only need
        // notifyDataSetChanged to show up.
        interestedStudentAdapter = new AllStudentParticipantsAdapter(getActivity(), studentsArrayList, iOnItemClickListener);
        rv_businessCards.setAdapter(interestedStudentAdapter);
        setListener(linearLayoutManager);
    }


    /**
     * Removes any earlier listener before adding the new one, so only one onLoadMore source is
     * attached at a time. The return value is not used by the callers here.
     */
    private EndlessRecyclerViewScrollListener setListener(LinearLayoutManager mLayoutManager) {
        if (endlessScrollListener != null) {
            rv_businessCards.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // Later pages reuse the current query and dates, so appended pages match the
                    // filter that page 1 used.
                    getInterestedStudentsTask(page, queryString, dateFromStr, dateToStr);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }

            }
        };
        rv_businessCards.addOnScrollListener(endlessScrollListener);
        return endlessScrollListener;
    }

    /**
     * Common reset before any page-1 request. It empties the list and refreshes the adapter so the
     * old rows vanish at once. It then swaps in a new scroll listener, so paging for the new
     * criteria is counted by a fresh instance.
     */
    private void resetRecyclerState() {
        if (studentsArrayList != null) {
            studentsArrayList.clear();
        }
        if (interestedStudentAdapter != null) {
            interestedStudentAdapter.notifyDataSetChanged();
        }
        setListener(linearLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_and_filter_menu, menu);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the SearchView to the host activity's searchable configuration; this cast also
        // requires HomeInstAgentActivity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(((HomeInstAgentActivity) context).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    // The query is stored before the reset, so later onLoadMore calls send it too.
                    queryString = query;
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                // Returning false lets the SearchView go on with its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; results change only on submit or collapse.
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view drops the keyword and reloads page 1 filtered only by
                // the date range. Returning true lets the collapse proceed.
                if (AppUtils.isConnectingToInternet(getActivity())) {
                    queryString = "";
                    resetRecyclerState();
                    getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                } else {
                    AppUtils.toast(getActivity(), "No internet connection");
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        menu.findItem(R.id.filter).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the filter entry; any other item falls through to the default handling.
        if (item.getItemId() == R.id.filter) {
            AppUtils.hideSoftKeyboard(getActivity());
            showDateFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateFilterDialog() {
        // When dateDialogBuilder is null, a new dialog is inflated. Its fields are prefilled from
        // the stored dates, converted from yyyy-MM-dd back to dd/MM/yyyy.
        if (dateDialogBuilder == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_from_to, null);
            TextView tv_dateFrom = dialogView.findViewById(R.id.tv_dateFrom),
                    tv_dateTo = dialogView.findViewById(R.id.tv_dateTo),
                    tv_clear = dialogView.findViewById(R.id.tv_clear),
                    tv_save = dialogView.findViewById(R.id.tv_save);
            builder.setView(dialogView);
            final AlertDialog dialogBuilder = builder.create();
            tv_dateFrom.setOnClickListener(v -> {
                openDatePickerDialog(tv_dateFrom);
            });
            tv_dateTo.setOnClickListener(v -> {
                openDatePickerDialog(tv_dateTo);
            });
            if (!dateFromStr.isEmpty()) {
                tv_dateFrom.setText(AppUtils.dateFormat(dateFromStr, "yyyy-MM-dd", "dd/MM/yyyy"));
            }
            if (!dateToStr.isEmpty()) {
                tv_dateTo.setText(AppUtils.dateFormat(dateToStr, "yyyy-MM-dd", "dd/MM/yyyy"));
            }
            tv_save.setOnClickListener(view -> {
                // Both dates are required. The checks stop at the first empty field and leave the
                // dialog open.
                if (tv_dateFrom.getText().toString().trim().isEmpty()) {
                    AppUtils.showToastShort(getContext(), "Please select From Date");
                } else if (tv_dateTo.getText().toString().trim().isEmpty()) {
                    AppUtils.showToastShort(getContext(), "Please select To Date");
                } else if (!tv_dateFrom.getText().toString().trim().isEmpty() || !tv_dateTo.getText().toString().trim().isEmpty()) {
                    // The fields are overwritten before validation. A rejected range therefore
                    // stays in dateFromStr and dateToStr until the user picks again, saves or
                    // clears. Only a valid range dismisses the dialog and reloads.
                    dateFromStr = AppUtils.dateFormat(tv_dateFrom.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                    dateToStr = AppUtils.dateFormat(tv_dateTo.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                    if (validateDateFilter()) {
                        dialogBuilder.dismiss();
                        resetRecyclerState();
                        getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
                    }
                }
            });
            tv_clear.setOnClickListener(view -> {
                dialogBuilder.dismiss();
                // Clearing empties both dates, which the server then receives as empty from_date
                // and to_date. Page 1 is reloaded with the current keyword kept.
                dateFromStr = "";
                dateToStr = "";
                tv_dateFrom.setText("");
                tv_dateTo.setText("");
                resetRecyclerState();
                getInterestedStudentsTask(1, queryString, dateFromStr, dateToStr);
            });
            dialogBuilder.show();
        } else {
            dateDialogBuilder.show();
        }
    }

    private void openDatePickerDialog(final TextView textView) {
        // The picker opens on today, and setMaxDate below stops it from going past today.
        final Calendar calendar = Calendar.getInstance();
        int sYear = calendar.get(Calendar.YEAR);
        int sMonth = calendar.get(Calendar.MONTH);
        int sDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Starts from now and overrides year, month and day, so only the date part is
                // shown. The picker's month is zero-based, as Calendar.MONTH expects, so it is set
                // unchanged; for example, March arrives as 2 and is formatted as 03.
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, month);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    textView.setText(dateFormatter.format(newDate.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setText(dayOfMonth + "/" + month + "/" + year);
                }
                // The matching field is updated right away by view id, so the stored date follows
                // the picker even before Save is pressed.
                if (textView.getId() == R.id.tv_dateFrom) {
                    dateFromStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                } else if (textView.getId() == R.id.tv_dateTo) {
                    dateToStr = AppUtils.dateFormat(textView.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd");
                }
            }
        }, sYear, sMonth, sDay);
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Returns false only when both dates parse and From is later than To. Equal dates pass. A
     * ParseException is printed and leaves the result true.
     */
    private boolean validateDateFilter() {
        boolean valid = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date_from, date_to;
        try {
            date_from = format.parse(dateFromStr);
            date_to = format.parse(dateToStr);
            if (date_from.after(date_to)) {
                AppUtils.showToastLong(getContext(), "To Date must be greater than From Date");
                valid = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * Shows a progress dialog, builds a form-encoded body and posts it to the all-students
     * endpoint. The reply is appended rather than swapped in, so a caller that wants a fresh list
     * must call resetRecyclerState first.
     */
    private void getInterestedStudentsTask(final int pageNo, final String searchKeyword, final String dateFrom, final String dateTo) {
        String postParam_s = "";
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            //user_id, page_number, user_type, keyword, event_id, from_date, to_date
            postParam_s = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&page_number=" + URLEncoder.encode(pageNo + "", "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8") +
                    "&keyword=" + URLEncoder.encode(searchKeyword, "UTF-8") +
                    "&event_id=" + URLEncoder.encode(mandatoryEventId, "UTF-8") +
                    "&from_date=" + URLEncoder.encode(dateFrom, "UTF-8") +
                    "&to_date=" + URLEncoder.encode(dateTo, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e(TAG + "View IS params :" + postParam_s);
        ServerConnector serverConnector = new ServerConnector(postParam_s);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                L.e("All  Students : " + result);
                // The callback can arrive after the fragment has been detached. A null context
                // skips all UI work; the progress dialog was already dismissed with the view.
                if (getContext() != null) {
                    try {
                        if (result != null) {
                            AppLogger.logD(TAG, "IS Result " + result);
                            Gson gson = new GsonBuilder().create();
                            InterestedStudentsResponse is_response = gson.fromJson(result, InterestedStudentsResponse.class);
                            // Only code 200 adds students. Any other code shows the server message
                            // and leaves the list unchanged.
                            if (is_response.getCode() == 200) {
                                studentsArrayList.addAll(is_response.getPayload().getStudents());
                            } else {
                                AppUtils.showToastShort(getContext(), is_response.getMessage());
                            }
                            interestedStudentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs after success, a non-200 code, a null result or a
                        // parse error alike. So the empty-state text follows the list size and the
                        // dialog closes in every case.
                        if(studentsArrayList.size()<1){
                            tv_noData.setVisibility(View.VISIBLE);
                        }else{
                            tv_noData.setVisibility(View.GONE);
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.GetAllEventStudentsApi);
    }

    /**
     * Looks up one student by the code from the tapped row and opens the details screen with the
     * returned record.
     */
    private void searchStudentQRCodeTask(final String unicaCode) {
        String postParam_s ="";
        pd = new ProgressDialog(getContext());
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            postParam_s = "user_id=" + URLEncoder.encode(AppPreferences.getID(getContext()), "UTF-8") +
                    "&unica_code=" + URLEncoder.encode(unicaCode, "UTF-8") +
                    "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(context), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "Scan params :" + postParam_s);
        ServerConnector serverConnector = new ServerConnector(postParam_s);
        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String result) {
                if (getContext() != null) {
                    try {
                        if (result != null) {
                            AppLogger.logD(TAG, "Scan Code match Result " + result);
                            Gson gson = new GsonBuilder().create();
                            StudentScanCodeResponse response = gson.fromJson(result, StudentScanCodeResponse.class);
                            // On 200 the detail object is passed as the "student details" extra,
                            // with "show detail" set to true. Any other code only shows the server
                            // message.
                            if (response.getCode() == 200) {
                                Intent intent = new Intent(getActivity(), ParticipantsStudentDetailsActivity.class);
                                intent.putExtra("student details", response.getPayload().getStudent_detail());
                                intent.putExtra("show detail", true);
                                startActivity(intent);
                            } else {
                                AppUtils.showToastLong(getContext(), response.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Dismissed in finally, so the dialog closes on any outcome while the
                        // fragment is attached.
                        if (pd != null)
                            pd.dismiss();
                    }
                }
            }
        });
        serverConnector.execute(AppUtils.SearchStudentQRCode);
    }

}
