/*
 * Holds a flat table of named int constants, each public static final and set from a literal, so
 * every name is a compile-time constant and the class has no other state or behaviour. The entries
 * are sorted by name in raw character-code order, and their values rise in that same order, each
 * larger than the one before, so no two names share a value. No call order is needed. Java copies
 * constant variables like these into the code that reads them, so reading one does not by itself
 * trigger initialization of this class.
 */
package app.res;

/**
 * Being final, the class cannot be subclassed, and with only static members an instance would
 * carry no fields of its own. Any class compiled against these names gets the literal numbers
 * written into its own bytecode. A changed value here therefore does not reach such a class until
 * it is recompiled as well.
 */
public final class ResourceIds
{
/**
 * The sort is by character code, not case-insensitive, which is why this capitalised name leads.
 * 'D' is 68 while every lowercase letter is 97 or higher, so DIMOTextView comes before
 * act_goods_name. Its value is also the smallest in the table, matching the rule that values climb
 * with the names.
 */
public static final int DIMOTextView = 2131361799;

/**
 * The value steps by exactly one here, from 2131361799 to 2131361800, but the next entry jumps to
 * 2131361852, a gap of 52. Gaps like this occur all through the table, so adjacent names do not
 * imply adjacent values, and one id cannot be derived by adding an offset to another.
 */
public static final int DIMOTextView2 = 2131361800;

public static final int act_goods_name = 2131361852;

public static final int act_item_quantity = 2131361853;

public static final int act_item_total = 2131361854;

public static final int act_store_listview_mercant = 2131361855;

public static final int act_text_Please_scan = 2131361856;

/**
 * Digits sort before underscores. '0' is 48 and '_' is 95, so action0 lands ahead of action_bar
 * and every other action_ name. Its value, 2131361857, is correspondingly one below action_bar's
 * 2131361858.
 */
public static final int action0 = 2131361857;

public static final int action_bar = 2131361858;

public static final int action_bar_activity_content = 2131361859;

public static final int action_bar_container = 2131361860;

public static final int action_bar_root = 2131361861;

public static final int action_bar_spinner = 2131361862;

public static final int action_bar_subtitle = 2131361863;

public static final int action_bar_title = 2131361864;

/**
 * The value skips from 2131361864 to 2131361868 between these neighbours, leaving three numbers
 * that belong to no name here. The same happens again below: from 2131361870 to 2131361873, and
 * from 2131361878 to 2131361882.
 */
public static final int action_container = 2131361868;

public static final int action_context_bar = 2131361869;

public static final int action_divider = 2131361870;

public static final int action_image = 2131361873;

public static final int action_menu_divider = 2131361874;

public static final int action_menu_presenter = 2131361875;

public static final int action_mode_bar = 2131361876;

public static final int action_mode_bar_stub = 2131361877;

public static final int action_mode_close_button = 2131361878;

public static final int action_text = 2131361882;

/**
 * An unbroken run starts here. From 2131361884, every following entry is exactly one more than the
 * last, up to alertTitle at 2131362035. That is 152 consecutive values held by 152 consecutive
 * names.
 */
public static final int actions = 2131361884;

public static final int activity_chooser_view_content = 2131361885;

public static final int activity_failed_btn_OK = 2131361886;

public static final int activity_failed_icon = 2131361887;

public static final int activity_failed_text_error_detail = 2131361888;

public static final int activity_failed_text_header = 2131361889;

public static final int activity_failed_text_invoice_id = 2131361890;

public static final int activity_invoiceDetail_btn_pay = 2131361891;

public static final int activity_invoiceDetail_btn_rincian = 2131361892;

public static final int activity_invoiceDetail_info = 2131361893;

public static final int activity_invoiceDetail_merchant = 2131361894;

public static final int activity_invoiceDetail_notification = 2131361895;

public static final int activity_invoiceDetail_originalAmount = 2131361896;

public static final int activity_invoiceDetail_originalAmount_block = 2131361897;

public static final int activity_invoiceDetail_paidAmount = 2131361898;

public static final int activity_invoiceDetail_txt_voucherAnda = 2131361899;

public static final int activity_invoiceDetail_voucher_amount = 2131361900;

public static final int activity_invoiceDetail_voucher_box_min = 2131361901;

public static final int activity_invoiceDetail_voucher_box_plus = 2131361902;

public static final int activity_invoiceDetail_voucher_layout = 2131361903;

public static final int activity_invoiceDetail_voucher_used = 2131361904;

public static final int activity_loyalty_detail_discount_info_detail = 2131361905;

public static final int activity_loyalty_detail_discount_info_detail_root = 2131361906;

public static final int activity_loyalty_detail_discount_info_expired = 2131361907;

public static final int activity_loyalty_detail_discount_info_expired_root = 2131361908;

public static final int activity_loyalty_detail_discount_info_max_discount = 2131361909;

public static final int activity_loyalty_detail_discount_info_max_discount_root = 2131361910;

public static final int activity_loyalty_detail_discount_info_max_redeem = 2131361911;

public static final int activity_loyalty_detail_discount_info_max_redeem_root = 2131361912;

public static final int activity_loyalty_detail_discount_info_membership_root = 2131361913;

public static final int activity_loyalty_detail_discount_info_minimum = 2131361914;

public static final int activity_loyalty_detail_discount_info_minimum_root = 2131361915;

public static final int activity_loyalty_detail_layout_discount = 2131361916;

public static final int activity_loyalty_detail_layout_outlets = 2131361917;

public static final int activity_loyalty_detail_layout_point = 2131361918;

public static final int activity_loyalty_detail_max_redeem_info = 2131361919;

public static final int activity_loyalty_detail_max_redeem_info_root = 2131361920;

public static final int activity_loyalty_detail_point_balance = 2131361921;

public static final int activity_loyalty_detail_point_info_detail = 2131361922;

public static final int activity_loyalty_detail_point_info_detail_root = 2131361923;

public static final int activity_loyalty_detail_point_info_expired = 2131361924;

public static final int activity_loyalty_detail_point_info_expired_root = 2131361925;

public static final int activity_loyalty_detail_point_info_max_redeem = 2131361926;

public static final int activity_loyalty_detail_point_info_max_redeem_root = 2131361927;

public static final int activity_loyalty_detail_progress = 2131361928;

public static final int activity_loyalty_detail_voucher_amount = 2131361929;

public static final int activity_loyalty_detail_voucher_generated = 2131361930;

/**
 * A name that is a prefix of longer names sorts ahead of them. So this bare entry takes
 * 2131361931, and activity_merchant_detail_address follows at 2131361932, with the rest of that
 * family after it.
 */
public static final int activity_merchant_detail = 2131361931;

public static final int activity_merchant_detail_address = 2131361932;

public static final int activity_merchant_detail_btn_direction = 2131361933;

public static final int activity_merchant_detail_image = 2131361934;

public static final int activity_merchant_detail_layout_store = 2131361935;

public static final int activity_merchant_detail_title = 2131361936;

public static final int activity_noConnection_btn_exit = 2131361937;

public static final int activity_noConnection_btn_retry = 2131361938;

public static final int activity_offlineQR_amount_edit = 2131361939;

public static final int activity_offlineQR_btn_clear = 2131361940;

public static final int activity_offlineQR_btn_lanjut = 2131361941;

public static final int activity_promo_detail_image = 2131361942;

public static final int activity_promo_detail_image_root = 2131361943;

public static final int activity_promo_detail_layout_promo = 2131361944;

public static final int activity_promo_detail_tabLayout = 2131361945;

public static final int activity_promo_detail_type = 2131361946;

public static final int activity_promo_detail_value_discount = 2131361947;

public static final int activity_promo_detail_value_voucher = 2131361948;

public static final int activity_promo_detail_viewPager = 2131361949;

public static final int activity_promo_search_content_merchant = 2131361950;

public static final int activity_promo_search_content_promo = 2131361951;

public static final int activity_promo_search_layout_empty = 2131361952;

public static final int activity_promo_search_layout_merchant_result = 2131361953;

public static final int activity_promo_search_layout_promo_result = 2131361954;

public static final int activity_promo_search_loader = 2131361955;

public static final int activity_promo_search_recycler_view = 2131361956;

public static final int activity_promo_search_txt_keyword = 2131361957;

public static final int activity_promo_search_view = 2131361958;

public static final int activity_promo_tabLayout = 2131361959;

public static final int activity_promo_viewPager = 2131361960;

public static final int activity_scanqr_btn_close = 2131361961;

public static final int activity_scanqr_btn_flash = 2131361962;

public static final int activity_scanqr_btn_store = 2131361963;

public static final int activity_scanqr_btn_store_animate = 2131361964;

public static final int activity_scanqr_footer = 2131361965;

public static final int activity_scanqr_footer_animate = 2131361966;

public static final int activity_scanqr_frame = 2131361967;

public static final int activity_scanqr_img_success_addtocart = 2131361968;

public static final int activity_scanqr_img_success_addtocart_animate = 2131361969;

public static final int activity_scanqr_layout_action = 2131361970;

public static final int activity_scanqr_root = 2131361971;

public static final int activity_scanqr_store_animation_layout = 2131361972;

public static final int activity_scanqr_systemBar = 2131361973;

public static final int activity_splash_loading = 2131361974;

public static final int activity_splash_logo = 2131361975;

public static final int activity_store_btn_konfirmasi = 2131361976;

public static final int activity_store_btn_lanjut = 2131361977;

public static final int activity_store_cart_list = 2131361978;

public static final int activity_store_confirm_footer = 2131361979;

public static final int activity_store_confirm_pickup_method = 2131361980;

public static final int activity_store_confirm_shipping_addr = 2131361981;

public static final int activity_store_confirm_shipping_addr2 = 2131361982;

public static final int activity_store_confirm_shipping_email = 2131361983;

public static final int activity_store_confirm_shipping_fee = 2131361984;

public static final int activity_store_confirm_shipping_fee_line = 2131361985;

public static final int activity_store_confirm_shipping_name = 2131361986;

public static final int activity_store_confirm_shipping_phone = 2131361987;

public static final int activity_store_confirm_total_amount = 2131361988;

public static final int activity_store_confirm_total_amount_line = 2131361989;

public static final int activity_store_confirm_total_paid = 2131361990;

public static final int activity_store_kota_spinner = 2131361991;

public static final int activity_store_menu_btn_checkout = 2131361992;

public static final int activity_store_menu_footer = 2131361993;

public static final int activity_store_menu_layout_cart = 2131361994;

public static final int activity_store_menu_layout_empty_cart = 2131361995;

public static final int activity_store_menu_total_paid = 2131361996;

public static final int activity_store_mulai = 2131361997;

public static final int activity_store_toko_spinner = 2131361998;

public static final int activity_success_arrow_scroll_down = 2131361999;

public static final int activity_success_arrow_scroll_up = 2131362000;

/**
 * Within one prefix, an uppercase letter still comes first. After activity_success_btn_ the
 * comparison is 'O' (79) against 'i' (105), so btn_OK takes 2131362001 and btn_info_loyalty takes
 * the next value, 2131362002.
 */
public static final int activity_success_btn_OK = 2131362001;

public static final int activity_success_btn_info_loyalty = 2131362002;

public static final int activity_success_btn_share = 2131362003;

public static final int activity_success_custom_message = 2131362004;

public static final int activity_success_custom_message_root = 2131362005;

public static final int activity_success_detail_diskon = 2131362006;

public static final int activity_success_detail_diskon_label = 2131362007;

public static final int activity_success_detail_diskon_root = 2131362008;

public static final int activity_success_detail_invoice_id = 2131362009;

public static final int activity_success_detail_scroll = 2131362010;

public static final int activity_success_detail_tip = 2131362011;

public static final int activity_success_detail_tip_root = 2131362012;

public static final int activity_success_detail_total_bayar = 2131362013;

public static final int activity_success_detail_total_belanja = 2131362014;

public static final int activity_success_detail_voucher = 2131362015;

public static final int activity_success_detail_voucher_label = 2131362016;

public static final int activity_success_detail_voucher_root = 2131362017;

public static final int activity_success_detail_waktu = 2131362018;

public static final int activity_success_ic_shield = 2131362019;

public static final int activity_success_info_hemat = 2131362020;

public static final int activity_success_info_hemat_root = 2131362021;

public static final int activity_success_loyalty_root = 2131362022;

public static final int activity_success_loyalty_view_flipper = 2131362023;

public static final int activity_success_merchant_name = 2131362024;

public static final int activity_success_poin_progressbar = 2131362025;

public static final int activity_success_receipt_footer = 2131362026;

public static final int activity_success_text_header = 2131362027;

public static final int activity_success_text_poin_balance = 2131362028;

public static final int activity_success_text_poin_earned = 2131362029;

public static final int activity_success_voucher_amount = 2131362030;

public static final int activity_success_voucher_earned = 2131362031;

public static final int add = 2131362032;

public static final int adjust_height = 2131362033;

public static final int adjust_width = 2131362034;

public static final int alertTitle = 2131362035;

/**
 * The consecutive run ends just above. alertTitle holds 2131362035 and this entry holds
 * 2131362038, so 2131362036 and 2131362037 belong to no name in this table.
 */
public static final int always = 2131362038;

public static final int async = 2131362039;

public static final int auto = 2131362040;

public static final int beginning = 2131362045;

public static final int big = 2131362046;

public static final int blocking = 2131362047;

public static final int bottom = 2131362048;

/**
 * A wider gap sits here. bottom holds 2131362048 and this entry 2131362093, 45 apart, even though
 * the two names are neighbours in the sort.
 */
public static final int buttonPanel = 2131362093;

public static final int cameraPreview = 2131362094;

public static final int cancel_action = 2131362095;

public static final int center = 2131362102;

public static final int checkbox = 2131362106;

/**
 * Digits again precede letters. '1' (49) and '2' (50) come before 'a' (97) and 'l' (108), so the
 * numbered names take 2131362108 and 2131362109, ahead of the _address and _layout names that
 * follow.
 */
public static final int checkout_pickup_method_1 = 2131362108;

public static final int checkout_pickup_method_2 = 2131362109;

public static final int checkout_pickup_method_address = 2131362110;

public static final int checkout_pickup_method_address_choose_city_layout = 2131362111;

public static final int checkout_pickup_method_address_shippingfee_layout = 2131362112;

public static final int checkout_pickup_method_layout = 2131362113;

public static final int checkout_pickup_method_layout_choices = 2131362114;

public static final int checkout_pickup_method_layout_single = 2131362115;

public static final int checkout_pickup_method_store = 2131362116;

public static final int checkout_pickup_method_store_address = 2131362117;

public static final int checkout_pickup_method_store_address_layout = 2131362118;

public static final int chronometer = 2131362121;

public static final int clamp = 2131362122;

public static final int collapseActionView = 2131362130;

/**
 * The step into this entry is 92, from 2131362130 to 2131362222. That is the second largest jump
 * between neighbouring entries in the table.
 */
public static final int container = 2131362222;

public static final int contentPanel = 2131362224;

public static final int coordinator = 2131362225;

public static final int custom = 2131362227;

public static final int customPanel = 2131362228;

public static final int dark = 2131362235;

public static final int decor_content_parent = 2131362238;

public static final int default_activity_button = 2131362239;

public static final int design_bottom_sheet = 2131362240;

public static final int design_menu_item_action_area = 2131362241;

public static final int design_menu_item_action_area_stub = 2131362242;

public static final int design_menu_item_text = 2131362243;

public static final int design_navigation_view = 2131362244;

public static final int dialog_alternate_btn_OK = 2131362245;

public static final int dialog_alternate_btn_loyalty = 2131362246;

public static final int dialog_alternate_fidelitiz_point_balance = 2131362247;

public static final int dialog_alternate_fidelitiz_progress = 2131362248;

public static final int dialog_alternate_loyalty_block = 2131362249;

public static final int dialog_alternate_text_content = 2131362250;

public static final int dialog_alternate_text_fidelitiz1 = 2131362251;

public static final int dialog_alternate_text_fidelitiz3 = 2131362252;

public static final int dialog_alternate_title = 2131362253;

public static final int dialog_alternate_voucher_amount = 2131362254;

public static final int dialog_alternate_voucher_block = 2131362255;

public static final int dialog_alternate_voucher_box = 2131362256;

public static final int dialog_alternate_voucher_generated = 2131362257;

public static final int dialog_filter_btn_apply = 2131362259;

public static final int dialog_filter_btn_select_category = 2131362260;

public static final int dialog_filter_btn_select_location = 2131362261;

public static final int dialog_filter_category_loader = 2131362262;

public static final int dialog_filter_chevron1 = 2131362263;

public static final int dialog_filter_chevron2 = 2131362264;

public static final int dialog_filter_choose_recycler_view = 2131362265;

public static final int dialog_filter_location_loader = 2131362266;

public static final int dialog_filter_selected_category = 2131362267;

public static final int dialog_filter_selected_location = 2131362268;

public static final int dialog_loading_animation = 2131362269;

public static final int dialog_loyalty_info_btn_cek_promo = 2131362270;

public static final int dialog_loyalty_info_btn_close = 2131362271;

public static final int dialog_loyalty_info_desc = 2131362272;

public static final int dialog_loyalty_info_label = 2131362273;

public static final int dialog_payment_detail_btn_ok = 2131362274;

public static final int dialog_payment_detail_diskon = 2131362275;

public static final int dialog_payment_detail_diskon_label = 2131362276;

public static final int dialog_payment_detail_diskon_root = 2131362277;

public static final int dialog_payment_detail_merchant_name = 2131362278;

public static final int dialog_payment_detail_tip = 2131362279;

public static final int dialog_payment_detail_tip_root = 2131362280;

public static final int dialog_payment_detail_total_bayar = 2131362281;

public static final int dialog_payment_detail_total_belanja = 2131362282;

public static final int dialog_payment_detail_voucher = 2131362283;

public static final int dialog_payment_detail_voucher_label = 2131362284;

public static final int dialog_payment_detail_voucher_root = 2131362285;

public static final int dialog_tip_amount_edit = 2131362286;

public static final int dialog_tip_amount_edit_root = 2131362287;

public static final int dialog_tip_btn_clear = 2131362288;

public static final int dialog_tip_btn_ok = 2131362289;

public static final int dialog_tip_proposition_1 = 2131362290;

public static final int dialog_tip_proposition_2 = 2131362291;

public static final int dialog_tip_proposition_root = 2131362292;

public static final int dimo_activity_promo_detail = 2131362294;

public static final int disableHome = 2131362296;

public static final int edit_query = 2131362328;

/**
 * Shorter names sort before longer ones that extend them, so end takes 2131362329 and end_padder
 * 2131362330. The same rule orders home (2131362381) before homeAsUp (2131362382), and small
 * before smallLabel further down.
 */
public static final int end = 2131362329;

public static final int end_padder = 2131362330;

public static final int expand_activities_button = 2131362334;

public static final int expanded_menu = 2131362335;

public static final int fill = 2131362337;

public static final int fixed = 2131362343;

public static final int forever = 2131362344;

public static final int fragment_eula_btn_accept = 2131362345;

public static final int fragment_eula_btn_decline = 2131362346;

public static final int fragment_eula_layout = 2131362347;

public static final int fragment_eula_title = 2131362348;

public static final int fragment_eula_webview = 2131362349;

public static final int fragment_merchant_btn_filter = 2131362350;

public static final int fragment_merchant_loader = 2131362351;

public static final int fragment_merchant_nearby_count_layout = 2131362352;

public static final int fragment_merchant_recycler_view = 2131362353;

public static final int fragment_merchant_txt_empty = 2131362354;

public static final int fragment_merchant_txt_nearby_count = 2131362355;

public static final int fragment_promo_loader = 2131362356;

public static final int fragment_promo_recycler_view = 2131362357;

public static final int fragment_promo_txt_empty = 2131362358;

public static final int ghost_view = 2131362363;

public static final int header_bar_action_back = 2131362374;

public static final int header_bar_action_done = 2131362375;

public static final int header_bar_action_search = 2131362376;

public static final int header_bar_action_tip = 2131362377;

public static final int header_bar_subtitle = 2131362378;

public static final int header_bar_title = 2131362379;

public static final int home = 2131362381;

public static final int homeAsUp = 2131362382;

public static final int ic_search_empty = 2131362385;

/**
 * Each field is a constant variable, so it may serve as a switch case label or an annotation
 * element. Because no two values repeat, a switch that lists several of these names as cases
 * cannot fail to compile on a duplicate label because of them.
 */
public static final int icon = 2131362386;

public static final int icon_group = 2131362387;

public static final int icon_only = 2131362388;

public static final int ifRoom = 2131362389;

public static final int image = 2131362390;

public static final int imageButton = 2131362391;

public static final int imagecart = 2131362392;

public static final int imageview_front = 2131362393;

public static final int imageview_rear = 2131362394;

public static final int info = 2131362464;

public static final int italic = 2131362467;

public static final int item_cart_amount_layout = 2131362468;

public static final int item_cart_discount_amount = 2131362469;

/**
 * An underscore sorts before a lowercase letter: '_' (95) is less than 'e' (101). So
 * discount_amount takes 2131362469 and discountedAmount the next value, 2131362470, although the
 * second name reads as a longer form of the first.
 */
public static final int item_cart_discountedAmount = 2131362470;

public static final int item_cart_image = 2131362471;

public static final int item_cart_info_layout = 2131362472;

public static final int item_cart_merchant = 2131362473;

public static final int item_cart_name = 2131362474;

public static final int item_cart_originalAmount = 2131362475;

public static final int item_cart_originalAmount_layout = 2131362476;

public static final int item_cart_paidAmount = 2131362477;

public static final int item_cart_qty = 2131362478;

public static final int item_cart_qty_btn_minus = 2131362479;

public static final int item_cart_qty_btn_plus = 2131362480;

public static final int item_filter_choose_check = 2131362481;

public static final int item_filter_choose_text = 2131362482;

public static final int item_loyalty_detail_location_address = 2131362483;

public static final int item_loyalty_detail_location_empty = 2131362484;

public static final int item_loyalty_detail_location_title = 2131362485;

public static final int item_loyalty_detail_location_visible = 2131362486;

public static final int item_merchant_cart_logo = 2131362487;

public static final int item_merchant_cart_logo_animate = 2131362488;

public static final int item_merchant_choose = 2131362489;

public static final int item_merchant_name = 2131362490;

public static final int item_merchant_qty = 2131362491;

public static final int item_merchant_qty_animate = 2131362492;

public static final int item_promo_banner = 2131362493;

public static final int item_promo_distance = 2131362494;

public static final int item_promo_expired = 2131362495;

public static final int item_promo_image = 2131362496;

public static final int item_promo_layout_promo = 2131362497;

public static final int item_promo_period = 2131362498;

public static final int item_promo_root = 2131362499;

public static final int item_promo_title = 2131362500;

public static final int item_promo_type = 2131362501;

public static final int item_promo_value_discount = 2131362502;

public static final int item_promo_value_voucher = 2131362503;

public static final int item_touch_helper_previous_elevation = 2131362504;

public static final int largeLabel = 2131362509;

/**
 * The largest step between neighbouring entries is here. largeLabel holds 2131362509 and this
 * entry 2131362701, 192 apart.
 */
public static final int left = 2131362701;

public static final int light = 2131362702;

/**
 * Values follow sort position, not the digits inside a name. line1 and line3 are neighbours here,
 * so they get the consecutive values 2131362712 and 2131362713, and no line2 entry lies between
 * them.
 */
public static final int line1 = 2131362712;

public static final int line3 = 2131362713;

public static final int listMode = 2131362716;

public static final int list_item = 2131362717;

public static final int listview = 2131362718;

public static final int mapView = 2131362719;

public static final int masked = 2131362720;

public static final int media_actions = 2131362721;

public static final int message = 2131362722;

public static final int middle = 2131362723;

public static final int mini = 2131362724;

public static final int mirror = 2131362725;

public static final int multiply = 2131362752;

public static final int navigation_header_container = 2131362754;

public static final int never = 2131362755;

public static final int none = 2131362757;

public static final int normal = 2131362758;

public static final int notification_background = 2131362759;

public static final int notification_main_column = 2131362760;

public static final int notification_main_column_container = 2131362761;

public static final int parallax = 2131362771;

public static final int parentPanel = 2131362773;

public static final int parent_matrix = 2131362774;

public static final int pin = 2131362779;

public static final int progress_circular = 2131362805;

public static final int progress_horizontal = 2131362806;

public static final int qrstore_detail_description = 2131362808;

public static final int qrstore_detail_disc_price = 2131362809;

public static final int qrstore_detail_disc_price_block = 2131362810;

public static final int qrstore_detail_discount_amount = 2131362811;

public static final int qrstore_detail_price = 2131362812;

public static final int radio = 2131362813;

public static final int repeat = 2131362820;

public static final int right = 2131362821;

public static final int right_icon = 2131362822;

public static final int right_side = 2131362823;

public static final int save_non_transition_alpha = 2131362850;

public static final int screen = 2131362853;

public static final int scrollIndicatorDown = 2131362855;

public static final int scrollIndicatorUp = 2131362856;

public static final int scrollView = 2131362857;

public static final int scrollable = 2131362858;

/**
 * This starts a second dense stretch. search, its nine search_ names and select_dialog_listview
 * take every value from 2131362859 to 2131362870. select_ follows search_ because 'l' (108) sorts
 * after 'a' (97) at the third character.
 */
public static final int search = 2131362859;

public static final int search_badge = 2131362860;

public static final int search_bar = 2131362861;

public static final int search_button = 2131362862;

public static final int search_close_btn = 2131362863;

public static final int search_edit_frame = 2131362864;

public static final int search_go_btn = 2131362865;

public static final int search_mag_icon = 2131362866;

public static final int search_plate = 2131362867;

public static final int search_src_text = 2131362868;

public static final int search_voice_btn = 2131362869;

public static final int select_dialog_listview = 2131362870;

public static final int shortcut = 2131362873;

public static final int showCustom = 2131362874;

public static final int showHome = 2131362875;

public static final int showTitle = 2131362876;

public static final int small = 2131362881;

public static final int smallLabel = 2131362882;

public static final int snackbar_action = 2131362883;

public static final int snackbar_text = 2131362884;

public static final int spacer = 2131362887;

public static final int split_action_bar = 2131362888;

public static final int src_atop = 2131362891;

public static final int src_in = 2131362892;

public static final int src_over = 2131362893;

public static final int standard = 2131362894;

public static final int start = 2131362895;

public static final int status_bar_latest_event_content = 2131362896;

public static final int store_empt1 = 2131362897;

public static final int store_name_goods = 2131362898;

public static final int submenuarrow = 2131362900;

public static final int submit_area = 2131362901;

/**
 * A gap of 13 separates this entry from submit_area: 2131362901 to 2131362914. The values pick up
 * again at 2131362915 for tabMode.
 */
public static final int swiperefresh = 2131362914;

public static final int tabMode = 2131362915;

/**
 * text2 sits between text and textSpacerNoButtons because '2' (50) sorts before 'S' (83). The
 * capital S in turn sorts before the lowercase i of textinput_counter. So the values 2131362926,
 * 2131362927, 2131362929 and 2131362934 rise in that order.
 */
public static final int text = 2131362926;

public static final int text2 = 2131362927;

public static final int textSpacerNoButtons = 2131362929;

public static final int textSpacerNoTitle = 2131362930;

public static final int textinput_counter = 2131362934;

public static final int textinput_error = 2131362935;

public static final int time = 2131362937;

public static final int title = 2131362938;

public static final int titleDividerNoCustom = 2131362939;

public static final int title_template = 2131362940;

public static final int toolbar = 2131362941;

public static final int top = 2131362946;

public static final int topPanel = 2131362948;

public static final int touch_outside = 2131362949;

public static final int transition_current_scene = 2131362950;

public static final int transition_layout_save = 2131362951;

public static final int transition_position = 2131362952;

public static final int transition_scene_layoutid_cache = 2131362953;

public static final int transition_transform = 2131362954;

/**
 * The five transition_ names just above take the consecutive values 2131362950 to 2131362954. This
 * entry then jumps 42, to 2131362996.
 */
public static final int uniform = 2131362996;

public static final int up = 2131362998;

public static final int useLogo = 2131363001;

public static final int view_offset_helper = 2131363007;

public static final int visible = 2131363008;

public static final int wide = 2131363015;

public static final int withText = 2131363016;

/**
 * This last entry holds the largest value, 2131363018, which is 1219 above the first entry's
 * 2131361799. The 451 names therefore use 451 of the 1220 numbers in that span. It still sits
 * 16120629 below Integer.MAX_VALUE (2147483647), so every value here is positive and fits an int
 * without wrapping.
 */
public static final int wrap_content = 2131363018;
}
