/*
 * Shows a scrollable list of merchants in one of two modes, chosen by the static
 * selectedLocationId: nearby merchants sorted by distance from a device fix, or a paged list
 * filtered by location and category id. The FilterDialog bottom sheet loads the location and
 * category options once, keeps the user's picks as pending values, copies them into the static
 * selection fields on apply, and posts message 300 to messageHandler, which starts the matching
 * load task. Google Play services location drives the nearby mode through connection, permission,
 * settings and update callbacks, so googleApiClient must be built in onCreate and the views bound
 * in onCreateView before any of those callbacks or tasks run. Both load tasks fill the shared
 * merchants list, swap the loader, list, count row and empty text, and send failures either to the
 * SDK error reporter or to a full-screen failure activity.
 */
package com.mivivel.PayByQR.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.res.AnimIds;
import app.res.AppConfig;
import app.res.AppManager;
import app.res.ColorIds;
import app.sdk.core.DrawableIds;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.SdkManager;
import app.res.StringResources;
import app.res.model.CategoryFilterItem;
import app.res.model.FilterOption;
import app.res.model.Merchant;
import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.EndlessScrollListener;
import app.ui.ListDividerDecoration;
import app.ui.MerchantListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

/**
 * Lists merchants either near the device or filtered by location and category. Nearby flow:
 * becoming visible connects the client, onConnected checks permission, startLocationUpdates checks
 * settings, and a fix in onLocationChanged starts NearbyMerchantLoadTask.
 */
