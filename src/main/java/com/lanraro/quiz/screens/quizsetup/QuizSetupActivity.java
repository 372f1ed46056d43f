/*
 * Runs the pre-quiz setup screen. Broadcast receivers and a permission check feed network,
 * battery, headset and permission state to the presenter, which sends back a status icon for each
 * item and whether the load button is enabled. Tapping load first scans for flagged installed
 * apps, then asks the presenter to fetch the quiz. The returned questions are queued and their
 * audio is downloaded one file at a time, and each success saves the question and starts the next
 * download. A progress dialog that cannot be cancelled tracks the count and enables the start
 * button once every audio file is cached.
 */
package com.lanraro.quiz.screens.quizsetup;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.quiz.commons.adapter.HarmFulSelectionAdapter;
import com.lanraro.quiz.commons.listeners.BatteryStatusListener;
import com.lanraro.quiz.commons.listeners.HeadsetListener;
import com.lanraro.quiz.commons.listeners.NetworkConnectionListener;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.receivers.BatteryStatusReceiver;
import com.lanraro.quiz.commons.receivers.HeadsetReceiver;
import com.lanraro.quiz.commons.receivers.NetworkReceiver;
import com.lanraro.quiz.commons.utils.HarmfulApps;
import com.lanraro.quiz.screens.quiz.QuizActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Acts as the presenter's view and as the listener for the three receivers created in init, so
 * every status callback lands here and is passed on to the presenter.
 */
public class QuizSetupActivity extends AppCompatActivity implements QuizSetupView, View.OnClickListener, HeadsetListener, NetworkConnectionListener, BatteryStatusListener {

    Button playVideo, loadTest, loadQuiz,revokePermission;

    ProgressBar progressBarNetwork,progressBarBattery,progressBarPermission,progressBarHeadphone;
    ImageView statusNetwork,statusBattery,statusPermission,statusHeadphone;

    ProgressBar mainLoading;

    Button submit_start_quiz,cancelDialog;
    ImageView gif_loader;
    TextView quizProgressText;

    ProgressBar progressBarQuizLoad;

    /**
     * The permission item counts as ready only when every entry is granted; checkPermissions asks
     * only for the ones still missing.
     */
    String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * These are created in init and registered in onResume, so init must run first; onStop
     * unregisters them.
     */
    private HeadsetReceiver headsetReceiver = null;
    private NetworkReceiver networkReceiver = null;
    private BatteryStatusReceiver batteryStatusReceiver = null;

    /**
     * True while audio downloads are running; updateDownloadFileStatus ignores results while it is
     * false, which is how cancel and completion end the chain.
     */
    boolean isQuizDownload=false;

