/*
 * Covers the SDK's store flow under Robolectric: goods added to per-store carts kept in the
 * default shared preferences, the cart screen's quantities, limits and totals, the customer step's
 * checks, the delivery or pickup step, the order confirmation and payment. Tests either reach a
 * cart by scanning goods codes on the scan screen or seed it directly, writing the carts JSON and
 * saving goods through StoreRepository. Screens are then built from the intents the previous
 * screen started, or directly from an intent carrying the merchant id extra. Clicks and spinner
 * picks idle the main looper so their posted work is done before each check, and server answers
 * are awaited with waitFor.
 */
package com.mivivel.PayByQR;

import static com.mivivel.PayByQR.SdkHost.answerDialog;
import static com.mivivel.PayByQR.SdkHost.next;
import static com.mivivel.PayByQR.SdkHost.scan;
import static com.mivivel.PayByQR.SdkHost.text;
import static com.mivivel.PayByQR.SdkHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mivivel.PayByQR.QrStore.view.StoreCheckout1;
import com.mivivel.PayByQR.QrStore.view.StoreCheckout2;
import com.mivivel.PayByQR.QrStore.view.StoreDetailActivity;
import com.mivivel.PayByQR.QrStore.view.StoreKonfirmasiActivity;
import com.mivivel.PayByQR.QrStore.view.StoreMenuActivity;
import com.mivivel.PayByQR.QrStore.view.StoreMenuMerchant;
import com.mivivel.PayByQR.activity.PaymentSuccessActivity;
import com.mivivel.PayByQR.activity.ScanQRActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resources.id.ResourceIds;
import sdk.qr.core.store.model.StoreGoods;
import sdk.qr.core.store.repo.StoreRepository;

