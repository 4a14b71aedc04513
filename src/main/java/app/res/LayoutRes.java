/*
 * Gives each layout resource of the SDK a same-named int field, so screens, dialogs, fragments and
 * list rows look up their layouts through app.res instead of the app R. The fields hold ids only;
 * inflating a layout or setting it as a screen's content happens in the code that reads them.
 * Adding a layout to the SDK means adding its field here, and renaming or removing a layout file
 * breaks the matching line at build time.
 */
package app.res;

import id.dorbedor.papaya.app.R;

/**
 * The SDK's layouts, under the names its screens use (values from the app R).
 */
public final class LayoutRes {
    /**
     * Every right-hand side must name an existing layout resource; keeping the field name
     * identical to the file name lets a search for the file find its use here.
     */
    public static final int dimo_activity_failed = R.layout.dimo_activity_failed;
    public static final int dimo_activity_invoice_detail = R.layout.dimo_activity_invoice_detail;
    public static final int dimo_activity_main = R.layout.dimo_activity_main;
    public static final int dimo_activity_merchant_detail = R.layout.dimo_activity_merchant_detail;
    public static final int dimo_activity_no_connection = R.layout.dimo_activity_no_connection;
    public static final int dimo_activity_offline_qr = R.layout.dimo_activity_offline_qr;
    public static final int dimo_activity_payment_success = R.layout.dimo_activity_payment_success;
    public static final int dimo_activity_promo_detail = R.layout.dimo_activity_promo_detail;
    public static final int dimo_activity_promo_search = R.layout.dimo_activity_promo_search;
    public static final int dimo_activity_scan_qr = R.layout.dimo_activity_scan_qr;
    /**
     * The two numbered checkout layouts are separate resources, and each caller picks one by field
     * name, so the number must stay in step with its file.
     */
    public static final int dimo_activity_store_checkout_1 = R.layout.dimo_activity_store_checkout_1;
    public static final int dimo_activity_store_checkout_2 = R.layout.dimo_activity_store_checkout_2;
    public static final int dimo_activity_store_detail = R.layout.dimo_activity_store_detail;
    public static final int dimo_activity_store_konfirmasi = R.layout.dimo_activity_store_konfirmasi;
    public static final int dimo_activity_store_menu = R.layout.dimo_activity_store_menu;
    public static final int dimo_activity_store_merchant = R.layout.dimo_activity_store_merchant;
    /**
     * The dialog, fragment and item fields below follow the same rule: prefix and name copy the
     * resource file name unchanged.
     */
    public static final int dimo_dialog_filter = R.layout.dimo_dialog_filter;
    public static final int dimo_dialog_filter_choose = R.layout.dimo_dialog_filter_choose;
    public static final int dimo_dialog_loyalty_info = R.layout.dimo_dialog_loyalty_info;
    public static final int dimo_dialog_payment_detail = R.layout.dimo_dialog_payment_detail;
    public static final int dimo_dialog_tip = R.layout.dimo_dialog_tip;
    public static final int dimo_fragment_default_eula = R.layout.dimo_fragment_default_eula;
    public static final int dimo_fragment_merchant = R.layout.dimo_fragment_merchant;
    public static final int dimo_fragment_promo = R.layout.dimo_fragment_promo;
    public static final int dimo_fragment_promo_detail = R.layout.dimo_fragment_promo_detail;
    public static final int dimo_item_cart = R.layout.dimo_item_cart;
    public static final int dimo_item_filter_choose = R.layout.dimo_item_filter_choose;
    public static final int dimo_item_list_merchant = R.layout.dimo_item_list_merchant;
    public static final int dimo_item_list_promo = R.layout.dimo_item_list_promo;
    public static final int dimo_item_list_promo_outlet = R.layout.dimo_item_list_promo_outlet;
    public static final int dimo_item_spinner = R.layout.dimo_item_spinner;
    public static final int dimo_item_store_konfirmasi = R.layout.dimo_item_store_konfirmasi;
    public static final int dimo_item_store_merchant = R.layout.dimo_item_store_merchant;
}
