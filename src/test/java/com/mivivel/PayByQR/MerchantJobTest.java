/*
 * Robolectric tests run the SDK's merchant screens end to end through SdkHost, which opens the
 * SDK, answers its requests through host.server and keeps what the SDK passed in host.calls, read
 * by key. Each test gets a fresh host and a granted location permission with a mock fused
 * location. stopServer closes the host and clears the location, so no test inherits another's
 * state. The helpers move MainActivity's pager to the merchant page and open the filter sheet.
 * They also build MerchantFilterActvity from the exact intent MainActivity asked to start and hand
 * its result back by hand. The lists fill in later, so the tests wait on conditions with waitFor
 * instead of reading the views straight away.
 */
package com.mivivel.PayByQR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mivivel.PayByQR.SdkHost.count;
import static com.mivivel.PayByQR.SdkHost.next;
import static com.mivivel.PayByQR.SdkHost.returnResult;
import static com.mivivel.PayByQR.SdkHost.row;
import static com.mivivel.PayByQR.SdkHost.text;
import static com.mivivel.PayByQR.SdkHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.LocationServices;
import com.mivivel.PayByQR.activity.MainActivity;
import com.mivivel.PayByQR.activity.MerchantDetailActivity;
import com.mivivel.PayByQR.activity.MerchantFilterActvity;
import com.mivivel.PayByQR.activity.MerchantFragment;
import com.mivivel.PayByQR.activity.NoConnectionActivity;
import com.mivivel.PayByQR.activity.PromoSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.resources.id.ResourceIds;

