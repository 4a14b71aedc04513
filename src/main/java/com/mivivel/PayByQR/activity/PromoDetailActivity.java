/*
 * Shows one loyalty promotion: onCreate reads it from an intent extra, either as a program JSON
 * or, when that extra is absent, as a payment success JSON copied field by field into a
 * LoyaltyProgram. It then fills the header, the banner and the discount or voucher value. A
 * two-page ViewPager with tabs hands both raw JSON strings to PromoDetailFragment pages, so the
 * pages work from the same extras rather than from the parsed program. Only the payment success
 * path shows the done action, which notifies the SdkManager and finishes with result code 100 and
 * a close flag.
 */
package com.mivivel.PayByQR.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.AppConfig;
import app.res.AppManager;
import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.SdkManager;
import app.res.StringResources;
import app.res.model.LoyaltyProgram;
import app.res.model.PaymentStatus;
import app.ui.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoDetailActivity extends LocaleActivity {
    /**
     * Taken from AppManager in onCreate and used by the done action to report the payment outcome.
     */
    private SdkManager dialogManager;
    private TextView titleText, typeText, discountText, voucherText;
    private ImageView backButton, promoImage;

    /**
     * Raw intent extras; the program JSON takes precedence when both are set, and both are passed
     * unchanged to every pager page.
     */
    String fidelitizJson, fidelitizJsonSuccess;
    private LoyaltyProgram program;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Returns result code 100 with the isCloseSDK extra so the caller can tell whether to close
     * the whole SDK, then finishes; only the done action calls it.
     */
    private void finishWithResult(boolean isCloseSdk){
        Intent result=new Intent();
        result.putExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", isCloseSdk);
        setResult(100, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes through the activity transition so the shared promo layout can animate back to
        // the row that opened this screen; before Lollipop this is a plain finish.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_promo_detail);
        // Window enter and exit transitions exist only from Lollipop on, so older devices open and
        // close this screen without the slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Window Tranisition
            getWindow().setEnterTransition(new Slide(Gravity.RIGHT));
            getWindow().setExitTransition(new Slide(Gravity.LEFT));
        }

        dialogManager = AppManager.getSdkManager();

        titleText = (TextView) findViewById(ResourceIds.header_bar_title);
        backButton = (ImageView) findViewById(ResourceIds.header_bar_action_back);

        promoImage = (ImageView) findViewById(ResourceIds.activity_promo_detail_image);
        typeText = (TextView) findViewById(ResourceIds.activity_promo_detail_type);
        discountText = (TextView) findViewById(ResourceIds.activity_promo_detail_value_discount);
        voucherText = (TextView) findViewById(ResourceIds.activity_promo_detail_value_voucher);
        tabLayout = (TabLayout) findViewById(ResourceIds.activity_promo_detail_tabLayout);
        viewPager = (ViewPager) findViewById(ResourceIds.activity_promo_detail_viewPager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Either extra may be missing; the null check below picks which one builds the program.
        fidelitizJson = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.fidelitizJSON");
        fidelitizJsonSuccess=getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.fidelitizJSONSuccess");
        if (AppConfig.isDebug()) Log.d("DEVTAG", "Loyalty Detail json 2:\n" + fidelitizJson);
        if (AppConfig.isDebug()) Log.d("DEVTAG", "Loyalty Detail json success:\n" + fidelitizJsonSuccess);
        Gson jsonMapper = new Gson();
        if (fidelitizJson!=null) {
            // Gson maps the fields present in the JSON; the JSONObject parse below is a second
            // pass, needed only to learn whether a key exists, which the mapped object cannot
            // tell.
            program = jsonMapper.fromJson(fidelitizJson, LoyaltyProgram.class);

            try {
                JSONObject json = new JSONObject(fidelitizJson);
                // A program JSON without isMaxRedeemDaily is treated as a daily limit; when the
                // key is present, isDaily keeps whatever Gson mapped. A parse failure here is only
                // printed, leaving the program as Gson built it.
                if (!json.has("isMaxRedeemDaily")) {
                    program.isDaily = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // Build the program from the payment success data
            PaymentStatus status=jsonMapper.fromJson(fidelitizJsonSuccess, PaymentStatus.class);
            program = new LoyaltyProgram();
            // POINTS is not the percentage-discount type, so the value section below always takes
            // the voucher branch for a payment success.
            program.type="POINTS";
            program.name=status.info.title;
            ArrayList<Double> tierList = status.info.amounts;
            program.description = status.info.description;
            program.termsConditions = status.info.termsConditions;
            program.discountType = status.info.rewardType;
            program.discountValue=status.info.rewardValue;
            program.merchantName=status.info.merchantName;

            program.programId = status.info.programId;
            program.startDate = status.info.startDate;
            program.endDate = status.info.endDate;

            program.maxRedeem = status.info.maxRedeem;
            program.isDaily = status.info.isDaily;
            program.redeemCount = status.info.redeemCount;
            program.outlets = null;

            TextView doneText = (TextView) findViewById(ResourceIds.header_bar_action_done);
            doneText.setVisibility(View.VISIBLE);
            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transaction status is always reported first; its boolean return decides
                    // whether to close, except for SDK type 3, where the screen asks to close
                    // regardless.
                    boolean isClose = dialogManager.notifyTransactionStatus(0, getString(StringResources.text_payment_success));
                    if (AppManager.getSdkType() == 3) {
                        finishWithResult(true);
                    }
                    else {
                        finishWithResult(isClose);
                    }
                }
            });
        }

        titleText.setText(program.name);

        if (program.banner != null && program.banner.length() > 0) {
            Picasso.with(PromoDetailActivity.this).load("https://" + program.banner)
                    .placeholder(Drawables.placeholder_promo)
                    .into(promoImage);
        }
        else {
            Picasso.with(PromoDetailActivity.this).load(Drawables.placeholder_promo)
                    .into(promoImage);
        }

        // A percentage-discount program shows its value with a percent sign, e.g. discountValue 15
        // shows 15%. Every other type is labelled as a voucher: CASH gives a formatted amount,
        // PERCENT a percentage, and any other discountType leaves both value views at their layout
        // defaults.
        if ("PERMANENT_PERCENTAGE_DISCOUNT".equals(program.type)) {
            typeText.setText(getString(StringResources.text_discount).toUpperCase());
            discountText.setText(program.discountValue + "%");
            discountText.setVisibility(View.VISIBLE);
            voucherText.setVisibility(View.GONE);
        }
        else {
            typeText.setText(getString(StringResources.text_voucher).toUpperCase());
            if ("CASH".equals(program.discountType)) {
                voucherText.setText(AppUtils.formatAmount(Integer.toString(program.discountValue)));
                voucherText.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.GONE);
            }
            else if ("PERCENT".equals(program.discountType)) {
                discountText.setText(program.discountValue + "%");
                discountText.setVisibility(View.VISIBLE);
                voucherText.setVisibility(View.GONE);
            }
        }

        // Linking the TabLayout after the adapter is set lets it take its two tab labels from
        // getPageTitle.
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        // The SDK's language is applied to this screen before super.onResume runs.
        AppConfig.applyConfig(this);
        super.onResume();
    }

    /**
     * Fixed two-page adapter: position 0 is the detail tab and 1 the outlet tab, following the
     * order of tabTitles.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are resolved when the adapter is created, so they use the language active at that
         * moment; getCount must stay equal to this array's length, because getPageTitle indexes it
         * directly.
         */
        private String tabTitles[] = new String[] {
                PromoDetailActivity.this.getString(StringResources.text_tab_title_detail),
                PromoDetailActivity.this.getString(StringResources.text_tab_title_outlet)
        };

        public DetailPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets its position and both raw JSON strings, and the fragment decides
            // what to show; FragmentPagerAdapter calls this only when it holds no fragment for
            // that position yet.
            return PromoDetailFragment.newInstance(position, fidelitizJson, fidelitizJsonSuccess);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
