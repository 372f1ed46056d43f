/*
 * Fetches the user's unica code from the server and saves it in preferences. The request runs only
 * when the device is online, and it sends the stored user id and agent id as form parameters. The
 * app-wide context from MySingleton is used for every preference access.
 */
package com.lanraro.services;

import android.app.IntentService;
import android.content.Intent;

import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.application.MySingleton;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class GetUnicaCodeService extends IntentService {

    public GetUnicaCodeService() {
        super(GetUnicaCodeService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (AppUtils.isConnectingToInternet(MySingleton.getContext()))
            getMyUnicaCode();
    }

    private void getMyUnicaCode() {
        String urlParameters = "";
        try {
            // If either encode throws, urlParameters keeps its empty start value, and the request
            // is still sent with no parameters.
            urlParameters = "userid=" + URLEncoder.encode(AppPreferences.getID(MySingleton.getContext()), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(MySingleton.getContext()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = new ServerConnector(urlParameters);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Payload is looked up before Status is checked. A reply without a Payload
                    // object therefore throws into the catch, and nothing is saved even when
                    // Status would have been false anyway.
                    JSONObject jsonObject1=jsonObject.getJSONObject("Payload");
                    boolean status = jsonObject.getBoolean("Status");
                    if (status) {
                        String code = jsonObject1.getString("unica_code");
                        AppPreferences.setUniqueCode(MySingleton.getContext(), code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.Student_Unica_Code);
    }
}
