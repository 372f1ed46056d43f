/*
 * A closing screen that shows a message passed in through the Intent and can only be left by its
 * OK control, which restarts HomeActivity as a fresh task.
 */
package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanraro.HomeActivity;
import com.lanraro.R;

public class ThanksActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlOk;
    private TextView tvMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);
        tvMessage=(TextView)findViewById(R.id.tvMessage);
        rlOk=(RelativeLayout)findViewById(R.id.rl_Ok);
        rlOk.setOnClickListener(this);

        setData();
    }

    private void setData(){
        // If the "THANKS_MSG" extra is absent, the message text set by the layout stays.
        String data=getIntent().getStringExtra("THANKS_MSG");
        if(data!=null)tvMessage.setText(data);
    }

    /**
     * Left empty so the back button does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_Ok:
                Intent i=new Intent(this, HomeActivity.class);
                // CLEAR_TASK with NEW_TASK removes the current task's existing activities,
                // including this one, before HomeActivity starts.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                break;
        }
    }
}
