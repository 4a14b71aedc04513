package com.mivivel.PayByQR;

import static com.mivivel.PayByQR.SdkHost.count;
import static com.mivivel.PayByQR.SdkHost.next;
import static com.mivivel.PayByQR.SdkHost.row;
import static com.mivivel.PayByQR.SdkHost.text;
import static com.mivivel.PayByQR.SdkHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.annotation.Config;

import app.resources.id.ResourceIds;

/**
 * The promo job: the SDK's promo tab lists the loyalty programs, a search finds one, and either
 * opens its detail with the program's own rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoJobTest {
    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
    }

    @After
    public void stop() {
        host.close();
    }

    private static View pointPage(PromoDetailActivity detail) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : detail.getSupportFragmentManager().getFragments())
            if (page instanceof PromoDetailFragment && page.getView().findViewById(ResourceIds.activity_loyalty_detail_layout_point).getVisibility() == View.VISIBLE)
                return page.getView();
        throw new AssertionError("no point page");
    }

    @Test
    public void browsePromosSearchOneAndOpenItsDetail() throws Exception {
        MainActivity main = host.openSdk();
        PromoFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof PromoFragment)
                tab = (PromoFragment) fragment;
        RecyclerView list = tab.getView().findViewById(ResourceIds.fragment_promo_recycler_view);
        waitFor(() -> count(list) > 0);
        View sate = row(list, 1);
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(sate, ResourceIds.item_promo_title));
        assertEquals("15,000", text(sate, ResourceIds.item_promo_value_voucher));
        assertEquals("10%", text(row(list, 0), ResourceIds.item_promo_value_discount));

        // the row hands its program to the detail: its voucher and redeem rules
        sate.findViewById(ResourceIds.item_promo_root).performClick();
        PromoDetailActivity detail = next(main, PromoDetailActivity.class);
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(detail, ResourceIds.header_bar_title));
        View points = pointPage(detail);
        assertEquals("Rp 15,000", text(points, ResourceIds.activity_loyalty_detail_voucher_amount));
        assertEquals("1x per day", text(points, ResourceIds.activity_loyalty_detail_point_info_max_redeem));
        assertEquals("Description: 1 point(s) for every Rp 50,000 payment; 10 points make a Rp 15,000 voucher",
                text(points, ResourceIds.activity_loyalty_detail_point_info_detail));

        // a search finds the program by its merchant and opens the same detail
        main.findViewById(ResourceIds.header_bar_action_search).performClick();
        PromoSearchActivity search = next(main, PromoSearchActivity.class);
        ((SearchView) search.findViewById(ResourceIds.activity_promo_search_view)).setQuery("kumis", true);
        LinearLayout found = search.findViewById(ResourceIds.activity_promo_search_content_promo);
        waitFor(() -> found.getChildCount() > 0);
        assertEquals(2, found.getChildCount());                 // one row and its separator
        found.getChildAt(0).findViewById(ResourceIds.item_promo_root).performClick();
        detail = next(search, PromoDetailActivity.class);
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(detail, ResourceIds.header_bar_title));
        assertEquals("Rp 15,000", text(pointPage(detail), ResourceIds.activity_loyalty_detail_voucher_amount));
    }
}