public class MerchantFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    /**
     * Built once in onCreate with this fragment as both connection and failure listener. connect()
     * is called from setUserVisibleHint, requestLocation, onConnectionFailed and onActivityResult,
     * and onDestroy disconnects it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Latest fix, set by onLocationChanged and by getLastLocation in requestLocation(true). It is
     * never cleared, so a later apply of the nearby filter reuses it through messageHandler
     * instead of asking for a new fix.
     */
    private Location lastLocation;
    /**
     * One-shot guard: only the first visible hint while added calls connect(). Nothing in this
     * class sets it back to false.
     */
    private boolean locationRequested = false;
    /**
     * Created by startLocationUpdates and handed to requestLocationUpdates by
     * requestLocation(false).
     */
    private LocationRequest locationRequest;

    private RecyclerView recyclerView;
    private FloatingActionButton filterButton;
    private ProgressBar loader;
    private RelativeLayout nearbyCountLayout;
    private TextView nearbyCountText;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private FilterDialog filterDialog;

    /**
     * Shared by both load tasks and given to each new MerchantListAdapter. Loads that replace the
     * list clear it first; later pages go through merchantAdapter.addMerchants instead.
     */
    private ArrayList<Merchant> merchants = new ArrayList<>();
    /**
     * Set only by a refreshing MerchantLoadTask. Page loads append through this reference;
     * NearbyMerchantLoadTask builds its own adapter and does not store it here.
     */
    private MerchantListAdapter merchantAdapter;

    /**
     * Page number sent to getMerchants. The refreshing MerchantLoadTask constructor resets it to
     * 1, and the endless scroll listener overwrites it before each page load.
     */
    private int page = 1;
    /**
     * Static, so it is shared by every instance and by ErrorDialogFragment, which clears it on
     * dismiss.
     */
    private static boolean errorDialogShown;
    /**
     * Taken from AppManager in onCreate and used only when AppConfig.useErrorCallback() is true,
     * in place of the failure and no-connection screens.
     */
    private SdkManager errorReporter;

    /**
     * Selection state is static, so it outlives a fragment instance, and FilterDialog reads and
     * writes it directly. onDestroy resets all of it.
     */
    private static String selectedLocationId = "";
    private static String selectedLocationLabel = "";
    private static String selectedCategoryId = "";
    private static String selectedCategoryLabel = "";

    /**
     * Id of the nearby option. messageHandler and the swipe refresh compare selectedLocationId
     * with it to choose the nearby or the filtered load, and it is the id of the first location
     * option.
     */
    private static String nearbyFilterId = "FILTER_NEARBY";

    /**
     * Sent to MerchantFilterActvity as the filter type extra and compared again in
     * applyFilterSelection when the picker's result comes back.
     */
    public static int filterTypeLocation = 1;
    public static int filterTypeCategory = 2;

    /**
     * Null means the options are not loaded yet. When filled it holds the nearby option, then the
     * all-locations option with an empty id, then the loaded locations in priority order.
     */
    private static ArrayList<FilterOption> locationFilterItems;
    /**
     * Null until loaded; when filled the all-categories option with an empty id comes first,
     * followed by the loaded categories in server order.
     */
    private static ArrayList<CategoryFilterItem> categoryFilterItems;

    /**
     * Receives the apply message from FilterDialog, either through its constructor or, after
     * recreation, found again from the parent fragment.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 300 is the only one acted on; FilterDialog's apply button is its only sender
            // in this class, and any other message is ignored.
            if (msg.what == 300){
                // The nearby choice reuses any fix already held; any other location id starts a
                // filtered load from page 1 that replaces the list.
                if (nearbyFilterId.equals(selectedLocationId)) {
                    // Without a fix yet, the location flow is started and loads once a fix arrives.
                    if (lastLocation != null)
                        new NearbyMerchantLoadTask().execute();
                    else
                        requestLocation(false);
                } else
                    new MerchantLoadTask(true).execute();
            }
        }

    };


    /**
     * With force true it reads the fused provider's cached fix and loads from it at once; with
     * false it subscribes for updates if connected or connects, which leads back through
     * onConnected and the settings check. onLocationChanged calls it with true when a delivered
     * fix is null.
     */
    private void requestLocation(boolean force){

        // Permission is requested only when neither fine nor coarse is granted. Request code 108
        // is handled in onRequestPermissionsResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
             requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 108);
        else {
            if (force){
                // The cached fix can be null, for example when no fix has been taken yet, which
                // leads to the failure text below.
                lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (lastLocation != null)
                    new NearbyMerchantLoadTask().execute();
                else {

                    // The list is hidden but the filter button is shown, so the user can still
                    // switch to a named location that needs no fix.
                    emptyText.setText(getString(StringResources.text_failed_getting_location));

                    loader.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    nearbyCountLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);

                    filterButton.show();
                }

            } else{
                // A connected client subscribes with this fragment as listener; onLocationChanged
                // then stops the updates after the first non-null fix.
                if (googleApiClient.isConnected())
                    com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                else
                    googleApiClient.connect();
            }
        }
    }

    /**
     * Passes the Play services error code through fragment arguments, which survive recreation, so
     * ErrorDialogFragment can build the same dialog again.
     */
    private void showErrorDialog(int code){

        ErrorDialogFragment dialog = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putInt("dialog_error", code);
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), "errordialog");

    }

    /**
     * Static nested class with a public no-argument constructor, so the fragment framework can
     * create it again after a configuration change.
     */
    public static class ErrorDialogFragment extends androidx.fragment.app.DialogFragment {

        public ErrorDialogFragment(){}

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The code comes from the arguments set by showErrorDialog, and the dialog itself is
            // built by GoogleApiAvailability.
            int errorCode = getArguments().getInt("dialog_error");
            // Request code 1001 matches the case in onActivityResult that clears errorDialogShown and
            // reconnects.
            return com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 1001);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the static flag lets the next onConnectionFailed show a resolution or
            // dialog again.
            errorDialogShown = false;
        }

    }

    /**
     * Removes this fragment as listener only while connected; with no client or a disconnected one
     * it does nothing.
     */
    private void stopLocationUpdates(){

        if (googleApiClient != null) {
            if (googleApiClient.isConnected())
                com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }

    }

    /**
     * Each call builds a fresh request, replacing the previous one, and asks the settings API
     * whether the device can serve it; the asynchronous result decides whether updates start.
     */
    private void startLocationUpdates() {

        locationRequest = new LocationRequest();
        // A 500 ms interval is requested, but onLocationChanged stops updates after the first
        // non-null fix, so in practice a single quick fix is used.
        locationRequest.setInterval(500);
        locationRequest.setFastestInterval(500);
        // Priority 100 is the high-accuracy value of the location library.
        locationRequest.setPriority(100);

        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {

                    @Override
                    public void onResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
                        Status status = locationSettingsResult.getStatus();
                        locationSettingsResult.getLocationSettingsStates();

                        // Only three status codes are handled; any other code passes through the
                        // switch with no log and no change on screen.
                        switch (status.getStatusCode()){

                            case 8502:
                                // Settings cannot be changed here, so the code only logs and
                                // requests no location.
                                Log.d("DEVLOG", "onResult: SETTINGS_CHANGE_UNAVAILABLE");
                                break;

                            case 6:
                                try {
                                    // Request code 210 returns in onActivityResult, which restarts this method
                                    // on RESULT_OK and shows the denied-location message
                                    // otherwise. If the intent cannot be sent, the screen stays
                                    // unchanged.
                                    MerchantFragment.this.startIntentSenderForResult(status.getResolution().getIntentSender(), 210, null, 0, 0, 0, null);
                                }catch (IntentSender.SendIntentException e){
                                    //Nothing to do
                                }
                                break;

                            case 0:
                                // Settings already satisfy the request, so requestLocation(false)
                                // subscribes, or connects when the client is not connected.
                                requestLocation(false);
                                break;

                        }
                    }
                });
    }

    /**
     * Plain factory that sets no arguments; all state comes from statics and lifecycle callbacks.
     */
    public static MerchantFragment newInstance(){

        return new MerchantFragment();
    }

    /**
     * Binds the views, wires the filter button and swipe refresh, and resets the location choice
     * to nearby. No load starts here; the first one comes from the visibility and location
     * callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.dimo_fragment_merchant, container, false);

        loader = (ProgressBar) view.findViewById(ResourceIds.fragment_merchant_loader);
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.fragment_merchant_recycler_view);
        filterButton = (FloatingActionButton) view.findViewById(ResourceIds.fragment_merchant_btn_filter);
        nearbyCountLayout = (RelativeLayout) view.findViewById(ResourceIds.fragment_merchant_nearby_count_layout);
        nearbyCountText = (TextView) view.findViewById(ResourceIds.fragment_merchant_txt_nearby_count);
        emptyText = (TextView) view.findViewById(ResourceIds.fragment_merchant_txt_empty);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(ResourceIds.swiperefresh);

        // Hidden until a load finishes or a failure path shows it, so the filter cannot be opened
        // during the first load.
        filterButton.hide();
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One dialog per fragment instance is reused across openings; its onCreateView
                // runs again on each show and rebinds the pending choices.
                if (filterDialog == null)
                    filterDialog = new FilterDialog(messageHandler);

                filterDialog.show(getChildFragmentManager(), "DIALOG_FILTER");
            }
        });

        // Each new view starts in nearby mode even if the statics still hold another location id
        // from the dialog; the labels are left as they are.
        selectedLocationId = nearbyFilterId;

        swipeRefresh.setSize(1);
        swipeRefresh.setColorSchemeResources(ColorIds.paybyqr_colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Same choice as messageHandler, but in nearby mode it always asks for a new fix
                // instead of reusing lastLocation.
                if (nearbyFilterId.equals(selectedLocationId))
                    requestLocation(false);
                else
                    new MerchantLoadTask(true).execute();


                // The pull indicator is stopped at once; the load tasks show their own loader, so
                // the indicator does not follow the request.
                swipeRefresh.setRefreshing(false);

            }
        });

        return view;
    }

    /**
     * Gets the error reporter and builds the Play services client with the location API only. The
     * null check keeps an existing client if this runs again on the same instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorReporter = AppManager.getSdkManager();

        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(com.google.android.gms.location.LocationServices.API);
            googleApiClient = builder.build();
        }

    }

    @Override
    public void onDestroy() {

        // The client is disconnected before the statics are reset; the cleared option lists make
        // the next FilterDialog load them again.
        googleApiClient.disconnect();
        locationFilterItems = null;
        categoryFilterItems = null;
        selectedLocationId = "";
        selectedCategoryId = "";
        selectedLocationLabel = "";
        selectedCategoryLabel = "";
        // No code in this class assigns nearbyFilterId elsewhere, so this writes back the value it
        // already holds.
        nearbyFilterId = "FILTER_NEARBY";

        super.onDestroy();
    }

    /**
     * Connects only when the fragment is attached and visible, and only the first time. A hint
     * that arrives before attach does nothing, and a later visible hint after attach connects.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isAdded()){
            if (isVisibleToUser) {
                if (!locationRequested){
                    googleApiClient.connect();
                    locationRequested = true;
                }
            }

        }

    }

    /**
     * Handles request 108 only; the first result belongs to fine location, the only permission
     * these requests ask for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){

            case 108:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // On grant it goes straight to the settings check rather than back through
                    // onConnected.
                    startLocationUpdates();
                } else {

                    // On denial an info dialog appears first; only when the user closes it does
                    // the screen switch to the denied message with the filter button shown.
                    AppUtils.showConfirmDialog(getContext(), getString(StringResources.alertdialog_title_info),
                            getString(StringResources.alertdialog_message_permission_denied_location, getString(StringResources.text_location)),
                            getString(StringResources.alertdialog_posBtn_close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    emptyText.setText(getString(StringResources.alertdialog_message_permission_denied_location, getString(StringResources.text_location)));

                                    loader.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    nearbyCountLayout.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);

                                    filterButton.show();
                                }
                            },
                            null, null);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Location listener callback. A non-null fix is stored, stops further updates and starts the
     * nearby load; a null fix falls back to the cached last location through
     * requestLocation(true).
     */
    @Override
    public void onLocationChanged(Location location) {

        lastLocation = location;
        if (lastLocation != null){

            // Coordinates are logged only when AppConfig reports a debug build.
            if (AppConfig.isDebug())
                Log.d("DEVLOG", "Lat: " + String.valueOf(lastLocation.getLatitude()) + "\nLong: " + String.valueOf(lastLocation.getLongitude()));

            stopLocationUpdates();
            new NearbyMerchantLoadTask().execute();

        } else
            requestLocation(true);

    }

    /**
     * Runs after every successful connect. Missing fine permission leads to request 108, and the
     * answer continues in onRequestPermissionsResult.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 108);
        else
            startLocationUpdates();
    }

    /**
     * A suspended connection changes nothing on screen and starts no reconnect here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Logs the failure, shows the Play services failure text with the result's message appended,
     * and then tries at most one resolution or error dialog.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

        Log.d("DEVLOG", "Error Code: " + connectionResult.getErrorCode());
        Log.d("DEVLOG", "Error Message: " + connectionResult.getErrorMessage());
        Log.d("DEVLOG", "Has Resolution: " + connectionResult.hasResolution());

        emptyText.setText(getString(StringResources.text_play_service_failed) + connectionResult.getErrorMessage());

        loader.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        nearbyCountLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        filterButton.show();


        // The screen shows the failure before this guard, so every failure updates it. The static
        // flag keeps at most one resolution or error dialog up. The flag is cleared when
        // ErrorDialogFragment is dismissed and in onActivityResult for request 1001.
        if (errorDialogShown)
            return;

        // A result with a resolution starts its intent; one without shows the Play services error
        // dialog for its code.
        if (connectionResult.hasResolution()){
            try{

                // Set before starting the resolution, whose result comes back to onActivityResult as 1001.
                errorDialogShown = true;
                connectionResult.startResolutionForResult(getActivity(), 1001);

            }catch (IntentSender.SendIntentException e){
                // If the resolution intent cannot be sent, the client tries to connect again. The
                // flag stays true, so another failure only updates the screen text.
                googleApiClient.connect();
            }
        } else {
            // The dialog also uses 1001 as its request code, so both routes end in the same case
            // of onActivityResult.
            showErrorDialog(connectionResult.getErrorCode());
            // Set after the dialog is shown; ErrorDialogFragment.onDismiss sets it back to false.
            errorDialogShown = true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 210 is the settings resolution started in startLocationUpdates, and 1001 is the
        // Play services resolution or error dialog.
        switch (requestCode){

            case 210:
                // On RESULT_OK the settings check runs again; any other result shows the
                // denied-location message and hides the list.
                if (resultCode == Activity.RESULT_OK)
                    startLocationUpdates();
                else {

                    emptyText.setText(getString(StringResources.alertdialog_message_permission_denied_location, getString(StringResources.text_location)));

                    loader.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    nearbyCountLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    filterButton.show();
                }


                break;

            case 1001:
                // The flag is cleared whatever the result, so a later failure can prompt again.
                errorDialogShown = false;

                if (resultCode == Activity.RESULT_OK){
                    // Reconnects only on RESULT_OK and only when the client is neither connecting
                    // nor connected, so no second connect is started.
                    if (!googleApiClient.isConnecting() && !googleApiClient.isConnected())
                        googleApiClient.connect();
                }
                break;

        }
    }

    /**
     * Bottom sheet that keeps the user's picks as pending values apart from the committed static
     * selection. Picks come from MerchantFilterActvity; apply commits them and notifies the
     * fragment through resultHandler.
     */
    @SuppressLint("ValidFragment")
    public static class FilterDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

        /**
         * Set by the one-argument constructor, or from the parent MerchantFragment in onCreateView
         * when the dialog was created through the no-argument constructor.
         */
        private Handler resultHandler;

        private ProgressBar locationLoader;
        private ProgressBar categoryLoader;
        private RelativeLayout locationButton;
        private RelativeLayout categoryButton;
        private TextView selectedLocationText;
        private TextView selectedCategoryText;
        private Button applyButton;

        /**
         * The four pending fields stay null until the matching bind method runs; apply commits
         * only the fields that are non-null.
         */
        private String pendingLocationId;
        private String pendingLocationLabel;
        private String pendingCategoryId;
        private String pendingCategoryLabel;

        /**
         * Copies the committed location into pending, shows its label, swaps the loader for the
         * row, flags the option whose id matches, and wires the row to open the picker. It needs
         * locationFilterItems to be non-null.
         */
        private void bindLocationSelection(){

            pendingLocationId = selectedLocationId;
            pendingLocationLabel = selectedLocationLabel;

            selectedLocationText.setText(pendingLocationLabel);
            locationLoader.setVisibility(View.GONE);
            locationButton.setVisibility(View.VISIBLE);

            // Any unapplied pick left from an earlier opening is discarded here, because the flags
            // are rebuilt from the committed id.
            for (int i = 0; i < locationFilterItems.size(); i++){
                if (pendingLocationId.equals(locationFilterItems.get(i).id))
                    locationFilterItems.get(i).selected = true;
                else
                    locationFilterItems.get(i).selected = false;

            }

            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent filterActivity = new Intent(getContext(), MerchantFilterActvity.class);
                    // The picker gets the filter type and the option list itself, with its
                    // selected flags, and its result returns to this dialog's onActivityResult
                    // under request 1002.
                    filterActivity.putExtra("com.mivivel.PayByQR.intent.extra.filterType", filterTypeLocation);
                    filterActivity.putParcelableArrayListExtra("com.mivivel.PayByQR.intent.extra.filterDatas", locationFilterItems);
                    startActivityForResult(filterActivity, 1002);
                }
            });

        }

        /**
         * Same steps as bindLocationSelection, for the category option list and its row.
         */
        private void bindCategorySelection(){

            pendingCategoryId = selectedCategoryId;
            pendingCategoryLabel = selectedCategoryLabel;

            selectedCategoryText.setText(pendingCategoryLabel);
            categoryLoader.setVisibility(View.GONE);
            categoryButton.setVisibility(View.VISIBLE);

            for (int i = 0; i < categoryFilterItems.size(); i++){
                if (pendingCategoryId.equals(categoryFilterItems.get(i).id))
                    categoryFilterItems.get(i).selected = true;
                else
                    categoryFilterItems.get(i).selected = false;
            }

            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent filterActivity = new Intent(getContext(), MerchantFilterActvity.class);
                    filterActivity.putExtra("com.mivivel.PayByQR.intent.extra.filterType", filterTypeCategory);
                    filterActivity.putParcelableArrayListExtra("com.mivivel.PayByQR.intent.extra.filterDatas", categoryFilterItems);
                    startActivityForResult(filterActivity, 1002);
                }
            });
        }

        /**
         * Fetches the raw location JSON off the UI thread and parses it in onPostExecute on the UI
         * thread.
         */
        private class LocationLoadTask extends AsyncTask<Void,Void,String> {

            public LocationLoadTask(){}

            @Override
            protected void onPreExecute() {
                locationLoader.setVisibility(View.VISIBLE);
                locationButton.setVisibility(View.GONE);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                return ApiClient.getLocations(getContext());
            }

            @Override
            protected void onPostExecute(String result) {

                // A null result, a parse failure and an empty array all hide both loader and row.
                // The pending location then stays null, and apply keeps the committed location.
                if (result != null){

                    try {

                        Gson jsonMapper = new Gson();
                        JSONArray jsonArray = new JSONArray(result);

                        if (jsonArray.length() > 0){

                            // The list is reused rather than replaced. Only onDestroy of the fragment
                            // sets it back to null, which makes the next dialog reload it.
                            if (locationFilterItems == null)
                                locationFilterItems = new ArrayList<>();
                            else
                                locationFilterItems.clear();

                            // The nearby option is listed first and flagged, and the committed
                            // location is reset to nearby, so a reload overrides any earlier
                            // location choice.
                            FilterOption nearby = new FilterOption();
                            nearby.label = getString(StringResources.text_filter_nearby_location);
                            nearby.id = nearbyFilterId;
                            nearby.selected = true;
                            locationFilterItems.add(nearby);
                            selectedLocationId = nearbyFilterId;
                            selectedLocationLabel = getString(StringResources.text_filter_nearby_location);

                            // The all-locations option carries an empty id, which is the location
                            // id MerchantLoadTask sends when it is chosen.
                            FilterOption all = new FilterOption();
                            all.label = getString(StringResources.text_filter_all_location);
                            all.id = "";
                            all.selected = false;
                            locationFilterItems.add(all);

                            // Parsed into a separate list first, so the items can be copied into
                            // locationFilterItems in a new order.
                            ArrayList<FilterOption> loaded = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++)
                                loaded.add(jsonMapper.fromJson(jsonArray.get(i).toString(), FilterOption.class));

                            // Items whose lowercased label contains the first name come first,
                            // then those matching each following name in turn, then the rest, each
                            // group in server order. Example: server order [X, "Bogor A", "Kota
                            // Jakarta"] becomes nearby, all, "Kota Jakarta", "Bogor A", X.
                            if (loaded.size() > 0){

                                //JAKARTA PRIORITY -------

                                for (int i = 0; i < loaded.size(); i++){

                                    // The test is a case-insensitive substring match, so a label
                                    // with the name anywhere in it belongs to this group.
                                    if (loaded.get(i).label.toLowerCase().contains("jakarta"))
                                        locationFilterItems.add(loaded.get(i));

                                }

                                //BOGOR PRIORITY -------

                                for (int i = 0; i < loaded.size(); i++){

                                    if (loaded.get(i).label.toLowerCase().contains("bogor"))
                                        locationFilterItems.add(loaded.get(i));

                                }

                                //DEPOK PRIORITY -------

                                for (int i = 0; i < loaded.size(); i++){

                                    if (loaded.get(i).label.toLowerCase().contains("depok"))
                                        locationFilterItems.add(loaded.get(i));

                                }

                                //TANGERANG PRIORITY -------

                                for (int i = 0; i < loaded.size(); i++){

                                    if (loaded.get(i).label.toLowerCase().contains("tangerang"))
                                        locationFilterItems.add(loaded.get(i));

                                }

                                //BEKASI PRIORITY -------

                                for (int i = 0; i < loaded.size(); i++){

                                    if (loaded.get(i).label.toLowerCase().contains("bekasi"))
                                        locationFilterItems.add(loaded.get(i));

                                }

                                //OTHERS -------

                                for (int i = 0; i < loaded.size(); i++){

                                    // The remaining group takes labels that contain none of the
                                    // five names, so a label matching exactly one name is listed
                                    // only once.
                                    String param = loaded.get(i).label.toLowerCase();
                                    if (!param.contains("jakarta") &&
                                        !param.contains("bogor") &&
                                        !param.contains("depok") &&
                                        !param.contains("tangerang") &&
                                        !param.contains("bekasi"))
                                        locationFilterItems.add(loaded.get(i));

                                }

                            }

                            // Binding after the list is filled makes pending pick up the nearby
                            // selection just committed above.
                            bindLocationSelection();

                        } else {
                            // An empty array leaves the list in its earlier state but hides the
                            // row, so no location can be picked in this opening.
                            locationLoader.setVisibility(View.GONE);
                            locationButton.setVisibility(View.GONE);
                        }

                    } catch (Exception e){
                        locationLoader.setVisibility(View.GONE);
                        locationButton.setVisibility(View.GONE);
                    }

                } else {
                    locationLoader.setVisibility(View.GONE);
                    locationButton.setVisibility(View.GONE);
                }


            }

        }

        /**
         * Same loading pattern as LocationLoadTask but for categories, with no reordering.
         */
        private class CategoryLoadTask extends AsyncTask<Void,Void,String>{

            public CategoryLoadTask(){}

            @Override
            protected void onPreExecute() {

                categoryLoader.setVisibility(View.VISIBLE);
                categoryButton.setVisibility(View.GONE);

                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                return ApiClient.getCategories(getContext());
            }

            @Override
            protected void onPostExecute(String result) {

                if (result != null){

                    try {

                        Gson jsonMapper = new Gson();
                        JSONArray jsonArray = new JSONArray(result);

                        if (jsonArray.length() > 0){

                            if (categoryFilterItems == null)
                                categoryFilterItems = new ArrayList<>();
                            else
                                categoryFilterItems.clear();

                            // The all-categories option is first and flagged, and the committed
                            // category is reset to it whenever the list loads.
                            CategoryFilterItem all = new CategoryFilterItem();
                            all.label = getString(StringResources.text_filter_all_category);
                            all.id = "";
                            all.selected = true;
                            categoryFilterItems.add(all);
                            // An empty category id is also what NearbyMerchantLoadTask tests to
                            // leave the category label out of its count text.
                            selectedCategoryId = "";
                            selectedCategoryLabel = getString(StringResources.text_filter_all_category);

                            // Each element is mapped straight to CategoryFilterItem, keeping the
                            // server's order after the all-categories option.
                            for (int i = 0; i < jsonArray.length(); i++)
                                categoryFilterItems.add(jsonMapper.fromJson(jsonArray.get(i).toString(), CategoryFilterItem.class));

                            bindCategorySelection();

                        } else {
                            // An empty array hides the category row, leaving the pending category
                            // null so apply keeps the committed one.
                            categoryLoader.setVisibility(View.GONE);
                            categoryButton.setVisibility(View.GONE);
                        }


                    } catch (Exception e){
                        categoryLoader.setVisibility(View.GONE);
                        categoryButton.setVisibility(View.GONE);
                    }

                } else {
                    categoryLoader.setVisibility(View.GONE);
                    categoryButton.setVisibility(View.GONE);
                }

            }

        }

        /**
         * Used by MerchantFragment, which passes its messageHandler.
         */
        public FilterDialog(Handler resultHandler){
            this.resultHandler = resultHandler;
        }

        /**
         * No-argument constructor for recreation by the framework; resultHandler is then found in
         * onCreateView.
         */
        public FilterDialog(){}

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

            View view = layoutInflater.inflate(LayoutRes.dimo_dialog_filter, viewGroup);

            // Only possible when the dialog is a child of MerchantFragment, which is how
            // MerchantFragment shows it through its child fragment manager.
            if (resultHandler == null && getParentFragment() instanceof MerchantFragment)
                resultHandler = ((MerchantFragment) getParentFragment()).messageHandler;

            applyButton = (Button) view.findViewById(ResourceIds.dialog_filter_btn_apply);
            locationLoader = (ProgressBar) view.findViewById(ResourceIds.dialog_filter_location_loader);
            categoryLoader = (ProgressBar) view.findViewById(ResourceIds.dialog_filter_category_loader);
            locationButton = (RelativeLayout) view.findViewById(ResourceIds.dialog_filter_btn_select_location);
            categoryButton = (RelativeLayout) view.findViewById(ResourceIds.dialog_filter_btn_select_category);
            selectedLocationText = (TextView) view.findViewById(ResourceIds.dialog_filter_selected_location);
            selectedCategoryText = (TextView) view.findViewById(ResourceIds.dialog_filter_selected_category);

            // Commits the pending picks, posts message 300 and closes the sheet.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-derives the selected flags from the pending ids, so each list ends with
                    // at most one flagged item. A list that is not loaded, or whose pending id
                    // was never set by its bind method, is skipped and its committed choice kept.
                    if (locationFilterItems != null && pendingLocationId != null)
                    for (int i = 0; i < locationFilterItems.size(); i++){
                        // Flags are set from the pending id, so a list holds the picked option's
                        // flag even if the picker was closed without a result.
                        if (pendingLocationId.equals(locationFilterItems.get(i).id))
                            locationFilterItems.get(i).selected = true;
                        else
                            locationFilterItems.get(i).selected = false;
                    }

                    if (categoryFilterItems != null && pendingCategoryId != null)
                    for (int i = 0; i < categoryFilterItems.size(); i++){
                        if (pendingCategoryId.equals(categoryFilterItems.get(i).id))
                            categoryFilterItems.get(i).selected = true;
                        else
                            categoryFilterItems.get(i).selected = false;
                    }

                    // Ids and labels are committed together so the count texts of the load tasks
                    // show the label of the same option.
                    if (pendingLocationId != null) {
                        selectedLocationId = pendingLocationId;
                        selectedLocationLabel = pendingLocationLabel;
                    }
                    if (pendingCategoryId != null) {
                        selectedCategoryId = pendingCategoryId;
                        selectedCategoryLabel = pendingCategoryLabel;
                    }

                    if (AppConfig.isDebug())
                        Log.d("DEVLOG", "btnApply onClick: " + selectedLocationId + " | " + selectedCategoryId);

                    // The handler reads the statics just written to choose between the nearby and
                    // the filtered load.
                    Message message = resultHandler.obtainMessage(300);
                    resultHandler.sendMessage(message);

                    dismiss();
                }
            });

            // Each list is loaded once and kept in the statics; later openings bind from the
            // cached list.
            if (locationFilterItems == null)
                new LocationLoadTask().execute();
            else
                bindLocationSelection();

            if (categoryFilterItems == null)
                new CategoryLoadTask().execute();
            else
                bindCategorySelection();

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request 1002 is the picker started by either row; both rows use the same code and
            // the type extra tells them apart.
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 1002){
                if (resultCode == Activity.RESULT_OK){
                    // The isAdded check keeps a detached dialog from updating its views.
                    if (isAdded()){

                        // Missing extras fall back to -1; a type of -1 matches neither branch in
                        // applyFilterSelection, so nothing changes.
                        int filterType = data.getIntExtra("com.mivivel.PayByQR.intent.extra.filterType", -1);
                        int filterPosition = data.getIntExtra("com.mivivel.PayByQR.intent.extra.filterPosition", -1);
                        String filterSelectedId = data.getStringExtra("com.mivivel.PayByQR.intent.extra.filterSelectedID");
                        String filterSelectedLabel = data.getStringExtra("com.mivivel.PayByQR.intent.extra.filterSelectedLabel");

                        applyFilterSelection(filterType, filterPosition, filterSelectedId, filterSelectedLabel);

                    }

                }
            }
        }

        /**
         * Changes only the pending pick, the option flags and the shown label; the static
         * selection changes only on apply. Example: picking position 3 in the location list clears
         * every flag, sets index 3 and shows its label.
         */
        public void applyFilterSelection(int filterType, int filterPosition, String filterSelectedId, String filterSelectedLabel){

            if (filterTypeLocation == filterType){
                for (int i = 0; i < locationFilterItems.size(); i++)
                    locationFilterItems.get(i).selected = false;

                // filterPosition indexes the same list that was sent to the picker, so the
                // picker's position must refer to that order.
                locationFilterItems.get(filterPosition).selected = true;
                pendingLocationId = filterSelectedId;
                pendingLocationLabel = filterSelectedLabel;
                selectedLocationText.setText(filterSelectedLabel);

            } else if (filterTypeCategory == filterType){
                for (int i = 0; i < categoryFilterItems.size(); i++)
                    categoryFilterItems.get(i).selected = false;

                // Same steps as the location branch, on the category list.
                categoryFilterItems.get(filterPosition).selected = true;
                pendingCategoryId = filterSelectedId;
                pendingCategoryLabel = filterSelectedLabel;
                selectedCategoryText.setText(filterSelectedLabel);

            }
        }

    }

    /**
     * Loads the filtered merchant list from the statics and page. With refresh it replaces the
     * list and rebuilds the RecyclerView; without it, it appends one page through the adapter.
     */
    private class MerchantLoadTask extends AsyncTask<Void,Void,String>{

        private boolean refresh;

        public MerchantLoadTask(boolean refresh){
            this.refresh = refresh;
            // The reset happens in the constructor, before execute, so doInBackground reads page 1
            // for every refresh.
            if (this.refresh) page = 1;
        }

        /**
         * Opens FailedActivity with the header and detail; errorType is sent as an extra and also
         * used as the request code.
         */
        private void showFailedScreen(String header, String message, int errorType){
            Intent failedIntent = new Intent(getContext(), FailedActivity.class);
            failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.errorHeader", header);
            failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.errorDetail", message);
            failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.requestCode", errorType);
            startActivityForResult(failedIntent, errorType);
            getActivity().overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
        }

        /**
         * Opens NoConnectionActivity with request code 201.
         */
        private void showNoConnectionScreen(){
            Intent noConnectionIntent = new Intent(getContext(), NoConnectionActivity.class);
            startActivityForResult(noConnectionIntent, 201);
            getActivity().overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
        }

        @Override
        protected void onPreExecute() {
            // Only a refresh shows the full loading state; a page load leaves the current list on
            // screen.
            if (refresh) {
                loader.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                nearbyCountLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                filterButton.hide();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the static selection and page on the worker thread at run time, with an empty
            // string as the fourth argument.
            return ApiClient.getMerchants(getContext(), selectedLocationId, selectedCategoryId, "", page);
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null){
                try {

                    Gson jsonMapper = new Gson();
                    JSONArray jsonArray = new JSONArray(result);

                    // An empty array shows the empty text on refresh; on a page load nothing
                    // changes, so no rows are added.
                    if (jsonArray.length() > 0){

                        if (refresh) {

                            merchants.clear();
                            for (int i = 0; i < jsonArray.length(); i++)
                                merchants.add(jsonMapper.fromJson(jsonArray.get(i).toString(), Merchant.class));

                            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            // The listener's page number replaces page before each non-refresh
                            // task, so getMerchants is called for that page.
                            recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
                                @Override
                                public void onLoadMore(int page, int totalItemsCount) {
                                    MerchantFragment.this.page = page;
                                    new MerchantLoadTask(false).execute();
                                }
                            });
                            recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), DrawableIds.list_divider));

                            // The adapter is kept in merchantAdapter so later page loads can
                            // append to it.
                            merchantAdapter = new MerchantListAdapter(getActivity(), merchants);
                            recyclerView.setAdapter(merchantAdapter);

                            // The info row shows the committed category and location labels.
                            nearbyCountText.setText(getString(StringResources.text_filtered_merchant_info, selectedCategoryLabel, selectedLocationLabel));
                            loader.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            nearbyCountLayout.setVisibility(View.VISIBLE);
                            filterButton.show();

                        } else {

                            ArrayList<Merchant> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++)
                                list.add(jsonMapper.fromJson(jsonArray.get(i).toString(), Merchant.class));

                            // Appending needs merchantAdapter from an earlier refresh in this
                            // fragment.
                            merchantAdapter.addMerchants(list);
                        }

                    } else {

                        if (refresh){
                            emptyText.setText(getString(StringResources.text_filtered_merchant_empty));
                            loader.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nearbyCountLayout.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            filterButton.show();
                        }

                    }

                } catch (Exception e){

                    // A JSON parse failure is either reported with code 14 or shown on the failure
                    // screen with request code 203, depending on AppConfig.
                    if (AppConfig.useErrorCallback())
                        errorReporter.reportError(getContext(), 14,
                                getString(StringResources.error_JSON_parser), null);
                    else
                        showFailedScreen(getString(StringResources.error_connection_header),
                                getString(StringResources.error_JSON_parser),
                                203);

                }
            } else {
                // A null response is treated as a connection failure: reported with code 11, or
                // the no-connection screen is opened.
                if (AppConfig.useErrorCallback())
                    errorReporter.reportError(getContext(), 11,
                            getString(StringResources.error_connection_message) + " " + getString(StringResources.error_connection_detail), null);
                else
                    showNoConnectionScreen();

            }

        }

    }

    /**
     * Loads merchants near lastLocation for the committed category in one request, with no paging,
     * and shows them sorted by distance.
     */
    private class NearbyMerchantLoadTask extends AsyncTask<Void,Void,String> {

        public NearbyMerchantLoadTask(){}

        private void showFailedScreen(String header, String message, int errorType){
            Intent failedIntent = new Intent(getContext(), FailedActivity.class);
            failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.errorHeader", header);
            failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.errorDetail", message);
            failedIntent.putExtra("com.mivivel.PayByQR.intent.extra.requestCode", errorType);
            startActivityForResult(failedIntent, errorType);
            getActivity().overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
        }

        private void showNoConnectionScreen(){
            Intent noConnectionIntent = new Intent(getContext(), NoConnectionActivity.class);
            startActivityForResult(noConnectionIntent, 201);
            getActivity().overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
        }

        @Override
        protected void onPreExecute() {

            // Always shows the full loading state, since every nearby load replaces the list.
            loader.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            nearbyCountLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            filterButton.hide();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads lastLocation on the worker thread and dereferences it, so it must be non-null
            // before execute. The paths through requestLocation and onLocationChanged start this task only after a
            // non-null fix.
            return ApiClient.getNearbyMerchants(getContext(), lastLocation.getLatitude(), lastLocation.getLongitude(), selectedCategoryId);
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null){
                try {

                    Gson jsonMapper = new Gson();
                    JSONArray jsonArray = new JSONArray(result);

                    if (jsonArray.length() > 0){

                        merchants.clear();
                        for (int i = 0; i < jsonArray.length(); i++)
                            merchants.add(jsonMapper.fromJson(jsonArray.get(i).toString(), Merchant.class));

                        // Closest merchants first
                        Collections.sort(merchants, new Comparator<Merchant>() {
                            @Override
                            public int compare(Merchant lhs, Merchant rhs) {
                                // Ascending by distance; for example 2.5, 0.8 and 1.2 are shown as
                                // 0.8, 1.2, 2.5.
                                return Double.compare(lhs.distance, rhs.distance);
                            }
                        });

                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), DrawableIds.list_divider));

                        // A local adapter; merchantAdapter is not updated, so paging by
                        // MerchantLoadTask relies on its own refresh.
                        MerchantListAdapter adapter = new MerchantListAdapter(getActivity(), merchants);
                        recyclerView.setAdapter(adapter);

                        loader.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);

                        // The category label and a trailing space are added only when a non-empty
                        // category id is committed; for example 12 merchants with category "Food"
                        // give the arguments "12" and "Food ".
                        String nearbyText = "";
                        if (selectedCategoryId != null && selectedCategoryId.length() > 0)
                            nearbyText += selectedCategoryLabel + " ";

                        nearbyCountText.setText(getString(StringResources.text_nearby_merchant_count, merchants.size() + "", nearbyText));
                        nearbyCountLayout.setVisibility(View.VISIBLE);

                        filterButton.show();

                    } else {
                        // An empty array shows the nearby empty message and leaves the filter
                        // button shown so another filter can be chosen.
                        emptyText.setText(getString(StringResources.text_nearby_merchant_empty));
                        loader.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        nearbyCountLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);

                        filterButton.show();
                    }


                } catch (Exception e){

                    // Failures are handled as in MerchantLoadTask: code 14 or request code 203 for
                    // parse errors.
                    if (AppConfig.useErrorCallback())
                        errorReporter.reportError(getContext(), 14,
                                getString(StringResources.error_JSON_parser), null);
                    else
                        showFailedScreen(getString(StringResources.error_connection_header),
                                getString(StringResources.error_JSON_parser),
                                203);

                }
            } else {

                // A null response is reported with code 11 or opens the no-connection screen with
                // request code 201.
                if (AppConfig.useErrorCallback())
                    errorReporter.reportError(getContext(), 11,
                            getString(StringResources.error_connection_message) + " " + getString(StringResources.error_connection_detail), null);
                else
                    showNoConnectionScreen();
            }

        }

    }

}