/**
 * The store: goods scanned into carts kept on the device per store, the cart's quantities and
 * total, the customer, delivery (the fee from the server stand-in) or pickup, and the order to
 * confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreJobTest {
    /**
     * Made new before each test, so the server and the SDK's main screen come fresh for every
     * test.
     */
    private SdkHost host;
    /**
     * The Robolectric application, used as the context for preferences, intents and
     * StoreRepository.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        host = new SdkHost();
    }

    /** Two stores' carts on the device, as the store's goods QR codes left them. */
    private void seedCarts() {
        // The carts key holds a JSON array of carts, one per merchant. Merchant M009 starts with
        // no items and is filled by the two add calls below; merchant M001 carries one item of
        // price 25000 at quantity 1, so two carts exist once seeding is done.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.mivivel.PayByQR.shared.pref.carts",
                "[{\"merchantId\":\"M009\",\"merchantName\":\"Distro Kebayoran\",\"url\":\"api/store/shipping\",\"shippingParams\":\"merchantId=M009\",\"items\":[]},"
                        + "{\"merchantId\":\"M001\",\"merchantName\":\"Kopi Tugu Tani\",\"url\":\"api/store/shipping\",\"shippingParams\":\"merchantId=M001\",\"items\":["
                        + "{\"goodsId\":\"K1\",\"merchantId\":\"M001\",\"name\":\"Kopi Susu\",\"price\":25000,\"stock\":50,\"quantity\":1}]}]").commit();
        // Price 100000 less discount 20000 gives 80000 per item, stock 5, at quantity 1.
        add("{\"goodsId\":\"G1\",\"merchantId\":\"M009\",\"name\":\"Kaos Polos\",\"price\":100000,\"discount\":20000,\"stock\":5,\"maxQuantity\":0}", 1);
        // Price 50000, stock 10, limit 2, already at quantity 2, so the cart is at its limit: 1 ×
        // 80,000 + 2 × 50,000 = 180,000.
        add("{\"goodsId\":\"G2\",\"merchantId\":\"M009\",\"name\":\"Topi\",\"price\":50000,\"stock\":10,\"maxQuantity\":2}", 2);
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * load fills the goods from its data JSON; the quantity is set afterwards because neither JSON
     * passed here has a quantity field. Saving puts the goods into the cart of its merchant.
     */
    private void add(String json, int quantity) {
        StoreGoods goods = new StoreGoods();
        goods.data = json;
        goods.load();
        goods.quantity = quantity;
        StoreRepository.saveGoods(app, goods);
    }

    /**
     * Passing a null convert view makes the adapter inflate and bind a new row for that position
     * on each call.
     */
    private static View cartRow(StoreMenuActivity cart, int position) {
        ListView list = cart.findViewById(ResourceIds.listview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Idling after the click runs what the click posted to the main looper, so texts and dialogs
     * are up to date when the test reads them.
     */
    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks as a user does: the spinner tells its listener once (Robolectric's setSelection(int) tells it twice). */
    private static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The delivery and pickup step for the Distro Kebayoran cart, its options loaded. */
    private StoreCheckout2 shippingStep() throws Exception {
        // Seeds the carts before opening the SDK.
        seedCarts();
        host.openSdk();
        // The customer's name, email and phone are written to preferences before the checkout
        // screen is built, as the customer step would have left them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.mivivel.PayByQR.shared.pref.customerName", "Budi Santoso")
                .putString("com.mivivel.PayByQR.shared.pref.customerEmail", "budi@example.com")
                .putString("com.mivivel.PayByQR.shared.pref.customerPhone", "0812345678").commit();
        // The merchant id picks the M009 cart, and the header extra carries that store's name.
        Intent intent = new Intent(app, StoreCheckout2.class)
                .putExtra("com.mivivel.PayByQR.intent.extra.merchantid", "M009")
                .putExtra("com.mivivel.PayByQR.intent.extra.merchantHeader", "Distro Kebayoran");
        StoreCheckout2 shipping = Robolectric.buildActivity(StoreCheckout2.class, intent).setup().get();
        // The second method's label is filled only once the options have loaded, so this waits for
        // that load.
        waitFor(() -> text(shipping, ResourceIds.checkout_pickup_method_2).length() > 0);
        return shipping;
    }

    @Test
    public void scanGoodsIntoACartChangeQuantitiesAndCheckOutWithDeliveryAndWithPickup() throws Exception {
        // openScan grants the camera permission before opening the SDK, then taps the main
        // screen's pay action.
        ScanQRActivity scanScreen = host.openScan();
        // Each scan waits until the scan screen accepts a code, so the reads are delivered one
        // after another.
        scan("STORE:M009:G1");
        scan("STORE:M009:G2");
        // the success mark has landed on the store button, and scanning went on
        assertEquals(View.VISIBLE, scanScreen.findViewById(ResourceIds.activity_scanqr_img_success_addtocart).getVisibility());
        // The second read of G2 adds another cap: one shirt and two caps, three items in the cart.
        scan("STORE:M009:G2");
        scan("");       // a read of nothing, once the third goods are in and scanning goes on
        // No carts were seeded in this test, so the store list will hold only the scanned
        // merchant.
        scanScreen.findViewById(ResourceIds.activity_scanqr_btn_store).performClick();
        StoreMenuMerchant stores = next(scanScreen, StoreMenuMerchant.class);
        ListView storeList = stores.findViewById(ResourceIds.act_store_listview_mercant);
        assertEquals(1, storeList.getAdapter().getCount());
        View distro = storeList.getAdapter().getView(0, null, storeList);
        assertEquals("Distro Kebayoran", text(distro, ResourceIds.item_merchant_name));
        assertEquals("3 items", text(distro, ResourceIds.item_merchant_qty));
        // Clicking the row opens that store's cart screen.
        storeList.performItemClick(distro, 0, 0);

        // 1 × (100,000 − 20,000) + 2 × 50,000; then one more shirt and one cap less
        StoreMenuActivity cart = next(stores, StoreMenuActivity.class);
        // 1 × 80,000 for the shirt plus 2 × 50,000 for the caps is 180,000.
        assertEquals("Rp 180,000", text(cart, ResourceIds.activity_store_menu_total_paid));
        // The shirt row is kept and read again after its own plus click, which updates its paid
        // amount to 2 × 80,000.
        View shirt = cartRow(cart, 0);
        assertEquals("Rp 80,000 per item", text(shirt, ResourceIds.item_cart_discountedAmount));
        click(shirt, ResourceIds.item_cart_qty_btn_plus);
        assertEquals("Rp 160,000", text(shirt, ResourceIds.item_cart_paidAmount));
        // One cap less: 160,000 + 1 × 50,000 gives the new total of 210,000.
        click(cartRow(cart, 1), ResourceIds.item_cart_qty_btn_minus);
        assertEquals("Rp 210,000", text(cart, ResourceIds.activity_store_menu_total_paid));
        // Tapping the shirt's image opens its goods detail, which shows 20,000 off 100,000 as a
        // 20% discount.
        click(shirt, ResourceIds.item_cart_image);
        StoreDetailActivity goods = next(cart, StoreDetailActivity.class);
        assertEquals("Kaos Polos", text(goods, ResourceIds.store_name_goods));
        assertEquals("Rp 80,000", text(goods, ResourceIds.qrstore_detail_price));
        assertEquals("Discount 20%", text(goods, ResourceIds.qrstore_detail_discount_amount));

        // Checkout moves to the customer step; the three fields are filled there before going on.
        click(cart.getWindow().getDecorView(), ResourceIds.activity_store_menu_btn_checkout);
        StoreCheckout1 customer = next(cart, StoreCheckout1.class);
        ((EditText) customer.findViewById(ResourceIds.activity_store_confirm_shipping_name)).setText("Budi Santoso");
        ((EditText) customer.findViewById(ResourceIds.activity_store_confirm_shipping_phone)).setText("0812345678");
        ((EditText) customer.findViewById(ResourceIds.activity_store_confirm_shipping_email)).setText("budi@example.com");
        click(customer.getWindow().getDecorView(), ResourceIds.activity_store_btn_lanjut);

        // delivery is offered first: the fee for Jakarta Selatan comes from the store
        StoreCheckout2 shipping = next(customer, StoreCheckout2.class);
        // Waits until the first method, delivery, has its label from the loaded options.
        waitFor(() -> text(shipping, ResourceIds.checkout_pickup_method_1).equals("Kirim ke alamat"));
        ((EditText) shipping.findViewById(ResourceIds.activity_store_confirm_shipping_addr)).setText("Jl. Melati 12, Kebayoran");
        // Spinner position 1 is the first city after the list's leading entry; picking it asks the
        // store for the fee, and the fee row shows once that answer has arrived.
        pick(shipping, ResourceIds.activity_store_kota_spinner, 1);
        View feeRow = shipping.findViewById(ResourceIds.checkout_pickup_method_address_shippingfee_layout);
        waitFor(() -> feeRow.getVisibility() == View.VISIBLE);
        assertEquals("Rp 9,000", text(shipping, ResourceIds.activity_store_confirm_shipping_fee));
        // With a delivery fee of 9,000 the order totals 210,000 + 9,000 = 219,000.
        click(shipping.getWindow().getDecorView(), ResourceIds.activity_store_btn_lanjut);
        StoreKonfirmasiActivity order = next(shipping, StoreKonfirmasiActivity.class);
        assertEquals("Budi Santoso", text(order, ResourceIds.activity_store_confirm_shipping_name));
        assertEquals("Jl. Melati 12, Kebayoran", text(order, ResourceIds.activity_store_confirm_shipping_addr));
        assertEquals("Kirim ke alamat - Jakarta Selatan", text(order, ResourceIds.activity_store_confirm_pickup_method));
        assertEquals("Rp 210,000", text(order, ResourceIds.activity_store_confirm_total_amount));
        assertEquals("Rp 219,000", text(order, ResourceIds.activity_store_confirm_total_paid));

        // pickup at the store: no fee
        click(shipping.getWindow().getDecorView(), ResourceIds.checkout_pickup_method_2);
        // Position 1 in the store spinner picks the first store, whose address the order then
        // shows in place of a delivery address.
        pick(shipping, ResourceIds.activity_store_toko_spinner, 1);
        click(shipping.getWindow().getDecorView(), ResourceIds.activity_store_btn_lanjut);
        order = next(shipping, StoreKonfirmasiActivity.class);
        assertEquals("Ambil di toko - Distro Kebayoran", text(order, ResourceIds.activity_store_confirm_pickup_method));
        assertEquals("Jl. Panglima Polim 60", text(order, ResourceIds.activity_store_confirm_shipping_addr));
        // With pickup there is no fee line, so the amount paid equals the goods total of 210,000.
        assertEquals(View.GONE, order.findViewById(ResourceIds.activity_store_confirm_shipping_fee_line).getVisibility());
        assertEquals("Rp 210,000", text(order, ResourceIds.activity_store_confirm_total_paid));

        // confirming hands the order to the host to pay; once the host has paid it, the success screen follows and
        // the store's cart is emptied
        StoreKonfirmasiActivity confirmed = order;
        // Confirming calls the host listener, whose "l" call is recorded by the proxy in SdkHost;
        // its first argument is read below.
        click(order.getWindow().getDecorView(), ResourceIds.activity_store_btn_konfirmasi);
        e.b.a.q.b paid = (e.b.a.q.b) host.calls.get("l")[0];
        // The first field is checked against the transaction id the SDK stored in preferences,
        // then the amount and the store's name.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("com.mivivel.PayByQR.shared.pref.transID", null), paid.a);
        assertEquals(210000, paid.c);
        assertEquals("Distro Kebayoran", paid.f);
        assertArrayEquals(new String[]{"", ""}, new String[]{paid.g, paid.h});     // no discount type or program
        // Marking the invoice paid on the server lets the confirmation screen's poll see it and
        // start the success screen.
        host.server.setInvoiceState(paid.a, "PAID");
        waitFor(() -> shadowOf(confirmed).peekNextStartedActivity() != null);
        assertEquals("Rp 210,000", text(next(confirmed, PaymentSuccessActivity.class), ResourceIds.activity_success_detail_total_bayar));
        // The only cart in this test was the paid store's, so emptying it leaves no carts at all.
        assertTrue(StoreRepository.getCarts(app, false).isEmpty());
    }

    /**
     * The customer step checks its fields in order, name, then phone, then email, and reports only
     * the first empty one on each tap.
     */
    @Test
    public void emptyCustomerFieldsAreRefusedWithTheSdkMessages() {
        StoreCheckout1 customer = Robolectric.buildActivity(StoreCheckout1.class,
                new Intent(app, StoreCheckout1.class).putExtra("com.mivivel.PayByQR.intent.extra.merchantid", "M009")).setup().get();
        EditText name = customer.findViewById(ResourceIds.activity_store_confirm_shipping_name);
        EditText phone = customer.findViewById(ResourceIds.activity_store_confirm_shipping_phone);
        EditText email = customer.findViewById(ResourceIds.activity_store_confirm_shipping_email);
        View next = customer.findViewById(ResourceIds.activity_store_btn_lanjut);

        next.performClick();
        assertEquals("Enter your name.", String.valueOf(name.getError()));
        name.setText("Budi Santoso");
        next.performClick();
        assertEquals("Enter your phone number.", String.valueOf(phone.getError()));
        phone.setText("0812345678");
        next.performClick();
        assertEquals("Enter your email.", String.valueOf(email.getError()));
        // With email still empty the step starts no next screen.
        assertNull(shadowOf(customer).getNextStartedActivity());
    }

    @Test
    public void theCartStopsAtStockAndLimitAndRetotalsWhenGoodsAreRemoved() throws Exception {
        // After seeding, the M009 cart holds one shirt (stock 5) at row 0 and two caps (limit 2)
        // at row 1.
        seedCarts();
        StoreMenuActivity cart = Robolectric.buildActivity(StoreMenuActivity.class, new Intent(app, StoreMenuActivity.class)
                .putExtra("com.mivivel.PayByQR.intent.extra.merchantid", "M009")).setup().get();
        // the cap has 2 of its limit of 2
        click(cartRow(cart, 1), ResourceIds.item_cart_qty_btn_plus);
        // The cap is already at 2, so plus is refused with the limit message.
        assertEquals("The maximum quantity is 2.", answerDialog());
        // the shirt goes up to its stock of 5
        for (int i = 0; i < 5; i++)
            click(cartRow(cart, 0), ResourceIds.item_cart_qty_btn_plus);
        // Four clicks take the shirt from 1 to 5; the fifth is refused with the stock message, and
        // only the last dialog is answered.
        assertTrue(answerDialog().startsWith("Only 5 left in stock."));
        // 5 × 80,000 + 2 × 50,000 = 500,000.
        assertEquals("Rp 500,000", text(cart, ResourceIds.activity_store_menu_total_paid));

        // Removing the caps asks for confirmation first; accepting it leaves 5 × 80,000 = 400,000.
        click(cartRow(cart, 1), ResourceIds.imageButton);
        answerDialog();
        assertEquals("Rp 400,000", text(cart, ResourceIds.activity_store_menu_total_paid));
        // After the caps are gone the shirt is still at row 0; removing it empties the cart
        // screen.
        click(cartRow(cart, 0), ResourceIds.imageButton);
        answerDialog();
        assertEquals(View.VISIBLE, cart.findViewById(ResourceIds.activity_store_menu_layout_empty_cart).getVisibility());
        // Only the M001 cart is left, so removing a store's last goods also removes its cart.
        assertEquals(1, StoreRepository.getCarts(app, false).size());      // the store's empty cart is gone
    }

    @Test
    public void deliveryNeedsACityAndPickupAStoreAndTheFeeOutlastsASwitchToPickup() throws Exception {
        // The step opens on delivery with the seeded cart, whose goods total is 180,000.
        StoreCheckout2 shipping = shippingStep();
        View screen = shipping.getWindow().getDecorView();
        ((EditText) shipping.findViewById(ResourceIds.activity_store_confirm_shipping_addr)).setText("Jl. Melati 12, Kebayoran");
        // An address alone is not enough: without a chosen city the step refuses to go on.
        click(screen, ResourceIds.activity_store_btn_lanjut);
        assertEquals("Choose a city.", answerDialog());

        // Picking a city sends the fee request, and the fee text is polled until the server's
        // answer shows.
        pick(shipping, ResourceIds.activity_store_kota_spinner, 2);          // Jakarta Pusat
        waitFor(() -> text(shipping, ResourceIds.activity_store_confirm_shipping_fee).equals("Rp 12,000"));
        // Switching to pickup without choosing a store is refused in the same way.
        click(screen, ResourceIds.checkout_pickup_method_2);
        click(screen, ResourceIds.activity_store_btn_lanjut);
        assertEquals("Choose a store.", answerDialog());

        // back to delivery, the address typed again (only a sent one is kept)
        click(screen, ResourceIds.checkout_pickup_method_1);
        ((EditText) shipping.findViewById(ResourceIds.activity_store_confirm_shipping_addr)).setText("Jl. Melati 12, Kebayoran");
        // No city is picked again, yet the order keeps the fee from before the switch to pickup.
        click(screen, ResourceIds.activity_store_btn_lanjut);
        StoreKonfirmasiActivity order = next(shipping, StoreKonfirmasiActivity.class);
        assertEquals("Rp 12,000", text(order, ResourceIds.activity_store_confirm_shipping_fee));
        // 180,000 for the goods plus the 12,000 fee is 192,000.
        assertEquals("Rp 192,000", text(order, ResourceIds.activity_store_confirm_total_paid));
    }
}
