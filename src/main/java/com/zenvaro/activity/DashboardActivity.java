/*
 * Hosts five tabbed pages in one container and closes itself when a "Logout" broadcast arrives.
 * The tab listener maps each selected position to a newly built fragment that replaces the current
 * one. The receiver is registered in onCreate and unregistered in onDestroy, so the two calls stay
 * paired.
 */
package com.zenvaro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenvaro.R;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.fragment.HomeFragment;
import com.zenvaro.fragment.LeaderBoardFragment;
import com.zenvaro.fragment.ProfileFragment;
import com.zenvaro.fragment.ReferFragment;
import com.zenvaro.fragment.SettingFragment;

public class DashboardActivity extends BaseActivity {
    private LogoutReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        logoutReceiver = new LogoutReceiver();
        // Not exported, so only broadcasts from within the app can trigger this logout close.
        ContextCompat.registerReceiver(this, logoutReceiver, new IntentFilter("Logout"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ((TabLayout) findViewById(R.id.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The tab listener reacts only to selection changes, so the first page is shown directly.
        showFragment(0);
    }

    void showFragment(int position) {
        // Positions 0 to 3 map to Home, LeaderBoard, Refer and Profile. Every other position,
        // including 4, shows Settings. Each selection builds a fresh fragment, so page state is
        // not kept between tabs.
        Fragment fragment = position == 0 ? new HomeFragment(this) : position == 1 ? new LeaderBoardFragment(this)
                : position == 2 ? new ReferFragment() : position == 3 ? new ProfileFragment(this) : new SettingFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(logoutReceiver);
    }

    private final class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