/**
 * The SDK's merchant job against its server stand-in: the host starts the SDK as the app does
 * (a new phone's first start shows the EULA), the merchant tab lists the merchants near the device, and the filter, paging, keyword search
 * and no-connection branches run through the SDK's own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MerchantJobTest {

    /**
     * A new host is made for each test in startServer and closed in stopServer.
     */
    private SdkHost host;

    @Before
    public void startServer() throws Exception {
        host = new SdkHost();
        // The permission is granted on the application's shadow before any SDK screen opens, so a
        // location check made by the merchant tab finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("device");
        here.setLatitude(-6.1910);   // a few steps from Warung Sate Pak Kumis, Cikini
        here.setLongitude(106.8390);
        // This mock location, set through the fused location API with no client, is the point the
        // nearby list and its distances are checked against. stopServer passes null to remove it.
        LocationServices.FusedLocationApi.setMockLocation(null, here);
    }

    @After
    public void stopServer() {
        host.close();        // closing the SDK resets the merchant filter
        // Cleared so that a later test starts without this point.
        LocationServices.FusedLocationApi.setMockLocation(null, null);
    }

    /**
     * Moving the pager to page 1 makes it create the merchant page. The fragment is then found by
     * type among the activity's fragments, and the test fails with an AssertionError if none is
     * there.
     */
    private static MerchantFragment showMerchantTab(MainActivity main) {
        ((ViewPager) main.findViewById(ResourceIds.activity_promo_viewPager)).setCurrentItem(1);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof MerchantFragment)
                return (MerchantFragment) fragment;
        throw new AssertionError("no merchant tab");
    }

    private static RecyclerView list(MerchantFragment fragment) {
        return fragment.getView().findViewById(ResourceIds.fragment_merchant_recycler_view);
    }

    private static String headerText(MerchantFragment fragment) {
        return text(fragment.getView(), ResourceIds.fragment_merchant_txt_nearby_count);
    }

    @Test
    public void hostOpensSdkAndMerchantTabListsMerchantsNearTheDevice() throws Exception {
        MainActivity main = host.openSdk();
        assertTrue(host.calls.containsKey("i"));               // the API key was asked for
        MerchantFragment fragment = showMerchantTab(main);
        RecyclerView list = list(fragment);
        // The list fills only after the SDK's request returns, so the test waits for at least one
        // row before reading it.
        waitFor(() -> count(list) > 0);

        assertEquals("Warung Sate Pak Kumis", text(row(list, 0), ResourceIds.item_promo_title));
        // The header shows the row count followed by " merchants ", including the trailing space.
        assertEquals(count(list) + " merchants ", headerText(fragment));
        List<String> names = new ArrayList<>();
        // The previous distance starts at 0, so the first row only has to lie within 5 km.
        double previous = 0;
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            names.add(text(row, ResourceIds.item_promo_title));
            String distance = text(row, ResourceIds.item_promo_distance);   // "850 m" or "1.2 km"
            // The shown distance is turned into metres: "1.2 km" becomes 1.2 × 1000 = 1200.0, and
            // "850 m" becomes 850.0.
            double metres = distance.endsWith(" km") ? Double.parseDouble(distance.replace(" km", "")) * 1000 : Double.parseDouble(distance.replace(" m", ""));
            // Rows must not get nearer by more than 100 m from one to the next, which leaves room
            // for the rounding of the shown text, and every row must be within 5000 m.
            assertTrue(distance, metres >= previous - 100 && metres <= 5000);
            previous = metres;
        }
        assertTrue(names.contains("Kopi Tugu Tani"));
        assertFalse(names.contains("Soto Bogor Pak Salam"));        // 45 km away

        // a row opens the merchant's detail, with its map
        row(list, 0).performClick();
        // next gives the screen the click asked main to start, as the given class.
        MerchantDetailActivity detailScreen = next(main, MerchantDetailActivity.class);
        assertEquals("Jl. Cikini Raya 8", text(detailScreen, ResourceIds.activity_merchant_detail_address));
    }

    /** Opens the filter sheet, picks row `position` of a filter list in MerchantFilterActvity. */
    private static void pick(MainActivity main, View sheet, int button, int position) throws Exception {
        sheet.findViewById(button).performClick();
        // The button starts MerchantFilterActvity for a result. The request is taken off main's
        // shadow, so the chooser can be built from the same intent with all its extras.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MerchantFilterActvity.class.getName(), request.intent.getComponent().getClassName());
        MerchantFilterActvity chooser = Robolectric.buildActivity(MerchantFilterActvity.class, request.intent).setup().get();
        RecyclerView rows = chooser.findViewById(ResourceIds.dialog_filter_choose_recycler_view);
        // The chooser's list is measured and laid out by hand at 480 by 1600. Without a layout
        // pass it has no view holders, and findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Clicking a row finishes the chooser, and the result is handed over only once it is
        // finishing.
        waitFor(chooser::isFinishing);
        returnResult(chooser, main);
        // Idling the main looper after the result is delivered lets the sheet update its selected
        // text before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View openFilter(MerchantFragment fragment) throws Exception {
        fragment.getView().findViewById(ResourceIds.fragment_merchant_btn_filter).performClick();
        // The sheet is shown as a child dialog fragment tagged DIALOG_FILTER. The looper is idled
        // so that the fragment transaction commits and the tag lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = fragment.getChildFragmentManager().findFragmentByTag("DIALOG_FILTER").getView();
        // The test waits until both select buttons are visible before pick clicks either of them.
        waitFor(() -> sheet.findViewById(ResourceIds.dialog_filter_btn_select_location).getVisibility() == View.VISIBLE
                && sheet.findViewById(ResourceIds.dialog_filter_btn_select_category).getVisibility() == View.VISIBLE);
        return sheet;
    }

    @Test
    public void filterByLocationAndCategory() throws Exception {
        MainActivity main = host.openSdk();
        MerchantFragment fragment = showMerchantTab(main);
        waitFor(() -> count(list(fragment)) > 0);
        View sheet = openFilter(fragment);
        // Before any pick, the selected location reads Nearby.
        assertEquals("Nearby", text(sheet, ResourceIds.dialog_filter_selected_location));

        // locations: Nearby, All, then Jakarta, Bogor, Depok, Tangerang and Bekasi ahead of the rest (Bandung and
        // Surabaya come first from the server); row 4 is Jakarta Barat
        pick(main, sheet, ResourceIds.dialog_filter_btn_select_location, 4);
        assertEquals("Jakarta Barat", text(sheet, ResourceIds.dialog_filter_selected_location));
        pick(main, sheet, ResourceIds.dialog_filter_btn_select_category, 1);    // after All: Food & Beverage
        assertEquals("Food & Beverage", text(sheet, ResourceIds.dialog_filter_selected_category));
        // Apply reloads the list with both picks. The result is then recognised by its count of
        // one row, not by a fixed delay.
        sheet.findViewById(ResourceIds.dialog_filter_btn_apply).performClick();

        RecyclerView list = list(fragment);
        waitFor(() -> count(list) == 1);
        assertEquals("Mie Ayam Grogol", text(row(list, 0), ResourceIds.item_promo_title));
        // The header no longer shows the nearby count; it names the category and then the
        // location.
        assertEquals("Filtered merchants: Food & Beverage, Jakarta Barat", headerText(fragment));
        // Rows in this filtered list hide their distance.
        assertEquals(View.GONE, row(list, 0).findViewById(ResourceIds.item_promo_distance).getVisibility());

        // a category with no merchant in that location gives the empty message
        sheet = openFilter(fragment);
        pick(main, sheet, ResourceIds.dialog_filter_btn_select_category, 4);   // Services
        sheet.findViewById(ResourceIds.dialog_filter_btn_apply).performClick();
        // With no merchant for Services in that location, the list area shows the empty-message
        // view instead.
        TextView empty = fragment.getView().findViewById(ResourceIds.fragment_merchant_txt_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No merchant matches the filter.", empty.getText().toString());
    }

    @Test
    public void allLocationsArePagedInWhileScrolling() throws Exception {
        MainActivity main = host.openSdk();
        MerchantFragment fragment = showMerchantTab(main);
        waitFor(() -> count(list(fragment)) > 0);
        View sheet = openFilter(fragment);
        pick(main, sheet, ResourceIds.dialog_filter_btn_select_location, 1);   // All locations
        sheet.findViewById(ResourceIds.dialog_filter_btn_apply).performClick();

        RecyclerView list = list(fragment);
        // Waiting on the first name as well as the count matters, because the nearby list still on
        // screen also has rows. Without it, the old list could be taken for the new one.
        waitFor(() -> count(list) >= 10 && "Kopi Tugu Tani".equals(text(row(list, 0), ResourceIds.item_promo_title)));
        // Each pass scrolls to the last row so the list asks for another page, then waits for the
        // count to grow. There are at most five passes, stopping early at 29, so a list that stops
        // short fails the count check instead of looping.
        for (int i = 0; i < 5 && count(list) < 29; i++) {
            int before = count(list);
            list.scrollToPosition(before - 1);
            // The condition count == 29 also ends the wait on a pass where no further rows arrive
            // because all 29 are already in.
            waitFor(() -> count(list) > before || count(list) == 29);
        }
        assertEquals(29, count(list));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(list); i++)
            names.add(text(row(list, i), ResourceIds.item_promo_title));
        // All 29 names are distinct, so no page was added twice while scrolling.
        assertEquals(29, names.stream().distinct().count());
        assertEquals("Mie Ayam Grogol", names.get(11));           // pages follow the server's order
        assertEquals("Rawon Setan Embong", names.get(27));
    }

    @Test
    public void keywordSearchFindsMerchantsAndPromos() throws Exception {
        // The SDK is opened first, and the search screen is then built directly rather than
        // reached from the main screen.
        host.openSdk();
        PromoSearchActivity search = Robolectric.buildActivity(PromoSearchActivity.class).setup().get();
        ((SearchView) search.findViewById(ResourceIds.activity_promo_search_view)).setQuery("KOPI", true);
        LinearLayout rows = search.findViewById(ResourceIds.activity_promo_search_content_merchant);
        waitFor(() -> rows.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i += 2)            // each row is followed by a separator
            names.add(text(rows.getChildAt(i), ResourceIds.item_promo_title));
        // The upper-case query matches lower-case names, and the last name shows that the keyword
        // is also found inside a longer word.
        assertEquals(List.of("Kopi Tugu Tani", "Kedai Kopi Margonda", "Fotokopi Kampus UI"), names);
        // A keyword search also shows the promo result section next to the merchant rows.
        assertEquals(View.VISIBLE, search.findViewById(ResourceIds.activity_promo_search_layout_promo_result).getVisibility());

        ((SearchView) search.findViewById(ResourceIds.activity_promo_search_view)).setQuery("zzz", true);
        View empty = search.findViewById(ResourceIds.activity_promo_search_layout_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty state repeats the keyword inside quotes.
        assertEquals("\"zzz\"", text(search, ResourceIds.activity_promo_search_txt_keyword));
    }

    @Test
    public void aNewPhoneIsShownTheServersEulaUntilItIsAcceptedAndADeclineClosesTheSdk() throws Exception {
        // startSdk is used here rather than openSdk, and on this new phone the main screen shows
        // the EULA web view.
        MainActivity main = host.startSdk();
        String page = shadowOf((WebView) main.findViewById(ResourceIds.fragment_eula_webview)).getLastLoadedUrl();
        // The URL the web view loaded is opened directly, to check that the page comes from the
        // server and holds the terms text.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("Terms of use"));
        main.findViewById(ResourceIds.fragment_eula_btn_decline).performClick();
        // Declining records false under the key g and finishes the SDK's main screen.
        assertArrayEquals(new Object[]{false}, host.calls.get("g"));
        assertTrue(main.isFinishing());

        host.startSdk();                                    // shown again, the phone turned, and accepted
        // recreate rebuilds the activity as a rotation would, and the accept button must still be
        // on the rebuilt screen.
        host.recreate().findViewById(ResourceIds.fragment_eula_btn_accept).performClick();
        // Idling lets the accept click's work finish before the recorded value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[]{true}, host.calls.get("g"));
        assertNull(host.recreate().findViewById(ResourceIds.fragment_eula_webview));     // nor when turned again
        main = host.startSdk();                             // then no more
        assertNull(main.findViewById(ResourceIds.fragment_eula_webview));
        // Once the EULA has been accepted, the next start opens straight onto the promo pager.
        assertNotNull(main.findViewById(ResourceIds.activity_promo_viewPager));
    }

    @Test
    public void serverDownShowsTheNoConnectionScreen() throws Exception {
        MainActivity main = host.openSdk();
        // The server is stopped after the SDK is open, so the merchant tab's load is the request
        // that fails.
        host.server.stop();
        showMerchantTab(main);
        // The started intent is only peeked at, not taken, and the wait ends once the next screen
        // is NoConnectionActivity.
        waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && NoConnectionActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // NoConnectionActivity is built on its own to check that its layout has the retry button.
        ViewGroup screen = (ViewGroup) Robolectric.buildActivity(NoConnectionActivity.class).setup().get().getWindow().getDecorView();
        assertNotNull(screen.findViewById(ResourceIds.activity_noConnection_btn_retry));
    }
}
