/*
 * Drives the SDK's promo screens end to end under Robolectric: the promo tab's list, the detail
 * screen's point page, and the promo search, with the server started by SdkHost answering the
 * SDK's calls. Each test gets a fresh SdkHost and opens the SDK through it, then walks from screen
 * to screen with SdkHost.next, which checks which activity was started and builds it from that
 * intent. Network results arrive on other threads, so every check that depends on them first polls
 * with waitFor, which idles the main looper between tries. The third test swaps in a socket that
 * accepts calls and never answers, to hold a list call open across a recreate.
 */
package com.mivivel.PayByQR;

import static com.mivivel.PayByQR.SdkHost.count;
import static com.mivivel.PayByQR.SdkHost.next;
import static com.mivivel.PayByQR.SdkHost.row;
import static com.mivivel.PayByQR.SdkHost.text;
import static com.mivivel.PayByQR.SdkHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.PayByQR.activity.MainActivity;
import com.mivivel.PayByQR.activity.PromoDetailActivity;
import com.mivivel.PayByQR.activity.PromoDetailFragment;
import com.mivivel.PayByQR.activity.PromoFragment;
import com.mivivel.PayByQR.activity.PromoSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.e_2;
import app.resources.id.ResourceIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The promo job: the SDK's promo tab lists the loyalty programs, a search finds one, and either
 * opens its detail with the program's own rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoJobTest {
    /**
     * Replaced before each test, so no server, preferences or activity controller carry over from
     * one test to the next.
     */
    private SdkHost host;

    /**
     * Starting the host starts its server and writes that server's URL into the default shared
     * preferences, so it must run before any test opens the SDK.
     */
    @Before
    public void start() throws Exception {
        host = new SdkHost();
    }

    /**
     * Runs even after a failed test: it destroys the SDK's main screen if one was opened, then
     * stops the server so its port is released.
     */
    @After
    public void stop() {
        host.close();
    }

    /**
     * The detail screen holds more than one PromoDetailFragment, and this returns the view of the
     * first one whose point layout is visible; the others are skipped.
     */
    private static View pointPage(PromoDetailActivity detail) {
        // Idling first lets the detail screen's pending fragment transactions run, so the
        // fragments and their views exist before the loop reads them.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : detail.getSupportFragmentManager().getFragments())
            if (page instanceof PromoDetailFragment && page.getView().findViewById(ResourceIds.activity_loyalty_detail_layout_point).getVisibility() == View.VISIBLE)
                return page.getView();
        // Reached when no detail fragment shows its point layout, for example when the fragments
        // have not been added yet, so the test fails here rather than with a null view later.
        throw new AssertionError("no point page");
    }

    @Test
    public void browsePromosSearchOneAndOpenItsDetail() throws Exception {
        // openSdk also taps the EULA accept button, so the returned main screen already shows its
        // tabs.
        MainActivity main = host.openSdk();
        PromoFragment tab = null;
        // If several fragments match, the last one in the manager's list is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof PromoFragment)
                tab = (PromoFragment) fragment;
        RecyclerView list = tab.getView().findViewById(ResourceIds.fragment_promo_recycler_view);
        // The list fills only after the SDK's promo call returns, so the test polls until the
        // adapter reports at least one item.
        waitFor(() -> count(list) > 0);
        // row binds a fresh view holder through the adapter, so row 1 can be read even if it has
        // not been laid out on screen.
        View sate = row(list, 1);
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(sate, ResourceIds.item_promo_title));
        assertEquals("15,000", text(sate, ResourceIds.item_promo_value_voucher));
        // Row 0 is the discount-type program and row 1 the voucher-type one, so each row fills a
        // different value field.
        assertEquals("10%", text(row(list, 0), ResourceIds.item_promo_value_discount));

        // the row hands its program to the detail: its voucher and redeem rules
        sate.findViewById(ResourceIds.item_promo_root).performClick();
        // Fails here if the click started any screen other than the promo detail.
        PromoDetailActivity detail = next(main, PromoDetailActivity.class);
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(detail, ResourceIds.header_bar_title));
        View points = pointPage(detail);
        assertEquals("Rp 15,000", text(points, ResourceIds.activity_loyalty_detail_voucher_amount));
        assertEquals("1x per day", text(points, ResourceIds.activity_loyalty_detail_point_info_max_redeem));
        assertEquals("Description: 1 point(s) for every Rp 50,000 payment; 10 points make a Rp 15,000 voucher",
                text(points, ResourceIds.activity_loyalty_detail_point_info_detail));

        // a search finds the program by its merchant and opens the same detail
        main.findViewById(ResourceIds.header_bar_action_search).performClick();
        // The search screen is started by the main screen's header action, not by the promo tab.
        PromoSearchActivity search = next(main, PromoSearchActivity.class);
        ((SearchView) search.findViewById(ResourceIds.activity_promo_search_view)).setQuery("kumis", true);
        LinearLayout found = search.findViewById(ResourceIds.activity_promo_search_content_promo);
        // The query is submitted, so the results come back from the server asynchronously and are
        // added as children of this layout.
        waitFor(() -> found.getChildCount() > 0);
        assertEquals(2, found.getChildCount());                 // one row and its separator
        found.getChildAt(0).findViewById(ResourceIds.item_promo_root).performClick();
        // The detail is taken from the search screen's started intent this time, showing that a
        // search row opens the same detail as a list row.
        detail = next(search, PromoDetailActivity.class);
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(detail, ResourceIds.header_bar_title));
        assertEquals("Rp 15,000", text(pointPage(detail), ResourceIds.activity_loyalty_detail_voucher_amount));
    }

    @Test
    public void aSearchWithNoConnectionShowsTheLastResultsAgain() throws Exception {
        // This test only needs a first successful search whose rows are on screen before the
        // server goes away.
        MainActivity main = host.openSdk();
        main.findViewById(ResourceIds.header_bar_action_search).performClick();
        PromoSearchActivity search = next(main, PromoSearchActivity.class);
        SearchView field = search.findViewById(ResourceIds.activity_promo_search_view);
        field.setQuery("kumis", true);
        LinearLayout found = search.findViewById(ResourceIds.activity_promo_search_content_promo);
        waitFor(() -> found.getChildCount() > 0);

        // Stopping the server makes the next search call fail to connect.
        host.server.stop();
        field.setQuery("kopi", true);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);      // the no-connection screen
        // After the failed call the loader is hidden again and the results area stays shown,
        // rather than the screen being left in its loading state.
        assertEquals(View.GONE, search.findViewById(ResourceIds.activity_promo_search_loader).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(ResourceIds.activity_promo_search_recycler_view).getVisibility());
        // Still the two children from the first search: its row and its separator, not cleared by
        // the failed query.
        assertEquals(2, found.getChildCount());
    }

    @Test
    public void promosThatFailAfterThePhoneTurnedGoToNoOldTab() throws Exception {
        // a server that takes the SDK's calls and answers none, until the phone has turned
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Both lists are written by the accepting thread and read by the test thread inside
        // waitFor, hence copy-on-write lists.
        List<Socket> calls = new CopyOnWriteArrayList<>();
        List<String> paths = new CopyOnWriteArrayList<>();
        // Loops until the server socket is closed, which makes accept throw and ends the thread
        // through the empty catch.
        Thread taker = new Thread(() -> {
            try {
                while (true) {
                    Socket call = silent.accept();
                    calls.add(call);
                    // readLine blocks until the client sends its request line, which holds the
                    // method and path; no reply is ever written, so each call stays open.
                    paths.add(new BufferedReader(new InputStreamReader(call.getInputStream())).readLine());
                }
            } catch (IOException closed) {
            }
        });
        taker.start();
        // Overwrites the URL that SdkHost wrote, before the SDK opens, so the SDK's calls go to
        // the silent socket.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(e_2.PREF_SERVER_URL, "http://127.0.0.1:" + silent.getLocalPort() + "/").commit();
        host.openSdk();
        // Once the promo list request has reached the socket, that call is pending in the first
        // main screen's tab.
        waitFor(() -> paths.stream().anyMatch(line -> line.contains("/api/loyalty/list")));
        // Recreating builds a new main screen and tab, which make their own list call, while the
        // old tab's call is still open.
        MainActivity turned = host.recreate();
        // Closing the server socket first stops new accepts, and the join then guarantees the
        // calls list is complete before it is walked.
        silent.close();
        taker.join();
        // Closing each accepted socket makes both pending calls fail on the client side, the old
        // tab's and the new tab's.
        for (Socket call : calls)
            call.close();
        waitFor(() -> shadowOf(turned).peekNextStartedActivity() != null);     // the new tab's no-connection screen
        Thread.sleep(200);                      // and the old tab's failed call has come back, to a tab the user left
        // Runs whatever the old tab's failed call posted to the main looper; the test has no
        // assertion after this, so it passes as long as that delivery throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
