/*
 * Builds the settings screen: it inflates the layout, sets the action bar title, wires the rows
 * and switches to listeners, and shows the app version. Row taps open the about, contact and
 * change-password screens, toggle the notification sub-list, or confirm logout, which empties
 * local tables and login preferences before returning to login. The master notification switch and
 * the three per-type switches each post their new state to the server. Each flips itself back,
 * with its listener detached, when offline, when the reply code isn't 200, or when the reply can't
 * be parsed. context comes from onAttach and is read in onCreateView, so attachment must come
 * first.
 */
package com.lanraro.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanraro.Activities.AboutUsActivity;
import com.lanraro.Activities.ChangePasswordActivity;
import com.lanraro.Activities.ContactUsActivity;
import com.lanraro.Activities.LoginActivity;
import com.lanraro.HomeActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SettingsFragment extends Fragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared by every instance: newInstance writes it, and restoreActionbar falls back to it when
     * the fragment arguments carry no title.
     */
    static String frgTitle = "";
    private RelativeLayout about_us, contact_us, change_password, logout;
    private View pwd_line_view;
    private Switch swt_unica, swt_university, swt_agent, notificationSwt;
    /**
     * Holds the master switch's own listener so notification() can reattach exactly that object
     * after undoing a rejected change.
     */
    private CompoundButton.OnCheckedChangeListener notificationListener;
    private TextView version;
    private RelativeLayout notificationsRow;
    private LinearLayout notificationsContainer;
    /**
     * Starts false, so the first tap on the notifications row shows the container and the next tap
     * hides it again.
     */
    private boolean isNotificationsVisible = false;
    /**
     * Set in onAttach; restoreActionbar casts it to AppCompatActivity and to HomeActivity, so the
     * host activity must be a HomeActivity or the cast throws.
     */
    private Context context;
    private ProgressDialog pDialog;

    /**
     * Stores the title both in the static field and in the arguments bundle; the bundle survives
     * recreation of the fragment, so restoreActionbar prefers it.
     */
    public static SettingsFragment newInstance(String title) {
        frgTitle

                = title;
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings, container,
                false);
        // restoreActionbar runs before setUpView; both rely on context having been set by
        // onAttach.
        restoreActionbar();
        setUpView(rootView);
        return rootView;
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Uses the "title" argument, and falls back to the static frgTitle when there are no
        // arguments or the key is absent.
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgTitle) : frgTitle);
        ((HomeActivity) context).toggle.setDrawerIndicatorEnabled(true);

    }

    /**
     * Binds every view and registers this fragment as click listener for five rows and as
     * checked-change listener for the three per-type switches. The master switch gets a separate
     * listener because it posts to a different endpoint with different parameters.
     */
    public void setUpView(View view) {

        about_us = (RelativeLayout) view.findViewById(R.id.about_us);
        contact_us = (RelativeLayout) view.findViewById(R.id.contact_lay);
        change_password = (RelativeLayout) view.findViewById(R.id.change_password);
        logout = (RelativeLayout) view.findViewById(R.id.logout);
        version = (TextView) view.findViewById(R.id.version);
        notificationSwt = (Switch) view.findViewById(R.id.notificationSwt);

        swt_unica = (Switch) view.findViewById(R.id.swt_unica);
        swt_unica.setOnCheckedChangeListener(this);

        swt_university = (Switch) view.findViewById(R.id.swt_university);
        swt_university.setOnCheckedChangeListener(this);

        swt_agent = (Switch) view.findViewById(R.id.swt_agent);
        swt_agent.setOnCheckedChangeListener(this);

        pwd_line_view = view.findViewById(R.id.pwd_line_view);

        notificationsRow = (RelativeLayout) view.findViewById(R.id.notifications);
        notificationsRow.setOnClickListener(this);
        notificationsContainer = (LinearLayout) view.findViewById(R.id.notificationsContainer);

        logout.setOnClickListener(this);
        change_password.setOnClickListener(this);
        contact_us.setOnClickListener(this);
        about_us.setOnClickListener(this);

        // The listener is assigned to the field inside the same call, so the reference used for
        // later reverts is the one actually registered.
        notificationSwt.setOnCheckedChangeListener(notificationListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The server receives the literal strings "true" or "false", not a number.
                String notificationStatus = isChecked ? "true" : "false";

                if (AppUtils.isConnectingToInternet(getActivity()))
                    notification(notificationStatus);
                else {
                    AppUtils.toast(getActivity(), "No internet connection");
                    // revert without re-triggering this listener
                    compoundButton.setOnCheckedChangeListener(null);
                    // Sets the switch to the opposite of its current state, which undoes the
                    // user's tap.
                    if (notificationSwt.isChecked()) {
                        notificationSwt.setChecked(false);
                    } else {
                        notificationSwt.setChecked(true);
                    }
                    // Inside the anonymous class, this is the anonymous listener itself, so the
                    // same listener is put back.
                    compoundButton.setOnCheckedChangeListener(this);
                }
            }
        });
        // When preferences mark the login as social, the change-password row and its divider line
        // are hidden; otherwise both are shown.
        if (AppPreferences.getIsSocialLogin(getActivity())) {
            change_password.setVisibility(View.GONE);
            pwd_line_view.setVisibility(View.GONE);
        } else {
            change_password.setVisibility(View.VISIBLE);
            pwd_line_view.setVisibility(View.VISIBLE);
        }
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        // Runs last, after every view, including the version label, has been bound.
        getAppVersionName();
    }

    /**
     * Reads this app's own package info from the platform and shows its versionName in the version
     * label.
     */
    private void getAppVersionName() {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            version.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String status = isChecked ? "true" : "false";
        // Maps each per-type switch to the type string sent to the server. For example, turning
        // swt_university off sends status "false" with type "institute".
        switch (buttonView.getId()) {
            case R.id.swt_unica:
                updateNotificationSetting(status, "svc", buttonView);
                break;
            case R.id.swt_university:
                updateNotificationSetting(status, "institute", buttonView);
                break;
            case R.id.swt_agent:
                updateNotificationSetting(status, "agent", buttonView);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us:
                Intent in = new Intent(context, AboutUsActivity.class);
                startActivity(in);
                break;

            case R.id.change_password:
                Intent i = new Intent(context, ChangePasswordActivity.class);
                startActivity(i);
                break;

            case R.id.contact_lay:
                Intent intent = new Intent(context, ContactUsActivity.class);
                startActivity(intent);
                break;

            case R.id.logout:
                // The confirmation text comes from the logout_msg string resource.
                showLogoutAlert(getActivity(), getActivity().getResources().getString(R.string.logout_msg));
                break;
            case R.id.notifications:
                // XOR with true flips the flag on each tap: false, then true, then false.
                isNotificationsVisible ^= true;
                if (isNotificationsVisible) {
                    notificationsContainer.setVisibility(View.VISIBLE);
                } else {
                    notificationsContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the Yes button does work: it clears local tables, then the login preferences, then
     * starts LoginActivity. No only dismisses the dialog.
     */
    public void showLogoutAlert(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Local rows are deleted before the preferences are cleared, and
                                // both happen before the login screen starts.
                                deleteUserDataFromDb();
                                AppPreferences.Logout(getActivity());
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                // CLEAR_TASK with NEW_TASK drops the current task, so Back from
                                // the login screen cannot return to these screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Opens the shared database, empties five tables by name, then closes it. Any exception is
     * only printed, so logout continues regardless.
     */
    public void deleteUserDataFromDb() {
        try {
            DbManager.getInstance().openDatabase();
            DbManager.getInstance().deletedAll("AgentInfo");
            DbManager.getInstance().deletedAll("CourceInfo");
            DbManager.getInstance().deletedAll("InstitutesInfo");
            DbManager.getInstance().deletedAll("glb_questionnaire_response");
            DbManager.getInstance().deletedAll("gbl_personal_info");
            DbManager.getInstance().closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts form-encoded userid and status to AppUtils.notification. For example, turning the
     * switch on for user id 42 sends userid=42&status=true.
     */
    private void notification(String notificationStatus) {
        String data = "";
        try {
            // Both values are URL-encoded as UTF-8. If this throws, the exception is printed and
            // the request goes out with data still empty.
            data = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&status=" + URLEncoder.encode(notificationStatus, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloader = new ServerConnector(data);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    // Only a reply whose Code is exactly 200 keeps the new switch state; any other
                    // code shows the server's Message as a toast.
                    if (200 != code) {
                        String message = jsonObject.getString("Message");
                        AppUtils.toast(getActivity(), message);
                        // A code other than 200 flips the switch back, with the listener
                        // detached so the revert sends no second request.
                        notificationSwt.setOnCheckedChangeListener(null);
                        if (notificationSwt.isChecked()) {
                            notificationSwt.setChecked(false);
                        } else {
                            notificationSwt.setChecked(true);
                        }
                        notificationSwt.setOnCheckedChangeListener(notificationListener);
                    }
                } catch (Exception e) {
                    // A reply that isn't valid JSON, or that lacks Code or Message, is undone the
                    // same way, using a plain negation instead of the if/else.
                    e.printStackTrace();
                    notificationSwt.setOnCheckedChangeListener(null);
                    notificationSwt.setChecked(!notificationSwt.isChecked());
                    notificationSwt.setOnCheckedChangeListener(notificationListener);
                }
            }
        });
        // Runs asynchronously, so the switch already shows the new state while the request is in
        // flight.
        downloader.execute(AppUtils.notification);
    }

    /**
     * Does the same round trip as notification() for one per-type switch, but against
     * AppUtils.SetNotificationSetting. It checks connectivity itself, and it reverts the given
     * button rather than the master switch.
     */
    private void updateNotificationSetting(String notificationStatus, final String type,
                                           final CompoundButton compoundButton) {
        if (AppUtils.isConnectingToInternet(getActivity())) {
            String data = "";
            try {
                // For example, turning swt_agent on for user id 42 gives
                // userid=42&notification_status=true&type=agent.
                data = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8") + "&notification_status=" + URLEncoder.encode(notificationStatus, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerConnector downloader = new ServerConnector(data);
            downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
                @Override
                public void OnResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.getInt("Code");
                        // Message is read before the code check, so a reply without it throws and
                        // goes to the catch branch.
                        String message = obj.getString("Message");
                        if (code != 200) {
                            // The revert runs with the listener detached, so it sends no further
                            // update.
                            compoundButton.setOnCheckedChangeListener(null);
                            compoundButton.setChecked(!compoundButton.isChecked());
                            compoundButton.setOnCheckedChangeListener(SettingsFragment.this);
                            AppUtils.toast(getActivity(), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        compoundButton.setOnCheckedChangeListener(null);
                        compoundButton.setChecked(!compoundButton.isChecked());
                        compoundButton.setOnCheckedChangeListener(SettingsFragment.this);
                    }
                }
            });

            downloader.execute(AppUtils.SetNotificationSetting);
        } else {
            AppUtils.toast(getActivity(), "No internet connection");
            // revert without re-triggering the listener
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(!compoundButton.isChecked());
            // Here this is the fragment, the same listener setUpView registered on the three
            // per-type switches.
            compoundButton.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