    /**
     * The size of allQuestionList is the total shown in the progress text, and finalQuestionList
     * grows by one per cached file; equal sizes mean the download is complete.
     */
    ArrayList<QuestionData> allQuestionList;
    ArrayList<QuestionData> finalQuestionList;
    /**
     * The queue holds questions whose audio has not been requested yet; questionData is the one
     * whose download is in flight and the one recorded when it succeeds.
     */
    Queue<QuestionData> questionQueue;
    QuestionData questionData;
    QuizSetupPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_setup);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.setup_activity_title));

        // The presenter must exist before checkPermissions runs, because that check reports its
        // result to the presenter immediately.
        presenter = new QuizSetupPresenterImpl(this);

        init();

        // Passing false only reports the current grant state, so the permission item shows
        // correctly on start without prompting.
        checkPermissions(false);

        // The process list and the random number are only logged here.
        List<ActivityManager.RunningAppProcessInfo> backupProcess = AppUtils.getRunningApplicationsInBackground(this);

        Log.e("Main","" + backupProcess.size());


        Log.e("Main", "Background Availability : "+ backupProcess.size());

        Log.e("Quiz", " Random Number : " + AppUtils.getRandomNumber());
    }

    public void init(){

        progressBarNetwork=findViewById(R.id.progressBarNetwork);
        progressBarBattery=findViewById(R.id.progressBarBattery);
        progressBarPermission=findViewById(R.id.progressBarPermission);
        progressBarHeadphone=findViewById(R.id.progressBarHeadphone);

        statusNetwork=findViewById(R.id.statusNetwork);
        statusBattery=findViewById(R.id.statusBattery);
        statusPermission=findViewById(R.id.statusPermission);
        statusHeadphone=findViewById(R.id.statusHeadphone);

        mainLoading = findViewById(R.id.mainLoading);

        headsetReceiver = new HeadsetReceiver(this);
        networkReceiver = new NetworkReceiver(this);
        batteryStatusReceiver = new BatteryStatusReceiver(this);


        loadTest = findViewById(R.id.loadTest);
        playVideo = findViewById(R.id.playVideo);
        loadQuiz = findViewById(R.id.loadQuiz);
        revokePermission = findViewById(R.id.revokePermission);

        loadTest.setOnClickListener(this);
        playVideo.setOnClickListener(this);
        loadQuiz.setOnClickListener(this);
        revokePermission.setOnClickListener(this);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateDownloadFileStatus(boolean status) {
        // Results that arrive after cancel or after the last file are dropped because the flag is
        // false by then.
        if(isQuizDownload){
            if(status){
                // Order matters: the progress update and the database save both use questionData,
                // and loadQuizFiles replaces it with the next question. A failed download only
                // shows a toast and starts no further download.
                updateQuizProgressBar();
                presenter.addQuestionsDatabase(questionData, this);
                loadQuizFiles();
            }else{
                Toast.makeText(this, "File Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateResources(int resourceID ,boolean status) {
        switch (resourceID){
            case 1 :
                if(status){
                    progressBarNetwork.setVisibility(View.GONE);
                    statusNetwork.setVisibility(View.VISIBLE);
                }else{
                    progressBarNetwork.setVisibility(View.VISIBLE);
                    statusNetwork.setVisibility(View.GONE);
                }
                break;
            case 2 :
                if(status){
                    progressBarBattery.setVisibility(View.GONE);
                    statusBattery.setVisibility(View.VISIBLE);
                }else{
                    progressBarBattery.setVisibility(View.VISIBLE);
                    statusBattery.setVisibility(View.GONE);
                }
                break;
            case 3 :
                if(status){
                    progressBarHeadphone.setVisibility(View.GONE);
                    statusHeadphone.setVisibility(View.VISIBLE);
                }else{
                    progressBarHeadphone.setVisibility(View.VISIBLE);
                    statusHeadphone.setVisibility(View.GONE);
                }
                break;
            case 4 :
                if(status){
                    // The revoke button re-requests permissions, so it stays visible until all of
                    // them are granted.
                    revokePermission.setVisibility(View.GONE);
                    progressBarPermission.setVisibility(View.GONE);
                    statusPermission.setVisibility(View.VISIBLE);
                }else{
                    revokePermission.setVisibility(View.VISIBLE);
                    progressBarPermission.setVisibility(View.VISIBLE);
                    statusPermission.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onResourcesAvailable(boolean status) {
        if(status){
            loadQuiz.setEnabled(true);
            loadQuiz.setAlpha(1);
        }else{
            loadQuiz.setEnabled(false);
            loadQuiz.setAlpha(0.5f);
        }
    }

    @Override
    public void loadQuizSuccess(ArrayList<QuestionData> questions) {

        try{
            // Set before any download starts so the first success callback is accepted.
            isQuizDownload = true;
            allQuestionList = new ArrayList<>();
            finalQuestionList = new ArrayList<>();
            allQuestionList.addAll(questions);
            // Must run before the text is set, because quizProgressText is looked up from this
            // dialog's layout; with 8 questions the text starts as "Progress : 0/8".
            loadQuizDataDialogBox(this);
            questionQueue = new LinkedList<>(questions);
            Log.e("Queue", ""+questionQueue.size());
            if(questionQueue!=null && questionQueue.size()>0 ){
                if(!questionQueue.isEmpty()){
                    quizProgressText.setText("Progress : "+finalQuestionList.size()+"/"+allQuestionList.size());
                    // Starts only the first download; each later one is started from
                    // updateDownloadFileStatus after the previous one succeeds.
                    loadQuizFiles();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        mainLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mainLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.loadQuiz :
                // If any flagged app is installed, the list is shown and the quiz is not
                // requested; the user must tap load again once the check returns null or an empty
                // list.
                List<ApplicationInfo> harmfulApps = HarmfulApps.getHarmfulInstalledApp(this);
                if(harmfulApps != null && harmfulApps.size()>0){
                    loadHarmFulAppDialogBox(this, harmfulApps);
                }else{
                    presenter.loadQuiz(this);
                }
                break;

            case R.id.playVideo :
                // Both buttons prompt for any missing permissions, and the outcome arrives in
                // onRequestPermissionsResult.
                checkPermissions(true);
                break;

            case R.id.revokePermission:
                checkPermissions(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on the application context, which is the same context onStop uses to
        // unregister. The battery broadcast is sticky, so registering also delivers the current
        // battery state at once.
        getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        getApplicationContext().registerReceiver(batteryStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }


    @Override
    protected void onStop() {
        super.onStop();
        getApplicationContext().unregisterReceiver(headsetReceiver);
        getApplicationContext().unregisterReceiver(networkReceiver);
        getApplicationContext().unregisterReceiver(batteryStatusReceiver);
    }

    @Override
    public void isHeadsetActive(boolean isActivated) {
        // hasAudioOutput is also called here; it logs the first audio route it finds.
        presenter.updateEarPhoneStatus(isActivated);
        hasAudioOutput();
    }

    @Override
    public void isNetworkConnected(boolean isConnected) {
        presenter.updateNetworkStatus(isConnected);
    }

    @Override
    public void batteryStatus(int level) {
        // The level counts as enough only above 15: a level of 15 reports not ready, and 16
        // reports ready.
        presenter.updateBatteryStatus((level>15));
    }

    /**
     * Collects each permission not yet granted. With requestPermission true and some missing, it
     * prompts for just those under request code 100 and leaves the presenter's flag unchanged
     * until the result arrives; with false it reports not granted. When none are missing it
     * reports granted in either case and returns true.
     */
    private boolean checkPermissions(boolean requestPermission) {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if(requestPermission){
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()])
                        , 100);
            }else{
                presenter.updatePermission(false);
            }
            return false;
        }else{
            presenter.updatePermission(true);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 100, the code that checkPermissions uses, is handled.
        switch (requestCode) {
            case 100 : {
                // Re-checks every listed permission, so this reports granted only when all of them
                // are granted.
                checkPermissions(false);
            }
        }
    }

    /**
     * Builds the download dialog and stores its widgets in activity fields that loadQuizSuccess
     * and updateQuizProgressBar use. Back and outside touches cannot close it, so cancel or start
     * are the only ways out.
     */
    public void loadQuizDataDialogBox(final Activity context) {
        final Dialog dialog = new Dialog(context,R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_quiz_dialog_box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressBarQuizLoad = dialog.findViewById(R.id.progressBarQuizLoad);
        quizProgressText = dialog.findViewById(R.id.quizProgressText);

        submit_start_quiz = dialog.findViewById(R.id.submit_start_quiz);
        cancelDialog = dialog.findViewById(R.id.cancel);
        gif_loader = dialog.findViewById(R.id.gif_loader);

        submit_start_quiz.setOnClickListener(view -> {
            // Sends status "S" through the presenter, opens the quiz screen and finishes this one,
            // so back does not return to setup.
            presenter.updateQuizStatus(context,"S");
            startActivity(new Intent(QuizSetupActivity.this,QuizActivity.class));
            dialog.dismiss();
            finish();
        });

        cancelDialog.setOnClickListener(view -> {
            try{
                // Clearing the flag first makes any download result still in flight be ignored;
                // the stored quiz data is then deleted on a background thread.
                if (isQuizDownload){
                    isQuizDownload=false;
                    presenter.stopDownloadService(QuizSetupActivity.this);
                }
                presenter.cleanResources(QuizSetupActivity.this);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The loading GIF plays until updateQuizProgressBar replaces it with the success image.
        Glide.with(this)
                .asGif()
                .load(R.raw.loading)
                .into(gif_loader);
        dialog.show();
    }

    /**
     * Lists the flagged apps through HarmFulSelectionAdapter, and OK only closes the dialog; this
     * dialog keeps the default cancelable behaviour.
     */
    public void loadHarmFulAppDialogBox(Activity context,List<ApplicationInfo> harmfulAppList){

        final Dialog dialog = new Dialog(context,R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.harmful_item_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView harmfulListView = dialog.findViewById(R.id.harmfulListView);

        HarmFulSelectionAdapter harmFulSelectionAdapter = new HarmFulSelectionAdapter(this, harmfulAppList);
        harmfulListView.setAdapter(harmFulSelectionAdapter);


        Button okBtn = dialog.findViewById(R.id.okBtn);

        okBtn.setOnClickListener(view -> {
            try{
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        dialog.show();
    }

    /**
     * Called once per successful download: it marks the current question's audio as cached,
     * records it, then updates the text, the start button and the bar.
     */
    public void updateQuizProgressBar() {
        questionData.setAudioCached(true);
        finalQuestionList.add(questionData);
        quizProgressText.setText("Progress : "+finalQuestionList.size()+"/"+allQuestionList.size());
        // Completion is when both counts match; clearing the flag stops any later status from
        // being acted on.
        if(allQuestionList.size()==finalQuestionList.size()) {
            isQuizDownload=false;
            submit_start_quiz.setEnabled(true);
            submit_start_quiz.setAlpha(1);
            gif_loader.setImageDrawable(getResources().getDrawable(R.drawable.success));
        }else {
            isQuizDownload=true;
            submit_start_quiz.setEnabled(false);
            submit_start_quiz.setAlpha(0.5f);
        }
        try{
            // Integer percentage of cached files: with 3 of 8 done, 3*100/8 = 37.
            int updateCount=finalQuestionList.size()*100/allQuestionList.size();
            progressBarQuizLoad.setProgress(updateCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the next question off the queue, keeps it in questionData and asks the presenter to
     * download its audio; with an empty queue it does nothing. The presenter's handler must
     * already exist, which loadQuiz ensures.
     */
    public void loadQuizFiles(){
        if(!questionQueue.isEmpty()){
            this.questionData = questionQueue.poll();
            Log.i("Main Activity", "Audio Url"+ questionData.getAudioUrl());
            presenter.downloadAudioFromUrl(this, questionData.getAudioUrl());
        }
    }
    /**
     * Checks routes in a fixed order (Bluetooth A2DP, Bluetooth SCO, wired headset, speakerphone,
     * then the device's audio output feature) and returns true on the first match; it returns
     * false when none match or any call throws.
     */
    public boolean hasAudioOutput()
    {
        boolean isAvailable;
        try
        {
            AudioManager audio = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
            PackageManager pm = getPackageManager();

            if (audio.isBluetoothA2dpOn())
            {
                Log.e("Main","bluetooth");
                return true;
            }
            else if (audio.isBluetoothScoOn())
            {
                Log.e("Main","bluetooth sco");
                return true;
            }
            else if (audio.isWiredHeadsetOn())
            {
                Log.e("Main","Wired Headset On");
                return true;
            }
            else if (audio.isSpeakerphoneOn())
            {
                Log.e("Main","Speaker Phone On");
                return true;
            }
            else if (pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) // if the device at least has speakers
            {
                Log.e("Main","Other Ear Phone");
                return true;
            }else{
                Log.e("Main","No Device for Audio");
            }

            // if we get to this point, we have not found any possible audio output
            isAvailable = false;
        }
        catch ( Exception e )
        {
            isAvailable = false;
        }

        return isAvailable ;
    }

    /**
     * Below API 23 it relies on the wired headset and A2DP flags; from API 23 on it scans the
     * output devices for wired headphones, Bluetooth A2DP or SCO and stops at the first match.
     */
    private boolean isHeadsetOn() {
        boolean isHeadset = false;
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn()) {
                isHeadset = true;
            }
        } else {
            AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (int i = 0; i < devices.length; i++) {
                AudioDeviceInfo device = devices[i];
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    isHeadset = true;
                    break;
                }
            }
        }
        return isHeadset;
    }

    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    /**
     * YES finishes the activity; NO only dismisses the dialog, so setup keeps running.
     */
    public void showCloseDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.quiz_close_title));
        builder.setMessage(getResources().getString(R.string.quiz_close_message));

        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            finish();
        });

        builder.setNegativeButton("NO", (dialogInterface, i) ->{
            dialogInterface.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
