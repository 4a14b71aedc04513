/*
 * Shows a paged list of loyalty programs fetched from the server in a RecyclerView, with a loader
 * and an empty-state text. onCreateView finds the views and starts a refreshing LoadPromosTask,
 * which fetches page currentPage in the background and then, on the UI thread, parses the JSON
 * reply with Gson into LoyaltyProgram objects. A refresh replaces the list, builds a new adapter
 * and attaches an endless-scroll listener, and that listener starts non-refreshing tasks whose
 * pages are appended through the adapter. currentPage and totalPages are shared by the tasks and
 * the listener. Failures go either to the SDK manager's error callback or to an error screen, as
 * AppConfig selects.
 */
package com.mivivel.PayByQR.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppConfig;
import app.res.AppManager;
import app.res.AnimIds;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.SdkManager;
import app.res.StringResources;
import app.res.model.LoyaltyProgram;
import app.ui.ApiClient;
import app.ui.EndlessScrollListener;
import app.ui.PromoListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoFragment extends Fragment {

    /**
     * Looked up in onCreateView; LoadPromosTask touches these views only in onPreExecute and
     * onPostExecute, which AsyncTask runs on the UI thread.
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private PromoListAdapter adapter;

    /**
     * Backing list given to the adapter on refresh; each refresh clears and refills it in place,
     * while later pages reach the adapter through addPromos instead.
     */
    private ArrayList<LoyaltyProgram> promos = new ArrayList<>();

    /**
     * Page the next task requests; a refreshing task resets it to 1, and each non-empty successful
     * reply overwrites it with the server's currentPage.
     */
    private int currentPage = 1;
    /**
     * Server's totalPage value, 0 until a non-empty page arrives; the scroll listener stops
     * starting loads once currentPage equals it.
     */
    private int totalPages = 0;

    private SdkManager errorDialogs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receives reportError calls whenever AppConfig selects the error callback instead of the
        // error screens.
        errorDialogs = AppManager.getSdkManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
         * Inflate the layout for this fragment
         */
        View v = inflater.inflate(LayoutRes.dimo_fragment_promo, container, false);

        recyclerView = (RecyclerView) v.findViewById(ResourceIds.fragment_promo_recycler_view);

        progressBar = (ProgressBar) v.findViewById(ResourceIds.fragment_promo_loader);

        emptyText = (TextView) v.findViewById(ResourceIds.fragment_promo_txt_empty);

        // Every view creation starts a fresh load from page 1, so the list is rebuilt whenever the
        // view is recreated.
        new LoadPromosTask(true).execute();

        return v;
    }

    /**
     * The argument bundle is empty, and nothing in this class reads it.
     */
    public static PromoFragment newInstance() {
        PromoFragment fragment = new PromoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens FailedActivity with the header, detail and request code as extras and waits for a
     * result under that same code; the new screen slides in from the bottom while this one fades
     * out.
     */
    private void showError(String message, String detail, int requestCode) {
        Intent i = new Intent(getContext(), FailedActivity.class);
        i.putExtra("com.mivivel.PayByQR.intent.extra.errorHeader", message);
        i.putExtra("com.mivivel.PayByQR.intent.extra.errorDetail", detail);
        i.putExtra("com.mivivel.PayByQR.intent.extra.requestCode", requestCode);
        startActivityForResult(i, requestCode);
        getActivity().overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
    }

    /**
     * Opens NoConnectionActivity for a result under request code 201, with the same transition as
     * showError.
     */
    private void showNoConnection() {
        Intent i = new Intent(getContext(), NoConnectionActivity.class);
        startActivityForResult(i, 201);
        getActivity().overridePendingTransition(AnimIds.in_from_bottom, AnimIds.fade_out);
    }

    /**
     * Fetches one page of loyalty programs; refresh decides whether the reply replaces the list
     * and rebuilds the RecyclerView or is appended to the existing adapter.
     */
    private class LoadPromosTask extends AsyncTask<Void, Void, String> {

        private boolean refresh;

        /**
         * Resetting currentPage here, on the caller's thread before execute, makes doInBackground
         * request page 1 for a refresh.
         */
        public LoadPromosTask(boolean refresh) {
            this.refresh = refresh;
            if (refresh)
                currentPage = 1;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns the raw reply text; onPostExecute treats a null reply as no connection.
            return ApiClient.getLoyaltyPrograms(getContext(), false, currentPage, null);
        }

        @Override
        protected void onPreExecute() {
            // Only a refresh hides the list behind the loader; loading a further page leaves the
            // visible list as it is.
            if (refresh) {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply that arrives after the user has left the screen is dropped.
            if (!isAdded())
                return;

            if (result != null) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Any reply whose result is not success goes to the error branch below, which
                    // uses the server's errorCode, errorMessage and errorDetail when present.
                    if (resultObject.has("result") && resultObject.getString("result").equals("success")) {
                        JSONArray jsonPromos = resultObject.getJSONArray("loyaltyPrograms");
                        Gson mapper = new Gson();

                        if (jsonPromos.length() > 0) {
                            // Both page numbers arrive as strings and default to "1"; for example
                            // totalPage "3" with currentPage "1" lets the scroll listener start
                            // two more loads. A value that is not a number throws and lands in the
                            // catch block.
                            totalPages = Integer.parseInt(resultObject.optString("totalPage", "1"));
                            currentPage = Integer.parseInt(resultObject.optString("currentPage", "1"));

                            if (refresh) {
                                promos.clear();
                                // Each item is mapped by Gson and also keeps its own JSON text in
                                // rawJson.
                                for (int i = 0; i < jsonPromos.length(); i++) {
                                    LoyaltyProgram promo = mapper.fromJson(jsonPromos.get(i).toString(), LoyaltyProgram.class);
                                    promo.rawJson = jsonPromos.get(i).toString();

                                    promos.add(promo);
                                }

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                // The listener's page argument is not used; the next page comes
                                // from currentPage, incremented here and then read by the new
                                // task's doInBackground.
                                recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                                    @Override
                                    public void onLoadMore(int page, int totalItemsCount) {
                                        // Compares with !=, so with totalPages 3 loads stop once
                                        // currentPage is 3; each reply then sets currentPage again
                                        // from the server.
                                        if (currentPage != totalPages) {
                                            currentPage++;
                                            new LoadPromosTask(false).execute();
                                        }
                                    }
                                });
                                // A new adapter around the promos field replaces the previous one
                                // on every refresh.
                                adapter = new PromoListAdapter(getActivity(), promos);
                                recyclerView.setAdapter(adapter);

                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // This local list holds only the new page. It is passed to
                                // addPromos rather than added to the field.
                                ArrayList<LoyaltyProgram> promos = new ArrayList<>();
                                for (int i = 0; i < jsonPromos.length(); i++) {
                                    LoyaltyProgram promo = mapper.fromJson(jsonPromos.get(i).toString(), LoyaltyProgram.class);
                                    promo.rawJson = jsonPromos.get(i).toString();
                                    promos.add(promo);
                                }
                                adapter.addPromos(promos);
                            }
                        } else {
                            // An empty page shows the empty text only on refresh; an empty further
                            // page changes nothing and leaves totalPages at its last value.
                            if (refresh) {
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (AppConfig.useErrorCallback()) {
                            // Falls back to error code 14 when the reply has no errorCode, and
                            // joins message and detail with a space.
                            errorDialogs.reportError(getContext(), resultObject.optInt("errorCode", 14), resultObject.optString("errorMessage", getString(StringResources.error_unknown)) + " " + resultObject.optString("errorDetail", ""), null);
                        } else {
                            showError(getString(StringResources.error_connection_header), getString(StringResources.error_JSON_parser), 203);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or mapping, including a missing loyaltyPrograms
                    // array or a page number that is not a number, is reported as a JSON parser
                    // error.
                    if (AppConfig.useErrorCallback()) {
                        errorDialogs.reportError(getContext(), 14, getString(StringResources.error_JSON_parser), null);
                    } else {
                        showError(getString(StringResources.error_connection_header), getString(StringResources.error_JSON_parser), 203);
                    }
                }
            } else {
                // A null reply is reported as a connection error through the callback, or else
                // opens the no-connection screen.
                if (AppConfig.useErrorCallback()) {
                    errorDialogs.reportError(getContext(), 11, getString(StringResources.error_connection_message) + " " + getString(StringResources.error_connection_detail), null);
                } else {
                    showNoConnection();
                }
            }
        }
    }
}
