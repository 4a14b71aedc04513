/*
 * Shows a list of location or category filter options passed in by the caller and returns the one
 * the user picks. onCreate reads the filter type and the parcelable option list from the launching
 * intent, then sets the matching header title and adapter and hands resultHandler to that adapter.
 * A 300 message to the handler marks the chosen row and sends back its type, position, id and
 * label with RESULT_OK, then closes the screen. Leaving by back, the header arrow or a close
 * broadcast finishes with no result set, so the caller sees RESULT_CANCELED.
 */
package com.mivivel.PayByQR.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppConfig;
import app.res.AppManager;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.SdkManager;
import app.res.StringResources;
import app.res.model.CategoryFilterItem;
import app.res.model.FilterOption;
import app.ui.FilterChooseAdapter;
import app.ui.FilterOptionAdapter;

import java.util.ArrayList;

public class MerchantFilterActvity extends LocaleActivity {
    private SdkManager sdkManager;
    private TextView headerTitle;
    private ImageView backButton;
    private RecyclerView recyclerView;
    /**
     * Read once in onCreate, it decides which list and adapter pair is used and is the type echoed
     * back in the result. A value matching neither type, such as the default -1, leaves both lists
     * null and sets no adapter.
     */
    private int filterType;
    private ArrayList<FilterOption> locationItems;
    private ArrayList<CategoryFilterItem> categoryItems;
    private FilterOptionAdapter locationAdapter;
    private FilterChooseAdapter categoryAdapter;
    /**
     * Set by the handler from the chosen row just before returning; both stay null if the
     * message's type matches neither list.
     */
    private String selectedId, selectedLabel;
    /**
     * Built with the no-argument Handler constructor during activity construction, so its messages
     * run on the main thread's looper.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 300: a filter row was chosen
            if (300 == msg.what) {
                // Both extras default to -1 when missing. The type read here only picks which list
                // to update; the result sent back uses the field filterType instead.
                int type = msg.getData().getInt("com.mivivel.PayByQR.intent.extra.filterType", -1);
                int position = msg.getData().getInt("com.mivivel.PayByQR.intent.extra.filterPosition", -1);
                if (MerchantFragment.filterTypeLocation == type) {
                    if (locationItems != null && locationAdapter != null ) {
                        // Clearing every flag before setting one keeps exactly one row selected,
                        // e.g. picking row 2 after row 0 leaves only row 2 marked.
                        for (int i = 0; i < locationItems.size(); i++) {
                            locationItems.get(i).selected = false;
                        }
                        locationItems.get(position).selected = true;
                        locationAdapter.setItems(locationItems);
                        selectedId = locationItems.get(position).id;
                        selectedLabel = locationItems.get(position).label;
                    }
                } else if (MerchantFragment.filterTypeCategory == type) {
                    if (categoryItems != null && categoryAdapter != null) {
                        for (int i =0; i < categoryItems.size(); i++) {
                            categoryItems.get(i).selected = false;
                        }
                        categoryItems.get(position).selected = true;
                        categoryAdapter.setItems(categoryItems);
                        selectedId = categoryItems.get(position).id;
                        selectedLabel = categoryItems.get(position).label;
                    }
                }

                // Built for every 300 message, even when neither branch above ran; in that case
                // the id and label extras are null.
                Intent intent = new Intent();
                intent.putExtra("com.mivivel.PayByQR.intent.extra.filterType", filterType);
                intent.putExtra("com.mivivel.PayByQR.intent.extra.filterPosition", position);
                intent.putExtra("com.mivivel.PayByQR.intent.extra.filterSelectedID", selectedId);
                intent.putExtra("com.mivivel.PayByQR.intent.extra.filterSelectedLabel", selectedLabel);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    private void finishActivity() {

        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: result code asking to close the SDK
        if (100 == resultCode) {
            // A missing extra counts as a request to close; only an explicit false goes on to the
            // custom dialog check.
            boolean closeSDK = data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isCloseSDK", true);
            if (closeSDK) {
                finishActivity();
            } else {
                boolean isShowCustomDialog = data.getBooleanExtra("com.mivivel.PayByQR.intent.extra.isShowCustomDialog", false);
                if (isShowCustomDialog) {
                    int code = data.getIntExtra("com.mivivel.PayByQR.intent.extra.customDialogCode", 0);
                    String desc = data.getStringExtra("com.mivivel.PayByQR.intent.extra.customDialogDesc");
                    // Passes the code and description from the child's result to the SDK manager
                    // instead of closing this screen.
                    sdkManager.reportError(this, code, desc, null);
                }
            }
        }
    }

    /**
     * Any local "com.mivivel.PayByQR.closeSDK" broadcast finishes this screen, but only while it is
     * started.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishActivity();
        }
    };

    @Override
    public void onBackPressed() {
        // Finishes without setResult, unlike a row pick, so the caller gets RESULT_CANCELED and no
        // filter extras.
        finishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_dialog_filter_choose);

        sdkManager = AppManager.getSdkManager();

        headerTitle = findViewById(ResourceIds.header_bar_title);
        backButton = findViewById(ResourceIds.header_bar_action_back);

        recyclerView = findViewById(ResourceIds.dialog_filter_choose_recycler_view);

        // -1 when the caller sent no type; then neither branch runs and the header keeps the text
        // from the layout.
        filterType = getIntent().getIntExtra("com.mivivel.PayByQR.intent.extra.filterType", -1);
        if (MerchantFragment.filterTypeLocation == filterType) {
            headerTitle.setText(getString(StringResources.text_header_title_choose_location));
            // The list is used as passed, with no copy or default; a missing extra leaves it null,
            // and the handler then skips its marking step.
            locationItems = getIntent().getParcelableArrayListExtra("com.mivivel.PayByQR.intent.extra.filterDatas");
        } else if (MerchantFragment.filterTypeCategory == filterType) {
            headerTitle.setText(getString(StringResources.text_header_title_choose_category));
            categoryItems = getIntent().getParcelableArrayListExtra("com.mivivel.PayByQR.intent.extra.filterDatas");

        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (MerchantFragment.filterTypeLocation == filterType) {
            locationAdapter = new FilterOptionAdapter(this, locationItems, resultHandler);
            recyclerView.setAdapter(locationAdapter);
        } else if (MerchantFragment.filterTypeCategory == filterType){
            categoryAdapter = new FilterChooseAdapter(this, categoryItems, resultHandler);
            recyclerView.setAdapter(categoryAdapter);
        }



    }

    @Override
    protected void onResume() {
        AppConfig.applyConfig(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.mivivel.PayByQR.closeSDK"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
