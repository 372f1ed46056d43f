/*
 * Lets the user send a text message to one agent, whose id arrives through the fragment arguments.
 * A click on send checks that the text is non-empty, that the stored remaining-message count is
 * above zero and that a connection exists. It then posts the user id, agent id and message as a
 * form-encoded body to AppUtils.AgentMsg. While the request runs, the progress bar shows and the
 * input and button are disabled. The response callback reports the server Message, stores the new
 * remaining count and re-enables both controls.
 */
package com.lanraro.Fragments.agentDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AgentMassegeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgentMassegeFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the agent id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "agentID";


    /**
     * Stays empty when the fragment has no arguments.
     */
    private String agentId="";
    private Context context;
    private EditText msgEdt;
    private Button sendMsg;
    private ProgressBar progress;


    public AgentMassegeFragment() {

    }


    /**
     * The id goes into the arguments so it is still there when the system re-creates the fragment
     * through the empty constructor.
     */
    public static AgentMassegeFragment newInstance(String param1) {
        AgentMassegeFragment fragment = new AgentMassegeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            agentId = getArguments().getString(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_agent_massege, container, false);
        setUpView(view);
        return view;
    }

    public void setUpView(View view){
        msgEdt=view.findViewById(R.id.msgEdt);
        sendMsg=view.findViewById(R.id.sendBtn);
        progress=view.findViewById(R.id.progress);
        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()){
                    AppUtils.hidekeyboard(getContext(),msgEdt);
                    // A count of zero or less opens the limit dialog instead of sending; the
                    // stored count is refreshed from each server response.
                    if (AppPreferences.getRemainingMessageCount(getContext())>0) {
                        if (AppUtils.isConnectingToInternet(getActivity())) {
                            SendMsg(agentId, msgEdt.getText().toString());
                        } else {
                            AppUtils.toast(getActivity(), "No internet connection");
                        }
                    }else {
                        AppUtils.showMessageLimitEndDialog(getContext(),getContext().getString(R.string.message_limit_reach_text));

                    }
                }else {
                    AppUtils.toast(getActivity(),"please enter your message");
                }
            }
        });
    }

    public boolean validate(){

        // Only empty text fails; whitespace such as "  " has length 2 and passes.
        if(msgEdt.getText().toString().length()>0){
            return true;
        }
        return false;
    }
    private void SendMsg(String agentId,String msg){
        // Input and button stay disabled until the response arrives, so the same text cannot be
        // sent twice meanwhile.
        progress.setVisibility(View.VISIBLE);
        msgEdt.setEnabled(false);
        sendMsg.setEnabled(false);
        String encoded="";
        try{
            // Each value is URL-encoded so that an & or = in the message cannot split the form
            // body; for example "hi & bye" becomes "hi+%26+bye".
            encoded = "user_id="+ URLEncoder.encode(AppPreferences.getID(getActivity()),"UTF-8")+"&agent_id="+ URLEncoder.encode(agentId,"UTF-8")+"&message="+ URLEncoder.encode(msg,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        ServerConnector connector=new ServerConnector(encoded);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                AppLogger.logD("","message response "+response);
                try{
                    // Hidden first so the spinner goes away even if the response is not valid
                    // JSON.
                    progress.setVisibility(View.GONE);
                    JSONObject json=new JSONObject(response);
                    int Code=json.getInt("Code");
                    // On code 200 the server Message is shown in a dialog and the text is cleared;
                    // any other code shows Message as a toast and keeps the text.
                    if(Code==200){
                        String Message=json.getString("Message");
                        AppUtils.openUtilityDialog(getActivity(),Message);
                        msgEdt.setText("");
                    }else {
                        String Message=json.getString("Message");
                        AppUtils.toast(getActivity(),Message);

                    }
                    // Read after both branches, so it comes from success and error replies alike;
                    // if the key is missing the catch skips the update and the old count stays.
                    int reMsg = json.getInt("remaining_message_count");
                    AppPreferences.setRemainingMessageCount(getContext(), reMsg);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs whether or not parsing succeeded, so the form is always unlocked after
                    // a response.
                    msgEdt.setEnabled(true);
                    sendMsg.setEnabled(true);
                }

            }
        });
        // The endpoint goes to execute, while the body was given to the constructor.
        connector.execute(AppUtils.AgentMsg);
    }

}
