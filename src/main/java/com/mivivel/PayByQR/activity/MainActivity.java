package com.mivivel.PayByQR.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivivel.PayByQR.QrStore.view.StoreMenuMerchant;

import app.res.AppConfig;
import app.res.AppManager;
import app.res.LayoutRes;
import app.res.StringResources;
import app.resources.id.ResourceIds;
import app.sdk.core.EulaFragmentListener;
import id.dorbedor.papaya.app.R;

/**
 * The SDK's main screen, opened by e_2.g: promos and merchants as tabs, the search of both, paying
 * by a scanned QR and the store's carts. Leaving it closes the SDK. On the first start it hosts the
 * EULA (EulaFragment) until the user accepts it.
 */
public class MainActivity extends LocaleActivity implements EulaFragmentListener {
    private static final String PREF_EULA_ACCEPTED = "com.mivivel.PayByQR.shared.pref.EULAAccepted";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_EULA_ACCEPTED, false))
            showMain();
        else if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    EulaFragment.newInstance(AppConfig.getServerUrl() + getString(R.string.url_path_eula))).commit();
    }

    /**
     * The answer goes to the host. Accepted, it is remembered and the main screen shows; declined,
     * the SDK closes.
     */
    @Override
    public void onEulaAnswer(boolean accepted) {
        AppManager.getSdkManager().onEulaAnswer(accepted);
        if (!accepted) {
            finish();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_EULA_ACCEPTED, true).apply();
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
        showMain();
    }

    private void showMain() {
        setContentView(LayoutRes.dimo_activity_main);

        findViewById(ResourceIds.header_bar_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(ResourceIds.header_bar_action_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PromoSearchActivity.class));
            }
        });

        // Paying by QR: the scan screen reads an invoice's QR or puts a store's goods in its cart.
        findViewById(R.id.header_bar_action_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, ScanQRActivity.class), 0);
            }
        });

        findViewById(R.id.header_bar_action_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, StoreMenuMerchant.class), 0);
            }
        });

        ViewPager viewPager = findViewById(ResourceIds.activity_promo_viewPager);
        // The pager tells each page when it becomes visible; the merchant list then starts its
        // location lookup.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? PromoFragment.newInstance() : MerchantFragment.newInstance();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? StringResources.text_tab_title_promo : StringResources.text_tab_title_merchant);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        ((TabLayout) findViewById(ResourceIds.activity_promo_tabLayout)).setupWithViewPager(viewPager);
    }

    /**
     * The SDK's screens end with result 100 and whether the whole SDK closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100 && data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true))
            finish();
    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        if (isFinishing())
            AppManager.getSdkManager().onSessionClosed();
        super.onDestroy();
    }
}
