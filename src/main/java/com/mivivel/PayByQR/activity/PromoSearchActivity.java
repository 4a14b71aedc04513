/*
 * Searches loyalty programs and merchants for a keyword submitted in the SearchView. Each submit
 * starts a SearchTask that fetches both lists off the main thread, parses them into promoResults
 * and merchantResults, and calls renderResults, which rebuilds the two result sections or shows an
 * empty card with the keyword. Tapping a row opens PromoDetailActivity with the program's raw
 * JSON, or MerchantDetailActivity with the merchant's fields, each with a shared-element
 * transition. Failures go either to the SdkManager error callback or to FailedActivity and
 * NoConnectionActivity, depending on AppConfig.useErrorCallback. A local closeSDK broadcast
 * received while the screen is started finishes it.
 */
package com.mivivel.PayByQR.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.res.AnimIds;
import app.res.AppConfig;
import app.res.AppManager;
import app.res.ColorIds;
import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.SdkManager;
import app.res.StringResources;
import app.res.model.LoyaltyProgram;
import app.res.model.Merchant;
import app.ui.ApiClient;
import app.ui.AppUtils;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoSearchActivity extends LocaleActivity implements SearchView.OnQueryTextListener {
    /**
     * The result layouts wrap a whole section and are shown or hidden as a unit; the content
     * layouts hold the inflated rows and separators.
     */
    private LinearLayout promoResultLayout, merchantResultLayout;
    private LinearLayout promoContentLayout, merchantContentLayout;
    /**
     * During a search, onPreExecute, onPostExecute and renderResults swap the progress bar, this
     * scroll view and the empty card.
     */
    private ScrollView scrollView;
    private CardView emptyLayout;
    private ProgressBar progressBar;
    private ImageView backButton;
    private TextView keywordText;
    private SearchView searchView;

    private SdkManager dialogManager;

    /**
     * Kept between searches: a failed connection leaves them untouched, so the previous results
     * can be shown again.
     */
    private ArrayList<LoyaltyProgram> promoResults = new ArrayList<LoyaltyProgram>();
    private ArrayList<Merchant> merchantResults = new ArrayList<Merchant>();
    /**
     * Last submitted query; the background task reads it and the empty card shows it, so it must
     * be set before the task runs.
     */
    private String keyword = "";

    private void closeScreen() {
        finish();
    }

    /**
     * The request code is sent both as an extra and as the activity request code; this screen
     * passes 203 for JSON parse errors.
     */
    private void showFailedScreen(String header, String detail, int reqCode) {
        Intent failedIntent = new Intent(this, FailedActivity.class);
        failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.errorHeader", header);
        failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.errorDetail", detail);
        failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.requestCode", reqCode);
        startActivityForResult(failedIntent, reqCode);
        overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
    }

    /**
     * Opened when both requests return nothing and the error callback setting is off.
     */
    private void showNoConnectionScreen() {
        Intent intent = new Intent(this, NoConnectionActivity.class);
        startActivityForResult(intent, 201);
        overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
    }

    /**
     * onPostExecute works from the two JSON fields themselves, so a search in which only one
     * request succeeds still shows that one list.
     */
    private class SearchTask extends AsyncTask<String, Void, Boolean> {
        private String loyaltyJson, merchantJson;

        @Override
        protected Boolean doInBackground(String... params) {
            // Both requests use the lowercased keyword, and a null return from either counts as a
            // failed request.
            loyaltyJson = ApiClient.getLoyaltyPrograms(PromoSearchActivity.this, false, 0, keyword.toLowerCase());
            merchantJson = ApiClient.getMerchants(PromoSearchActivity.this, "", "", keyword.toLowerCase(), 0);

            return loyaltyJson != null && merchantJson != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The search is treated as a connection failure only when both requests return null;
            // if just one failed, its list is still cleared below and only the other section
            // shows.
            if (loyaltyJson == null && merchantJson == null) {
                if (AppConfig.useErrorCallback()) {
                    dialogManager.reportError(PromoSearchActivity.this, 11, getString(StringResources.error_connection_message) + " " + getString(StringResources.error_connection_detail), null);
                }
                else {
                    showNoConnectionScreen();
                }

                // The previous results, if any, show again.
                progressBar.setVisibility(View.GONE);
                // With no earlier results, the scroll view and the empty card both stay hidden
                // after a failure.
                if (promoResults.size() > 0 || merchantResults.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Each list is cleared before parsing, even when its request failed, so results
                // from an earlier keyword never mix with the new ones.
                promoResults.clear();

                if (loyaltyJson != null) {
                    try {
                        JSONObject loyaltyJsonObject = new JSONObject(loyaltyJson);
                        // The loyalty response is an object whose programs are read only when
                        // result equals success; any other result leaves the list empty with no
                        // error shown. A missing loyaltyPrograms array throws and is reported as a
                        // parse error.
                        if (loyaltyJsonObject.has("result") && loyaltyJsonObject.getString("result").equals("success")) {
                            Gson jsonMapper = new Gson();
                            JSONArray promoJsonArray = loyaltyJsonObject.getJSONArray("loyaltyPrograms");
                            if (promoJsonArray.length() > 0) {
                                for (int i = 0; i < promoJsonArray.length(); i++) {
                                    LoyaltyProgram promo = jsonMapper.fromJson(promoJsonArray.get(i).toString(), LoyaltyProgram.class);
                                    // The element's own JSON is kept so the detail screen can
                                    // parse it again and check which keys are present.
                                    promo.rawJson = promoJsonArray.get(i).toString();
                                    promoResults.add(promo);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        // Programs added before a failing element stay in the list and are still
                        // rendered after the error is reported; the same useErrorCallback setting
                        // chooses between the callback with code 14 and FailedActivity.
                        if (AppConfig.useErrorCallback()) {
                            dialogManager.reportError(PromoSearchActivity.this, 14, getString(StringResources.error_JSON_parser), null);
                        }
                        else {
                            showFailedScreen(getString(StringResources.error_connection_header), getString(StringResources.error_JSON_parser), 203);
                        }
                    }
                }

                merchantResults.clear();

                if (merchantJson != null) {
                    try {
                        Gson jsonMapper = new Gson();
                        // The merchant response is a top-level JSON array, each element mapped to
                        // a Merchant.
                        JSONArray merchantJsonArray = new JSONArray(merchantJson);
                        if (merchantJsonArray.length() > 0) {
                            for (int i = 0; i < merchantJsonArray.length(); i++) {
                                merchantResults.add(jsonMapper.fromJson(merchantJsonArray.get(i).toString(), Merchant.class));
                            }
                        }
                    }
                    catch (Exception e) {
                        if (AppConfig.useErrorCallback()) {
                            dialogManager.reportError(PromoSearchActivity.this, 14, getString(StringResources.error_JSON_parser), null);
                        }
                        else {
                            showFailedScreen(getString(StringResources.error_connection_header), getString(StringResources.error_JSON_parser), 203);
                        }
                    }
                }

                // Runs even after a parse error, so whatever was parsed is shown behind the error
                // screen or callback.
                renderResults();
            }
        }

        @Override
        protected void onPreExecute() {
            // Hides previous results while loading; onPostExecute or renderResults restores the
            // views.
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            super.onPreExecute();
        }
    }

    /**
     * Reads the lists as SearchTask filled them and inflates views, so it runs on the main thread
     * from onPostExecute.
     */
    private void renderResults() {
        // With both lists empty the keyword is shown in quotes, e.g. a search for coffee shows
        // "coffee".
        if (promoResults.size() == 0 && merchantResults.size() == 0) {
            keywordText.setText("\"" + keyword + "\"");

            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else {
            if (promoResults.size() > 0) {
                // Rows from the previous search are removed before the new ones are added; when a
                // list is empty its section is only hidden, and its old rows stay inside it out of
                // sight.
                promoContentLayout.removeAllViews();
                for (int i = 0;i < promoResults.size(); i++) {
                    // Promotion rows reuse the merchant row layout: the image is made INVISIBLE,
                    // which keeps its space, and the promo block is shown.
                    View itemView = LayoutInflater.from(PromoSearchActivity.this).inflate(LayoutRes.dimo_item_list_merchant, promoContentLayout, false);

                    final LoyaltyProgram program = promoResults.get(i);

                    final LinearLayout promoLayout = (LinearLayout) itemView.findViewById(ResourceIds.item_promo_layout_promo);
                    TextView typeText = (TextView) itemView.findViewById(ResourceIds.item_promo_type);
                    TextView discountText = (TextView) itemView.findViewById(ResourceIds.item_promo_value_discount);
                    TextView voucherText = (TextView) itemView.findViewById(ResourceIds.item_promo_value_voucher);
                    ImageView promoImage = (RoundedImageView) itemView.findViewById(ResourceIds.item_promo_image);
                    TextView titleText = (TextView) itemView.findViewById(ResourceIds.item_promo_title);
                    TextView expiredText = (TextView) itemView.findViewById(ResourceIds.item_promo_expired);
                    RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(ResourceIds.item_promo_root);

                    titleText.setText(program.name);
                    expiredText.setText(AppUtils.formatDate(program.startDate) + " - " + AppUtils.formatDate(program.endDate));

                    // Same value rules as PromoDetailActivity: the percentage-discount type shows
                    // e.g. 20%, and otherwise the voucher label goes with a formatted amount for
                    // CASH or a percentage for PERCENT.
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

                    promoImage.setVisibility(View.INVISIBLE);
                    promoLayout.setVisibility(View.VISIBLE);

                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the program JSON extra is set, so the detail screen takes its
                            // program path and does not show the done action.
                            Intent detailIntent = new Intent(PromoSearchActivity.this, PromoDetailActivity.class);
                            detailIntent.putExtra("com.mivivel.PayByQR.intent.extra.fidelitizJSON", program.rawJson);
                            if (AppConfig.isDebug()) Log.d("DEVTAG", "Loyalty Detail json 1:\n" + program.rawJson);

                            // For the shared animation to run, a view on the detail screen must
                            // carry the same transition name.
                            Pair<View, String> pair1 = Pair.create((View) promoLayout, getString(StringResources.transition_name_loyalty_list_layout_promo));
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PromoSearchActivity.this,
                                    pair1);
                            ContextCompat.startActivity(PromoSearchActivity.this, detailIntent, options.toBundle());
                        }
                    });

                    promoContentLayout.addView(itemView);

                    // add seperator
                    View separator = new View(PromoSearchActivity.this);
                    // The separator is 1 dp high; applyDimension converts it to pixels and the
                    // cast truncates, e.g. 3 px at density 3 but 1 px at density 1.5.
                    separator.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
                    separator.setBackgroundColor(ContextCompat.getColor(PromoSearchActivity.this, ColorIds.paybyqr_disabled));
                    promoContentLayout.addView(separator);
                }

                promoResultLayout.setVisibility(View.VISIBLE);
            }
            else {
                promoResultLayout.setVisibility(View.GONE);
            }

            if (merchantResults.size() > 0) {
                merchantContentLayout.removeAllViews();
                for (int i = 0;i < merchantResults.size(); i++) {
                    View itemView = LayoutInflater.from(PromoSearchActivity.this).inflate(LayoutRes.dimo_item_list_merchant, promoContentLayout, false);

                    final Merchant merchant = merchantResults.get(i);

                    RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(ResourceIds.item_promo_root);
                    final ImageView merchantImage = (ImageView) itemView.findViewById(ResourceIds.item_promo_image);
                    final TextView merchantTitle = (TextView) itemView.findViewById(ResourceIds.item_promo_title);
                    final TextView merchantAddress = (TextView) itemView.findViewById(ResourceIds.item_promo_expired);
                    final TextView distanceText = (TextView) itemView.findViewById(ResourceIds.item_promo_distance);

                    merchantTitle.setText(merchant.name);
                    merchantAddress.setText(merchant.address);

                    // A null logo shows the local placeholder; otherwise Picasso loads the logo
                    // fitted to the view with a non-oval rounded transform, showing one image
                    // while loading and no_image on error.
                    if (merchant.logo == null) {
                        merchantImage.setImageResource(Drawables.ic_merchant_placeholder);
                    }
                    else {
                        RoundedTransformationBuilder transform = new RoundedTransformationBuilder();
                        transform.oval(false);
                        Transformation transformation = transform.build();

                        Picasso.with(PromoSearchActivity.this).load(merchant.logo)
                                .placeholder(Drawables.loyalty_list_no_image)
                                .error(Drawables.no_image)
                                .fit()
                                .transform(transformation)
                                .into(merchantImage);
                    }

                    // Distance is shown only when positive, truncated to whole metres: 850.7 gives
                    // 850 m, while 1530 gives 1.5 km. The English locale keeps the decimal point
                    // independent of the device locale, and for zero or less the view keeps its
                    // layout visibility.
                    if (merchant.distance > 0) {
                        int distance = (int) merchant.distance;
                        if (distance < 1000) {
                            String distStr = distance + " m";
                            distanceText.setText(distStr);
                        }
                        else {
                            String distStr = String.format(Locale.ENGLISH, "%.1f", (float) distance / 1000) + " km";
                            distanceText.setText(distStr);
                        }
                        distanceText.setVisibility(View.VISIBLE);
                    }

                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The merchant is passed as separate extras rather than JSON, and its
                            // image, title and address are the three shared views.
                            Intent detailIntent = new Intent(PromoSearchActivity.this, MerchantDetailActivity.class);
                            detailIntent.putExtra("com.mivivel.PayByQR.intent.extra.merchantName", merchant.name);
                            detailIntent.putExtra("com.mivivel.PayByQR.intent.extra.merchantAddr", merchant.address);
                            detailIntent.putExtra("com.mivivel.PayByQR.intent.extra.merchantLogo", merchant.logo);
                            detailIntent.putExtra("com.mivivel.PayByQR.intent.extra.merchantLat", merchant.latitude);
                            detailIntent.putExtra("com.mivivel.PayByQR.intent.extra.merchantLon", merchant.longitude);

                            Pair<View, String> pair1 = Pair.create((View) merchantImage, getString(StringResources.transition_name_loyalty_list_image));
                            Pair<View, String> pair2 = Pair.create((View) merchantTitle, getString(StringResources.transition_name_loyalty_list_title));
                            Pair<View, String> pair3 = Pair.create((View) merchantAddress, getString(StringResources.transition_name_loyalty_list_period));
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PromoSearchActivity.this,
                                    pair1,
                                    pair2,
                                    pair3);
                            ContextCompat.startActivity(PromoSearchActivity.this, detailIntent, options.toBundle());
                        }
                    });

                    merchantContentLayout.addView(itemView);

                    // add seperator
                    View separator = new View(PromoSearchActivity.this);
                    separator.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
                    separator.setBackgroundColor(ContextCompat.getColor(PromoSearchActivity.this, ColorIds.paybyqr_disabled));
                    merchantContentLayout.addView(separator);
                }

                merchantResultLayout.setVisibility(View.VISIBLE);
            }
            else {
                merchantResultLayout.setVisibility(View.GONE);
            }

            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The keyword is stored before the task starts because the task reads it from this field.
        keyword = query;

        (new SearchTask()).execute();

        // Returning false lets the SearchView also carry out its own default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone never starts a search; only submit does.
        return false;
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_promo_search);

        dialogManager = AppManager.getSdkManager();

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);

        backButton = (ImageView) findViewById(ResourceIds.header_bar_action_back);

        searchView = (SearchView) findViewById(ResourceIds.activity_promo_search_view);
        progressBar = (ProgressBar) findViewById(ResourceIds.activity_promo_search_loader);
        emptyLayout = (CardView) findViewById(ResourceIds.activity_promo_search_layout_empty);
        scrollView = (ScrollView) findViewById(ResourceIds.activity_promo_search_recycler_view);
        keywordText = (TextView) findViewById(ResourceIds.activity_promo_search_txt_keyword);
        promoResultLayout = (LinearLayout) findViewById(ResourceIds.activity_promo_search_layout_promo_result);
        merchantResultLayout = (LinearLayout) findViewById(ResourceIds.activity_promo_search_layout_merchant_result);
        promoContentLayout = (LinearLayout) findViewById(ResourceIds.activity_promo_search_content_promo);
        merchantContentLayout = (LinearLayout) findViewById(ResourceIds.activity_promo_search_content_merchant);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This activity is the query listener, so a submit reaches onQueryTextSubmit.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    protected void onResume() {
        // The SDK's language is applied to this screen before super.onResume runs.
        AppConfig.applyConfig(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so the close broadcast is acted on only
        // while the screen is started; the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    /**
     * Any close broadcast finishes this screen without setting a result.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeScreen();
        }
    };
}
