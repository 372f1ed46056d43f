package com.lanraro.Activities.ga;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanraro.Activities.MiniProfileActivity;
import com.lanraro.Fragments.gf.GPSFourFragment;
import com.lanraro.Fragments.gf.GPSOneFragment;
import com.lanraro.Fragments.gf.GPSThreeFragment;
import com.lanraro.Listners.GPListener;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.CustomViewPager;
import com.lanraro.services.GlobalProfileFutureUpdateService;

/**
 * Host of the "GP" profile wizard: GPSOneFragment (location), GPSThreeFragment (background
 * questions) and GPSFourFragment (closing page), in a pager that only moves through
 * {@link GPListener}: next() goes one page on (closing the wizard after the last), save(pos)
 * queues the locally stored profile for upload and shows page pos. Back steps back a page.
 */
public class GPActivity extends AppCompatActivity implements GPListener {

    private CustomViewPager viewPager;
    private final Fragment[] pages = new Fragment[]{
            new GPSOneFragment(), new GPSThreeFragment(), new GPSFourFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Step-1");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        viewPager = findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setTitle("Step-" + (position + 1));
                MiniProfileActivity.hideKeyboard(GPActivity.this);
            }
        });
    }

    @Override
    public void save(int pos) {
        AppPreferences.setNeedGlobalProfileToSaveInFuture(this, true);
        startService(new Intent(this, GlobalProfileFutureUpdateService.class));
        if (pos >= 0 && pos < pages.length) {
            viewPager.setCurrentItem(pos);
        }
    }

    @Override
    public void next() {
        int position = viewPager.getCurrentItem();
        if (position < pages.length - 1) {
            viewPager.setCurrentItem(position + 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        int position = viewPager != null ? viewPager.getCurrentItem() : 0;
        if (position > 0) {
            viewPager.setCurrentItem(position - 1);
        } else {
            super.onBackPressed();
        }
    }
}
