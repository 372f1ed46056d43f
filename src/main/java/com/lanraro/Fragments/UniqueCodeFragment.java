/*
 * Shows the signed-in user's unique code as text and as a QR image. The code comes from
 * AppPreferences when it is stored; otherwise it is fetched from the server once and saved there.
 * onCreateView runs init, which measures the screen width and then either renders the stored code
 * or calls MyUnicacode. Both routes end in GenerateCodeInBackgroundTask, which builds the QR
 * bitmap off the main thread from the preference value. The action bar title comes from the
 * fragment arguments set by newInstance.
 */
package com.lanraro.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanraro.HomeActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UniqueCodeFragment extends Fragment {

    /**
     * Static, so each newInstance call overwrites it for all instances; only the fallback when the
     * fragment arguments carry no title.
     */
    private static String frgtitle = "";
    private Context context;
    TextView uniccodetv;
    ProgressBar progress_bar;
    ImageView qrcode;
    private String code;
    private ProgressBar progressBar;
    /**
     * Screen width in pixels, set in init before any QR task starts and used as the bitmap size.
     */
    int width=0;

    public static UniqueCodeFragment newInstance(String title) {
        UniqueCodeFragment fragment = new UniqueCodeFragment();
        frgtitle = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unique_code, container, false);

        init(view);
        restoreActionbar();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Uses the context stored in onAttach, so it must run after attach; the casts require the host
     * to be a HomeActivity that exposes toggle.
     */
    private void restoreActionbar() {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getArguments() != null ? getArguments().getString("title", frgtitle) : frgtitle);
        ((HomeActivity)context).toggle.setDrawerIndicatorEnabled(true);
    }

    private void init(View view) {
        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        uniccodetv = (TextView) view.findViewById(R.id.uniccodetv);
        qrcode = (ImageView) view.findViewById(R.id.qrcode);

        // QR code is rendered at the full screen width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         width = displaymetrics.widthPixels;


        code = AppPreferences.getUniqueCode(context);

        // An empty stored code means none has been fetched yet; without a connection the view
        // stays blank until it is created again.
        if(code.equalsIgnoreCase("")) {
            if (AppUtils.isConnectingToInternet(getActivity())) {
                MyUnicacode();
            } else {
                AppUtils.toast(getActivity(), "No internet connection");
            }
        }else{
            uniccodetv.setText(code);
            new GenerateCodeInBackgroundTask().execute();
        }

    }

    /**
     * Posts userid to Student_Unica_Code. On success the code is saved to preferences before the
     * QR task starts, because the task reads it from there rather than from the code field.
     */
    private void MyUnicacode() {
        progress_bar.setVisibility(View.VISIBLE);

        String params = "";

        try {
            // If encoding throws, the request is still sent, but without the userid parameter.
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(getActivity()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector downloader = new ServerConnector(params);
        downloader.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {

            @Override
            public void OnResponse(String r) {
                try {
                    JSONObject json = new JSONObject(r);
                    // Payload is read before Status is checked, so a reply without it ends in the
                    // catch and only the spinner is hidden.
                    JSONObject payload = json.getJSONObject("Payload");
                    String message = json.getString("Message");

                    if (json.getBoolean("Status")) {

                        String userUniqueCode = payload.getString("unica_code");
                        AppPreferences.setUniqueCode(context,userUniqueCode);
                        code = AppPreferences.getUniqueCode(context);
                        uniccodetv.setText(userUniqueCode);
                        new GenerateCodeInBackgroundTask().execute();

                    } else {
                        AppUtils.toast(getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every outcome so the spinner never stays up after a reply; on
                    // success the QR task shows it again at once.
                    progress_bar.setVisibility(View.GONE);
                }

            }
        });
        downloader.execute(AppUtils.Student_Unica_Code);
    }



    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * the spinner shown first is hidden in finally whether or not a bitmap came back.
     */
    private class GenerateCodeInBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return AppUtils.generateQRCode(AppPreferences.getUniqueCode(context),width);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try{
                // A null bitmap leaves the image view unchanged.
                if(bitmap != null){
                    qrcode.setImageBitmap(bitmap);
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
            }
        }
    }




}
