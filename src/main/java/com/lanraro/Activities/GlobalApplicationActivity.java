package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lanraro.Adapters.GlobalProfileAdapter;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.CustomViewPager;
import com.lanraro.services.GlobalProfileFutureUpdateService;

/**
 * Global application form, opened for result (no extras) from the course screens when a course is
 * applied for before the form exists. Four steps in a pager that moves only through
 * {@link onChange#onchange(int)}: personal details (GlobalProfileStepone), addresses and emergency
 * contact (GlobalProfileSteptwo), background questions and passport (GlobalProfileStepthree),
 * financial support (GlobalProfileStepFour). Each step saves locally (GblProfileManager) and calls
 * onchange with the next page; onchange(4) after the last step marks the global profile as
 * existing, queues the upload (GlobalProfileFutureUpdateService) and returns RESULT_OK, after
 * which the caller goes on with the application. Back steps back a page.
 */
public class GlobalApplicationActivity extends AppCompatActivity {

    /**
     * Steps report completion with the page to show next (lower-case onchange, as the steps call
     * it).
     */
    public interface onChange {
        void onchange(int pos);
    }

    private CustomViewPager viewpager;
    private GlobalProfileAdapter adapter;
    private Toolbar toolbar;

    onChange listner = new onChange() {
        @Override
        public void onchange(int pos) {
            if (adapter != null && pos >= adapter.getCount()) {
                completeApplication();
            } else if (viewpager != null) {
                viewpager.setCurrentItem(pos);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_application);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        viewpager = findViewById(R.id.viewpager);
        adapter = new GlobalProfileAdapter(getSupportFragmentManager(), listner);
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(adapter);
        // All four steps stay alive so nothing typed is lost when stepping back and forth.
        viewpager.setOffscreenPageLimit(adapter.getCount() - 1);
        setStepTitle(0);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setStepTitle(position);
                MiniProfileActivity.hideKeyboard(GlobalApplicationActivity.this);
            }
        });
    }

    private void setStepTitle(int position) {
        getSupportActionBar().setTitle("Global Application: Step " + (position + 1) + " of " + adapter.getCount());
    }

    private void completeApplication() {
        AppPreferences.setGlobalProfileExists(this, true);
        AppPreferences.setNeedGlobalProfileToSaveInFuture(this, true);
        startService(new Intent(this, GlobalProfileFutureUpdateService.class));
        AppUtils.toast(this, "Global application saved");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        int position = viewpager != null ? viewpager.getCurrentItem() : 0;
        if (position > 0) {
            viewpager.setCurrentItem(position - 1);
        } else {
            super.onBackPressed();
        }
    }
}
