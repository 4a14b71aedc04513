/*
 * Defines a fixed table of named integer constants and nothing else: no methods, no state that
 * changes, no call order to respect. The 1228 values run from 2131361792 up to 2131363019, rising
 * by exactly one from each constant to the next in declaration order, so no two constants share a
 * value. Names are sorted by raw character code, not by dictionary or numeric order. Uppercase
 * comes before lowercase, a shorter prefix comes before its longer forms, and digit suffixes
 * compare as text, so each value equals the first value plus the constant's zero-based position in
 * this listing.
 */
package app.resources.id;

/**
 * Every field is a static final int with a literal initializer, which makes it a compile-time
 * constant. javac copies such values into each class that reads them, so a class compiled against
 * one value keeps it until that class is rebuilt. The same rule lets these fields serve as switch
 * case labels.
 */
public final class ResourceIds {
  /**
   * This is the lowest value in the table, and each later constant is this value plus its offset.
   * For example, Wave at 2131361818 is offset 26 (2131361818 - 2131361792), which makes it the
   * 27th declaration.
   */
  public static final int ALT = 2131361792;
  
  /**
   * BOTTOM_END sorts before BOTTOM_START because after the shared prefix 'E' (69) is lower than
   * 'S' (83). That is why END takes 2131361793 and START 2131361794.
   */
  public static final int BOTTOM_END = 2131361793;
  
  public static final int BOTTOM_START = 2131361794;
  
  /**
   * CTRL sorts before ChasingDots because the comparison is by character code, and 'T' (84) is
   * below 'h' (104). An all-caps name therefore lands ahead of a mixed-case name that shares its
   * first letter.
   */
  public static final int CTRL = 2131361795;
  
  public static final int ChasingDots = 2131361796;
  
  /**
   * Circle comes before CubeGrid because 'i' (105) is below 'u' (117) in the second position,
   * giving 2131361797 and 2131361798.
   */
  public static final int Circle = 2131361797;
  
  public static final int CubeGrid = 2131361798;
  
  /**
   * DIMOTextView is a strict prefix of DIMOTextView2, and a shorter prefix sorts first. The pair
   * therefore holds the adjacent values 2131361799 and 2131361800.
   */
  public static final int DIMOTextView = 2131361799;
  
  public static final int DIMOTextView2 = 2131361800;
  
  public static final int DoubleBounce = 2131361801;
  
  /**
   * FUNCTION precedes FadingCircle because the uppercase 'U' (85) is below the lowercase 'a' (97)
   * at the second character.
   */
  public static final int FUNCTION = 2131361802;
  
  public static final int FadingCircle = 2131361803;
  
  public static final int FoldingCube = 2131361804;
  
  public static final int META = 2131361805;
  
  public static final int MultiplePulse = 2131361806;
  
  public static final int MultiplePulseRing = 2131361807;
  
  public static final int Pulse = 2131361808;
  
  public static final int PulseRing = 2131361809;
  
  public static final int RotatingCircle = 2131361810;
  
  public static final int RotatingPlane = 2131361811;
  
  public static final int SHIFT = 2131361812;
  
  public static final int SYM = 2131361813;
  
  /**
   * TOP_END and TOP_START come before ThreeBounce because 'O' (79) is below 'h' (104). Within the
   * pair, 'E' before 'S' sets 2131361814 against 2131361815.
   */
  public static final int TOP_END = 2131361814;
  
  public static final int TOP_START = 2131361815;
  
  public static final int ThreeBounce = 2131361816;
  
  public static final int WanderingCubes = 2131361817;
  
  /**
   * Wave is the last name starting with an uppercase letter. Every uppercase initial (65 to 90)
   * sorts below every lowercase initial (97 to 122), so the next constant starts the lowercase
   * run.
   */
  public static final int Wave = 2131361818;
  
  /**
   * First lowercase name, at offset 27, one above Wave.
   */
  public static final int accessibility_action_clickable_span = 2131361819;
  
  /**
   * The numbered accessibility_custom_action_ names follow text order, not numeric order: _0, _1,
   * _10 to _19, _2, _20 to _29, _3, _30, _31, then _4 to _9. So _0 + 2 equals 2131361822, which is
   * _10 and not _2.
   */
  public static final int accessibility_custom_action_0 = 2131361820;
  
  public static final int accessibility_custom_action_1 = 2131361821;
  
  public static final int accessibility_custom_action_10 = 2131361822;
  
  public static final int accessibility_custom_action_11 = 2131361823;
  
  public static final int accessibility_custom_action_12 = 2131361824;
  
  public static final int accessibility_custom_action_13 = 2131361825;
  
  public static final int accessibility_custom_action_14 = 2131361826;
  
  public static final int accessibility_custom_action_15 = 2131361827;
  
  public static final int accessibility_custom_action_16 = 2131361828;
  
  public static final int accessibility_custom_action_17 = 2131361829;
  
  public static final int accessibility_custom_action_18 = 2131361830;
  
  public static final int accessibility_custom_action_19 = 2131361831;
  
  /**
   * _2 sits after _19 at 2131361832, twelve above _0 (2131361820). Code that assumes _n equals _0
   * + n breaks for every n of 2 or more.
   */
  public static final int accessibility_custom_action_2 = 2131361832;
  
  public static final int accessibility_custom_action_20 = 2131361833;
  
  public static final int accessibility_custom_action_21 = 2131361834;
  
  public static final int accessibility_custom_action_22 = 2131361835;
  
  public static final int accessibility_custom_action_23 = 2131361836;
  
  public static final int accessibility_custom_action_24 = 2131361837;
  
  public static final int accessibility_custom_action_25 = 2131361838;
  
  public static final int accessibility_custom_action_26 = 2131361839;
  
  public static final int accessibility_custom_action_27 = 2131361840;
  
  public static final int accessibility_custom_action_28 = 2131361841;
  
  public static final int accessibility_custom_action_29 = 2131361842;
  
  public static final int accessibility_custom_action_3 = 2131361843;
  
  /**
   * _30 and _31 fall between _3 (2131361843) and _4 (2131361846), because "3" is a prefix of "30"
   * and "31" and sorts first.
   */
  public static final int accessibility_custom_action_30 = 2131361844;
  
  public static final int accessibility_custom_action_31 = 2131361845;
  
  public static final int accessibility_custom_action_4 = 2131361846;
  
  public static final int accessibility_custom_action_5 = 2131361847;
  
  public static final int accessibility_custom_action_6 = 2131361848;
  
  public static final int accessibility_custom_action_7 = 2131361849;
  
  public static final int accessibility_custom_action_8 = 2131361850;
  
  public static final int accessibility_custom_action_9 = 2131361851;
  
  /**
   * act_goods_name sorts before action0 because '_' (95) is below 'i' (105) at the fourth
   * character.
   */
  public static final int act_goods_name = 2131361852;
  
  public static final int act_item_quantity = 2131361853;
  
  public static final int act_item_total = 2131361854;
  
  public static final int act_store_listview_mercant = 2131361855;
  
  public static final int act_text_Please_scan = 2131361856;
  
  /**
   * action0 comes before action_bar because the digit '0' (48) is below '_' (95).
   */
  public static final int action0 = 2131361857;
  
  public static final int action_bar = 2131361858;
  
  public static final int action_bar_activity_content = 2131361859;
  
  public static final int action_bar_container = 2131361860;
  
  public static final int action_bar_root = 2131361861;
  
  public static final int action_bar_spinner = 2131361862;
  
  public static final int action_bar_subtitle = 2131361863;
  
  public static final int action_bar_title = 2131361864;
  
  public static final int action_cancel = 2131361865;
  
  public static final int action_change = 2131361866;
  
  public static final int action_close = 2131361867;
  
  public static final int action_container = 2131361868;
  
  public static final int action_context_bar = 2131361869;
  
  public static final int action_divider = 2131361870;
  
  public static final int action_done = 2131361871;
  
  public static final int action_help = 2131361872;
  
  public static final int action_image = 2131361873;
  
  public static final int action_menu_divider = 2131361874;
  
  public static final int action_menu_presenter = 2131361875;
  
  public static final int action_mode_bar = 2131361876;
  
  public static final int action_mode_bar_stub = 2131361877;
  
  public static final int action_mode_close_button = 2131361878;
  
  public static final int action_next = 2131361879;
  
  public static final int action_next_transfer = 2131361880;
  
  public static final int action_save = 2131361881;
  
  public static final int action_text = 2131361882;
  
  public static final int action_withdraw = 2131361883;
  
  public static final int actions = 2131361884;
  
  public static final int activity_chooser_view_content = 2131361885;
  
  /**
   * The activity_ names follow all action_ names because 'o' (111) is below 'v' (118) at the fifth
   * character.
   */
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
  
  public static final int activity_merchant_detail = 2131361931;
  
  public static final int activity_merchant_detail_address = 2131361932;
  
  public static final int activity_merchant_detail_btn_direction = 2131361933;
  
  public static final int activity_merchant_detail_image = 2131361934;
  
  public static final int activity_merchant_detail_layout_store = 2131361935;
  
  public static final int activity_merchant_detail_title = 2131361936;
  
  /**
   * activity_noConnection_ precedes activity_offlineQR_ because 'n' is below 'o'. Each group keeps
   * its members adjacent: 2131361937 and 2131361938, then 2131361939 to 2131361941.
   */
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
  
  /**
   * add is at offset 240 (2131362032 - 2131361792). It follows the last activity_success_ entry
   * directly because "add" sorts after "act".
   */
  public static final int add = 2131362032;
  
  public static final int adjust_height = 2131362033;
  
  public static final int adjust_width = 2131362034;
  
  public static final int alertTitle = 2131362035;
  
  public static final int all = 2131362036;
  
  public static final int all_format = 2131362037;
  
  public static final int always = 2131362038;
  
  public static final int async = 2131362039;
  
  public static final int auto = 2131362040;
  
  public static final int aztec = 2131362041;
  
  public static final int back = 2131362042;
  
  public static final int barcode = 2131362043;
  
  public static final int barrier = 2131362044;
  
  public static final int beginning = 2131362045;
  
  public static final int big = 2131362046;
  
  public static final int blocking = 2131362047;
  
  public static final int bottom = 2131362048;
  
  public static final int browser_actions_header_text = 2131362049;
  
  public static final int browser_actions_menu_item_icon = 2131362050;
  
  public static final int browser_actions_menu_item_text = 2131362051;
  
  public static final int browser_actions_menu_items = 2131362052;
  
  public static final int browser_actions_menu_view = 2131362053;
  
  /**
   * Inside camelCase names the capitals are compared by code too. btnAddDevice ('A' 65) precedes
   * btnAddPaymentMethod ('P' 80), and btnDeleteSof precedes btnDeviceAdd because 'l' is below 'v'.
   */
  public static final int btnAddDevice = 2131362054;
  
  public static final int btnAddPaymentMethod = 2131362055;
  
  public static final int btnBillerConfirmAction = 2131362056;
  
  public static final int btnCloseQr = 2131362057;
  
  public static final int btnCloseSecret = 2131362058;
  
  public static final int btnDeleteDevice = 2131362059;
  
  public static final int btnDeleteSof = 2131362060;
  
  public static final int btnDeviceAdd = 2131362061;
  
  public static final int btnDialogCancel = 2131362062;
  
  public static final int btnDialogClose = 2131362063;
  
  public static final int btnDialogFavCancel = 2131362064;
  
  public static final int btnDialogFavOK = 2131362065;
  
  public static final int btnDialogOK = 2131362066;
  
  public static final int btnEnjoyAction = 2131362067;
  
  public static final int btnExpandSecretQuestion = 2131362068;
  
  public static final int btnFavouriteDelete = 2131362069;
  
  public static final int btnFilterFilter = 2131362070;
  
  public static final int btnFilterReset = 2131362071;
  
  public static final int btnFilterTransaction = 2131362072;
  
  public static final int btnInboxBeranda = 2131362073;
  
  public static final int btnKeluar = 2131362074;
  
  public static final int btnNext = 2131362075;
  
  public static final int btnOK = 2131362076;
  
  public static final int btnOnboardingLoginRegis = 2131362077;
  
  public static final int btnOnboardingLoginRegisBig = 2131362078;
  
  public static final int btnRefferalShare = 2131362079;
  
  public static final int btnResendOTP = 2131362080;
  
  public static final int btnSecretCancel = 2131362081;
  
  public static final int btnSecretNext = 2131362082;
  
  public static final int btnSendAnswer = 2131362083;
  
  public static final int btnShopPaymentScanQr = 2131362084;
  
  public static final int btnStorePayment = 2131362085;
  
  public static final int btnToolbarBack = 2131362086;
  
  public static final int btnToolbarLogout = 2131362087;
  
  public static final int btnTopUp = 2131362088;
  
  public static final int btnWVBack = 2131362089;
  
  public static final int btnWVForward = 2131362090;
  
  public static final int btnWVShare = 2131362091;
  
  public static final int btnWelcomeAction = 2131362092;
  
  public static final int buttonPanel = 2131362093;
  
  public static final int cameraPreview = 2131362094;
  
  public static final int cancel_action = 2131362095;
  
  public static final int cancel_button = 2131362096;
  
  public static final int cardMerchantPayment = 2131362097;
  
  public static final int cardPromo = 2131362098;
  
  public static final int cardStoreInfo = 2131362099;
  
  public static final int cbFlashScanner = 2131362100;
  
  public static final int cbInfoAgreement = 2131362101;
  
  public static final int center = 2131362102;
  
  public static final int center_horizontal = 2131362103;
  
  public static final int center_vertical = 2131362104;
  
  public static final int chains = 2131362105;
  
  public static final int checkbox = 2131362106;
  
  public static final int checked = 2131362107;
  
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
  
  public static final int chip = 2131362119;
  
  public static final int chip_group = 2131362120;
  
  public static final int chronometer = 2131362121;
  
  public static final int clamp = 2131362122;
  
  public static final int clear_text = 2131362123;
  
  public static final int clip_horizontal = 2131362124;
  
  public static final int clip_vertical = 2131362125;
  
  public static final int code_128 = 2131362126;
  
  public static final int code_39 = 2131362127;
  
  public static final int code_93 = 2131362128;
  
  public static final int code_bar = 2131362129;
  
  public static final int collapseActionView = 2131362130;
  
  public static final int confirm_button = 2131362131;
  
  /**
   * The const-prefixed names form one contiguous run from 2131362132 to 2131362221, ninety values,
   * ordered by the character after the shared prefix.
   */
  public static final int constAboutTWC = 2131362132;
  
  public static final int constActionSecret = 2131362133;
  
  public static final int constActionTopUp = 2131362134;
  
  public static final int constAddFavorite = 2131362135;
  
  public static final int constBankTransfer = 2131362136;
  
  public static final int constBankTransferHeader = 2131362137;
  
  public static final int constBillerConfirmPayWith = 2131362138;
  
  public static final int constBottomConfirm = 2131362139;
  
  public static final int constCameraScan = 2131362140;
  
  public static final int constChangeLanguage = 2131362141;
  
  public static final int constChangePIN = 2131362142;
  
  public static final int constChooseContact = 2131362143;
  
  public static final int constContactCode = 2131362144;
  
  public static final int constDenom = 2131362145;
  
  public static final int constDevice = 2131362146;
  
  public static final int constDeviceAddScan = 2131362147;
  
  public static final int constDeviceList = 2131362148;
  
  public static final int constFavourite = 2131362149;
  
  public static final int constFieldNoRek = 2131362150;
  
  public static final int constForgotChangeAction = 2131362151;
  
  public static final int constHeaderBillerPhone = 2131362152;
  
  public static final int constHeaderConfirm = 2131362153;
  
  public static final int constHelpFAQ = 2131362154;
  
  public static final int constHistoryDate = 2131362155;
  
  public static final int constHistoryTransaction = 2131362156;
  
  public static final int constInfoProfile = 2131362157;
  
  public static final int constKeyboardDelete = 2131362158;
  
  public static final int constKeyboardNext = 2131362159;
  
  public static final int constLoadingPayment = 2131362160;
  
  public static final int constLogout = 2131362161;
  
  public static final int constLogoutChangeNumber = 2131362162;
  
  public static final int constMenu = 2131362163;
  
  public static final int constNoFavourite = 2131362164;
  
  public static final int constNoHistoryTransaction = 2131362165;
  
  public static final int constNoInbox = 2131362166;
  
  public static final int constOnBoardingBottom = 2131362167;
  
  public static final int constOpeningEnjoyFeature = 2131362168;
  
  public static final int constOpeningWelcome = 2131362169;
  
  public static final int constPayment = 2131362170;
  
  public static final int constProductBillerHeader = 2131362171;
  
  public static final int constProfile = 2131362172;
  
  public static final int constProfileAvatar = 2131362173;
  
  public static final int constProfileRefferal = 2131362174;
  
  public static final int constProgressBankField = 2131362175;
  
  public static final int constProgressBankList = 2131362176;
  
  public static final int constProgressConfirmation = 2131362177;
  
  public static final int constProgressContact = 2131362178;
  
  public static final int constProgressDevices = 2131362179;
  
  public static final int constProgressEditDevice = 2131362180;
  
  public static final int constProgressInboxDetail = 2131362181;
  
  public static final int constProgressListInbox = 2131362182;
  
  public static final int constProgressOtp = 2131362183;
  
  public static final int constProgressPin = 2131362184;
  
  public static final int constProgressQr = 2131362185;
  
  public static final int constProgressSecret = 2131362186;
  
  public static final int constProgressShop = 2131362187;
  
  public static final int constProgressTopUp = 2131362188;
  
  public static final int constProgressTopUpDenom = 2131362189;
  
  public static final int constProgressTransferAmount = 2131362190;
  
  public static final int constPromo = 2131362191;
  
  public static final int constPurchase = 2131362192;
  
  public static final int constQrView = 2131362193;
  
  public static final int constRefreshQrProfile = 2131362194;
  
  public static final int constRootFilter = 2131362195;
  
  public static final int constSearchNotFound = 2131362196;
  
  public static final int constServiceCall = 2131362197;
  
  public static final int constServiceHelp = 2131362198;
  
  public static final int constSettingHeader = 2131362199;
  
  public static final int constSettingOther = 2131362200;
  
  public static final int constSettingProfile = 2131362201;
  
  public static final int constSettingService = 2131362202;
  
  public static final int constShareApp = 2131362203;
  
  public static final int constShopPaymentSaldo = 2131362204;
  
  public static final int constStoreInfo = 2131362205;
  
  public static final int constTNC = 2131362206;
  
  public static final int constTitle = 2131362207;
  
  public static final int constToolbarOTP = 2131362208;
  
  public static final int constToolbarPIN = 2131362209;
  
  public static final int constToolbarSecret = 2131362210;
  
  public static final int constTopUpPlus = 2131362211;
  
  public static final int constTransferAmount = 2131362212;
  
  public static final int constTransferAmountHeader = 2131362213;
  
  public static final int constTransferAmountInitial = 2131362214;
  
  public static final int constUpConfirm = 2131362215;
  
  public static final int constUpdateProfile = 2131362216;
  
  public static final int constUpdateProfileAvatar = 2131362217;
  
  public static final int constUpdateService = 2131362218;
  
  public static final int constVerificationOTPHeader = 2131362219;
  
  public static final int constWVNav = 2131362220;
  
  public static final int constWebView = 2131362221;
  
  public static final int container = 2131362222;
  
  public static final int content = 2131362223;
  
  public static final int contentPanel = 2131362224;
  
  public static final int coordinator = 2131362225;
  
  public static final int createPIN = 2131362226;
  
  public static final int custom = 2131362227;
  
  public static final int customPanel = 2131362228;
  
  public static final int cut = 2131362229;
  
  public static final int cvPaymentBeranda = 2131362230;
  
  public static final int cvPaymentMethod = 2131362231;
  
  public static final int cvPaymentMethodActive = 2131362232;
  
  public static final int cvTopUpInputDenom = 2131362233;
  
  public static final int cvTopUpItem = 2131362234;
  
  public static final int dark = 2131362235;
  
  public static final int data_matrix = 2131362236;
  
  public static final int date_picker_actions = 2131362237;
  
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
  
  public static final int dialog_button = 2131362258;
  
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
  
  public static final int dimensions = 2131362293;
  
  public static final int dimo_activity_promo_detail = 2131362294;
  
  public static final int direct = 2131362295;
  
  public static final int disableHome = 2131362296;
  
  /**
   * divider, then divider1 to divider8 at 2131362298 to 2131362305, then dividerBankTransfer at
   * 2131362306. The digits (48 to 57) sort below capital letters, so the numbered variants sit
   * between the bare name and the named ones.
   */
  public static final int divider = 2131362297;
  
  public static final int divider1 = 2131362298;
  
  public static final int divider2 = 2131362299;
  
  public static final int divider3 = 2131362300;
  
  public static final int divider4 = 2131362301;
  
  public static final int divider5 = 2131362302;
  
  public static final int divider6 = 2131362303;
  
  public static final int divider7 = 2131362304;
  
  public static final int divider8 = 2131362305;
  
  public static final int dividerBankTransfer = 2131362306;
  
  public static final int dividerDeviceList = 2131362307;
  
  public static final int dividerFavourite = 2131362308;
  
  public static final int dividerOther1 = 2131362309;
  
  public static final int dividerOther2 = 2131362310;
  
  public static final int dividerOther3 = 2131362311;
  
  public static final int dividerOther4 = 2131362312;
  
  public static final int dividerOther5 = 2131362313;
  
  public static final int dividerOther6 = 2131362314;
  
  public static final int dividerOther7 = 2131362315;
  
  public static final int dividerService1 = 2131362316;
  
  public static final int dividerService2 = 2131362317;
  
  public static final int dividerService3 = 2131362318;
  
  public static final int dividerService4 = 2131362319;
  
  public static final int dividerService5 = 2131362320;
  
  public static final int dividerSettingProfileBottom = 2131362321;
  
  public static final int dividerToolbar = 2131362322;
  
  public static final int dividerTransferAmount = 2131362323;
  
  public static final int dividerTransferName = 2131362324;
  
  public static final int dropdown_menu = 2131362325;
  
  public static final int ean_13 = 2131362326;
  
  public static final int ean_8 = 2131362327;
  
  public static final int edit_query = 2131362328;
  
  public static final int end = 2131362329;
  
  public static final int end_padder = 2131362330;
  
  public static final int enterAlways = 2131362331;
  
  public static final int enterAlwaysCollapsed = 2131362332;
  
  public static final int exitUntilCollapsed = 2131362333;
  
  public static final int expand_activities_button = 2131362334;
  
  public static final int expanded_menu = 2131362335;
  
  public static final int fade = 2131362336;
  
  public static final int fill = 2131362337;
  
  public static final int fill_horizontal = 2131362338;
  
  public static final int fill_vertical = 2131362339;
  
  public static final int filled = 2131362340;
  
  public static final int filter_chip = 2131362341;
  
  public static final int fitToContents = 2131362342;
  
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
  
  public static final int frameHome = 2131362359;
  
  public static final int frameRect = 2131362360;
  
  public static final int frameRegistration = 2131362361;
  
  public static final int front = 2131362362;
  
  public static final int ghost_view = 2131362363;
  
  public static final int ghost_view_holder = 2131362364;
  
  public static final int glide_custom_view_target_tag = 2131362365;
  
  public static final int gone = 2131362366;
  
  public static final int graphicOverlay = 2131362367;
  
  public static final int grid = 2131362368;
  
  public static final int group_divider = 2131362369;
  
  public static final int groups = 2131362370;
  
  public static final int guideline = 2131362371;
  
  public static final int guideline3 = 2131362372;
  
  public static final int header = 2131362373;
  
  public static final int header_bar_action_back = 2131362374;
  
  public static final int header_bar_action_done = 2131362375;
  
  public static final int header_bar_action_search = 2131362376;
  
  public static final int header_bar_action_tip = 2131362377;
  
  public static final int header_bar_subtitle = 2131362378;
  
  public static final int header_bar_title = 2131362379;
  
  public static final int hideable = 2131362380;
  
  public static final int home = 2131362381;
  
  public static final int homeAsUp = 2131362382;
  
  public static final int ibKeyboardDelete = 2131362383;
  
  public static final int icPaymentNext = 2131362384;
  
  public static final int ic_search_empty = 2131362385;
  
  public static final int icon = 2131362386;
  
  public static final int icon_group = 2131362387;
  
  public static final int icon_only = 2131362388;
  
  public static final int ifRoom = 2131362389;
  
  public static final int image = 2131362390;
  
  public static final int imageButton = 2131362391;
  
  public static final int imagecart = 2131362392;
  
  public static final int imageview_front = 2131362393;
  
  public static final int imageview_rear = 2131362394;
  
  public static final int imgAboutBg = 2131362395;
  
  public static final int imgAddFavorite = 2131362396;
  
  public static final int imgApp = 2131362397;
  
  public static final int imgArrowFeature = 2131362398;
  
  public static final int imgBankTransferArrow = 2131362399;
  
  public static final int imgBgSplash = 2131362400;
  
  public static final int imgBillerHistory = 2131362401;
  
  public static final int imgBlankTransaction = 2131362402;
  
  public static final int imgCameraScan = 2131362403;
  
  public static final int imgClearSearch = 2131362404;
  
  public static final int imgContactNext = 2131362405;
  
  public static final int imgCreatePIN = 2131362406;
  
  public static final int imgDialogIcon = 2131362407;
  
  public static final int imgEnablePayment = 2131362408;
  
  public static final int imgFavourite = 2131362409;
  
  public static final int imgFavouriteAction = 2131362410;
  
  public static final int imgFavouriteNext = 2131362411;
  
  public static final int imgFeature = 2131362412;
  
  public static final int imgHeaderPurchase = 2131362413;
  
  public static final int imgHistoryTransaction = 2131362414;
  
  public static final int imgHome = 2131362415;
  
  public static final int imgInboxBeranda = 2131362416;
  
  public static final int imgInboxNext = 2131362417;
  
  public static final int imgIndiepayBeranda = 2131362418;
  
  public static final int imgIndiepayLogin = 2131362419;
  
  public static final int imgIndiepaySplash = 2131362420;
  
  public static final int imgInfoProfile = 2131362421;
  
  public static final int imgMenu = 2131362422;
  
  public static final int imgMerchantPayment = 2131362423;
  
  public static final int imgNavRight = 2131362424;
  
  public static final int imgNext = 2131362425;
  
  public static final int imgNotifClose = 2131362426;
  
  public static final int imgOnBoarding = 2131362427;
  
  public static final int imgOther = 2131362428;
  
  public static final int imgPayment = 2131362429;
  
  public static final int imgPaymentBeranda = 2131362430;
  
  public static final int imgPaymentMethod = 2131362431;
  
  public static final int imgPaymentMethodConfirm = 2131362432;
  
  public static final int imgPaymentMethodListClose = 2131362433;
  
  public static final int imgPaymentMethodNext = 2131362434;
  
  /**
   * imgPin1 to imgPin6 hold six consecutive values, 2131362435 to 2131362440. In this listing
   * imgPin1 + 2 gives 2131362437, which is imgPin3.
   */
  public static final int imgPin1 = 2131362435;
  
  public static final int imgPin2 = 2131362436;
  
  public static final int imgPin3 = 2131362437;
  
  public static final int imgPin4 = 2131362438;
  
  public static final int imgPin5 = 2131362439;
  
  public static final int imgPin6 = 2131362440;
  
  public static final int imgProductNext = 2131362441;
  
  public static final int imgProfileVarified = 2131362442;
  
  public static final int imgPromo = 2131362443;
  
  public static final int imgPulsa = 2131362444;
  
  public static final int imgPurchaseCheck = 2131362445;
  
  public static final int imgPurchaseIndiepay = 2131362446;
  
  public static final int imgQr = 2131362447;
  
  public static final int imgRefreshQrProfile = 2131362448;
  
  public static final int imgRegisterSucceess = 2131362449;
  
  public static final int imgScanQr = 2131362450;
  
  public static final int imgSearchNotFound = 2131362451;
  
  public static final int imgSelectedFilter = 2131362452;
  
  public static final int imgSmsOTP = 2131362453;
  
  public static final int imgStore = 2131362454;
  
  public static final int imgTWCPIN = 2131362455;
  
  public static final int imgToolbarBg = 2131362456;
  
  public static final int imgToolbarBgFragment = 2131362457;
  
  public static final int imgTopUpItem = 2131362458;
  
  public static final int imgTopUpPlus = 2131362459;
  
  public static final int imgTransaction = 2131362460;
  
  public static final int imgTransactionType = 2131362461;
  
  public static final int imgUserBeranda = 2131362462;
  
  public static final int imgWallet = 2131362463;
  
  public static final int info = 2131362464;
  
  public static final int inputOTPPINView = 2131362465;
  
  public static final int invisible = 2131362466;
  
  public static final int italic = 2131362467;
  
  public static final int item_cart_amount_layout = 2131362468;
  
  public static final int item_cart_discount_amount = 2131362469;
  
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
  
  public static final int itf = 2131362505;
  
  public static final int ivKeyboardNext = 2131362506;
  
  public static final int keyboardViewPIN = 2131362507;
  
  public static final int labeled = 2131362508;
  
  public static final int largeLabel = 2131362509;
  
  public static final int lblAboutDesc = 2131362510;
  
  public static final int lblAboutVersion = 2131362511;
  
  public static final int lblAboutVersionNumber = 2131362512;
  
  public static final int lblAddFavorite = 2131362513;
  
  public static final int lblAlertCreatePIN = 2131362514;
  
  public static final int lblAnswerTitle = 2131362515;
  
  public static final int lblAvatarEdit = 2131362516;
  
  public static final int lblBankList = 2131362517;
  
  public static final int lblBankName = 2131362518;
  
  public static final int lblBankNameInitial = 2131362519;
  
  public static final int lblBankRekNumber = 2131362520;
  
  public static final int lblBankTransferItem = 2131362521;
  
  public static final int lblBestGuesses = 2131362522;
  
  public static final int lblBillerConfirmPayWith = 2131362523;
  
  public static final int lblBillerConfirmTotal = 2131362524;
  
  public static final int lblBillerConfirmTotalPrice = 2131362525;
  
  public static final int lblBillerConfirmationDesc = 2131362526;
  
  public static final int lblBillerPlaceHolder = 2131362527;
  
  public static final int lblBillerProductFieldError = 2131362528;
  
  public static final int lblBillerTitle = 2131362529;
  
  public static final int lblBillerValue = 2131362530;
  
  public static final int lblBlankTransactionDesc = 2131362531;
  
  public static final int lblBlankTransactionTitle = 2131362532;
  
  public static final int lblCameraScan = 2131362533;
  
  public static final int lblChangeNumber = 2131362534;
  
  public static final int lblChooseQuestion = 2131362535;
  
  public static final int lblConfirmPlaceHolder = 2131362536;
  
  public static final int lblConfirmShowMore = 2131362537;
  
  public static final int lblConfirmTitle = 2131362538;
  
  public static final int lblConfirmValue = 2131362539;
  
  public static final int lblContactCall = 2131362540;
  
  public static final int lblContactCancel = 2131362541;
  
  public static final int lblContactCode = 2131362542;
  
  public static final int lblContactCodeName = 2131362543;
  
  public static final int lblContactDesc = 2131362544;
  
  public static final int lblContactName = 2131362545;
  
  public static final int lblContactNumber = 2131362546;
  
  public static final int lblContactTitle = 2131362547;
  
  public static final int lblCreatePIN = 2131362548;
  
  public static final int lblDeviceAddName = 2131362549;
  
  public static final int lblDeviceAddNumber = 2131362550;
  
  public static final int lblDeviceAddScan = 2131362551;
  
  public static final int lblDeviceName = 2131362552;
  
  public static final int lblDeviceNumber = 2131362553;
  
  public static final int lblDialogDesc = 2131362554;
  
  public static final int lblDialogFavDesc = 2131362555;
  
  public static final int lblDialogFavTitle = 2131362556;
  
  public static final int lblDialogTitle = 2131362557;
  
  public static final int lblEnjoyDesc = 2131362558;
  
  public static final int lblEnjoyTitle = 2131362559;
  
  public static final int lblFavouriteAction = 2131362560;
  
  public static final int lblFavouriteEditName = 2131362561;
  
  public static final int lblFavouriteEditNomor = 2131362562;
  
  public static final int lblFavouriteName = 2131362563;
  
  public static final int lblFavouriteNumber = 2131362564;
  
  public static final int lblFavouriteTitle = 2131362565;
  
  public static final int lblFeatureTitle = 2131362566;
  
  public static final int lblFilterCalendarFrom = 2131362567;
  
  public static final int lblFilterCalendarTo = 2131362568;
  
  public static final int lblFilterDate = 2131362569;
  
  public static final int lblFilterDateFrom = 2131362570;
  
  public static final int lblFilterDateTo = 2131362571;
  
  public static final int lblFilterTitle = 2131362572;
  
  public static final int lblFilterType = 2131362573;
  
  public static final int lblForgotPIN = 2131362574;
  
  public static final int lblForgotPINQuestion = 2131362575;
  
  public static final int lblForgotPINSingle = 2131362576;
  
  public static final int lblForgotPINtitle = 2131362577;
  
  public static final int lblHistory = 2131362578;
  
  public static final int lblHistoryBillerDetail = 2131362579;
  
  public static final int lblHistoryBillerName = 2131362580;
  
  public static final int lblHistoryDate = 2131362581;
  
  public static final int lblHistoryPrice = 2131362582;
  
  public static final int lblHistoryTitle = 2131362583;
  
  public static final int lblInboxDate = 2131362584;
  
  public static final int lblInboxDesc = 2131362585;
  
  public static final int lblInboxDetailDate = 2131362586;
  
  public static final int lblInboxDetailDesc = 2131362587;
  
  public static final int lblInboxDetailTitle = 2131362588;
  
  public static final int lblIndiepaySlogan = 2131362589;
  
  public static final int lblInfoEmail = 2131362590;
  
  public static final int lblInfoNama = 2131362591;
  
  public static final int lblInfoProfile = 2131362592;
  
  public static final int lblInfoReferral = 2131362593;
  
  public static final int lblInfoTl = 2131362594;
  
  public static final int lblInitialContact = 2131362595;
  
  public static final int lblInitialProfileName = 2131362596;
  
  public static final int lblInputDenom = 2131362597;
  
  public static final int lblInputMobileNumber = 2131362598;
  
  public static final int lblInputOTP = 2131362599;
  
  public static final int lblInputOTPAlert = 2131362600;
  
  public static final int lblInputPIN = 2131362601;
  
  /**
   * lblKeyboard0 to lblKeyboard9 hold 2131362602 to 2131362611, so in this listing digit d maps to
   * lblKeyboard0 + d. For example, 2131362602 + 5 = 2131362607, which is lblKeyboard5.
   */
  public static final int lblKeyboard0 = 2131362602;
  
  public static final int lblKeyboard1 = 2131362603;
  
  public static final int lblKeyboard2 = 2131362604;
  
  public static final int lblKeyboard3 = 2131362605;
  
  public static final int lblKeyboard4 = 2131362606;
  
  public static final int lblKeyboard5 = 2131362607;
  
  public static final int lblKeyboard6 = 2131362608;
  
  public static final int lblKeyboard7 = 2131362609;
  
  public static final int lblKeyboard8 = 2131362610;
  
  public static final int lblKeyboard9 = 2131362611;
  
  public static final int lblMenu = 2131362612;
  
  public static final int lblMerchantPaymentByDimo = 2131362613;
  
  public static final int lblMerchantPaymentDesc = 2131362614;
  
  public static final int lblMerchantPaymentTitle = 2131362615;
  
  public static final int lblMobileNumberAlert = 2131362616;
  
  public static final int lblNoRekFavourite = 2131362617;
  
  public static final int lblNoRekHistory = 2131362618;
  
  public static final int lblNotifTitle = 2131362619;
  
  public static final int lblOnboardingDesc = 2131362620;
  
  public static final int lblOnboardingEnjoyFeature = 2131362621;
  
  public static final int lblPaymentAmount = 2131362622;
  
  public static final int lblPaymentMethodAccount = 2131362623;
  
  public static final int lblPaymentMethodDesc = 2131362624;
  
  public static final int lblPaymentMethodPayWith = 2131362625;
  
  public static final int lblPaymentMethodPrimary = 2131362626;
  
  public static final int lblPaymentMethodTitle = 2131362627;
  
  public static final int lblPaymentName = 2131362628;
  
  public static final int lblPaymentTitle = 2131362629;
  
  public static final int lblProductTitle = 2131362630;
  
  public static final int lblProfileAddress = 2131362631;
  
  public static final int lblProfileBornDate = 2131362632;
  
  public static final int lblProfileBornPlace = 2131362633;
  
  public static final int lblProfileEmail = 2131362634;
  
  public static final int lblProfileIncome = 2131362635;
  
  public static final int lblProfileMotherName = 2131362636;
  
  /**
   * lblProfileNama precedes lblProfileName because 'a' is below 'e' at the last differing
   * character, giving 2131362637 and 2131362638.
   */
  public static final int lblProfileNama = 2131362637;
  
  public static final int lblProfileName = 2131362638;
  
  public static final int lblProfileNoKTP = 2131362639;
  
  public static final int lblProfileNumber = 2131362640;
  
  public static final int lblProfilePhone = 2131362641;
  
  public static final int lblProvider = 2131362642;
  
  public static final int lblPulsaNominal = 2131362643;
  
  public static final int lblPurchaseDate = 2131362644;
  
  public static final int lblPurchaseDone = 2131362645;
  
  public static final int lblPurchaseREF = 2131362646;
  
  public static final int lblPurchaseShare = 2131362647;
  
  public static final int lblPurchaseStatus = 2131362648;
  
  public static final int lblPurchaseThanks = 2131362649;
  
  public static final int lblPurchaseTitle = 2131362650;
  
  public static final int lblQrProgress = 2131362651;
  
  public static final int lblQrScanMe = 2131362652;
  
  public static final int lblQuestion = 2131362653;
  
  public static final int lblQuestionTitle = 2131362654;
  
  public static final int lblReferralValue = 2131362655;
  
  public static final int lblRefferalTitle = 2131362656;
  
  public static final int lblRegisterSuccessDesc = 2131362657;
  
  public static final int lblRegisterSuccessTitle = 2131362658;
  
  public static final int lblSaldoPulsa = 2131362659;
  
  public static final int lblScanDesc = 2131362660;
  
  public static final int lblSearchNotFound = 2131362661;
  
  public static final int lblSecretDesc = 2131362662;
  
  public static final int lblSecretTitle = 2131362663;
  
  public static final int lblSeparator = 2131362664;
  
  public static final int lblSettingHelp = 2131362665;
  
  public static final int lblSettingProfile = 2131362666;
  
  public static final int lblSettingService = 2131362667;
  
  public static final int lblShopPaymentInfo = 2131362668;
  
  public static final int lblShopPaymentSaldo = 2131362669;
  
  public static final int lblShopPaymentScanQr = 2131362670;
  
  public static final int lblShopPaymentShowQr = 2131362671;
  
  public static final int lblStoreDesc = 2131362672;
  
  public static final int lblStoreName = 2131362673;
  
  public static final int lblTitle = 2131362674;
  
  public static final int lblTnCSecret = 2131362675;
  
  public static final int lblToolbarTitle = 2131362676;
  
  public static final int lblToolbarUrl = 2131362677;
  
  public static final int lblTopUpCurrencySymbol = 2131362678;
  
  public static final int lblTopUpDenom = 2131362679;
  
  public static final int lblTopUpName = 2131362680;
  
  public static final int lblTopUpPlus = 2131362681;
  
  public static final int lblTopUpSaldoTitle = 2131362682;
  
  public static final int lblTopUpSaldoUsing = 2131362683;
  
  public static final int lblTransactionDate = 2131362684;
  
  public static final int lblTransactionDay = 2131362685;
  
  public static final int lblTransactionHistory = 2131362686;
  
  public static final int lblTransferAmountTitle = 2131362687;
  
  public static final int lblTransferCurrencySymbol = 2131362688;
  
  public static final int lblTransferMessageTitle = 2131362689;
  
  public static final int lblTransferNameTitle = 2131362690;
  
  public static final int lblUserBeranda = 2131362691;
  
  /**
   * lblVerificationOTPTitle and lblVerificationPINTitle come before the three lblVerificaton
   * names. At the first differing character 'i' (105) is below 'o' (111), so the first spelling
   * takes 2131362692 and 2131362693, and the second takes 2131362694 to 2131362696.
   */
  public static final int lblVerificationOTPTitle = 2131362692;
  
  public static final int lblVerificationPINTitle = 2131362693;
  
  public static final int lblVerificatonOTPDesc = 2131362694;
  
  public static final int lblVerificatonOTPResend = 2131362695;
  
  public static final int lblVerificatonOTPTitle = 2131362696;
  
  public static final int lblWelcomeDesc = 2131362697;
  
  public static final int lblWelcomeName = 2131362698;
  
  public static final int lblWelcomeTitle = 2131362699;
  
  public static final int lblWelcomeUser = 2131362700;
  
  public static final int left = 2131362701;
  
  public static final int light = 2131362702;
  
  public static final int linBillerConfirmPayWith = 2131362703;
  
  public static final int linBillerConfirmation = 2131362704;
  
  public static final int linBillerProductField = 2131362705;
  
  public static final int linBillerProductList = 2131362706;
  
  public static final int linContact = 2131362707;
  
  public static final int linFavourite = 2131362708;
  
  public static final int linFeatures = 2131362709;
  
  public static final int linPurchase = 2131362710;
  
  public static final int linRootNotif = 2131362711;
  
  public static final int line1 = 2131362712;
  
  public static final int line3 = 2131362713;
  
  public static final int linear_horizontal = 2131362714;
  
  public static final int linear_vertical = 2131362715;
  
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
  
  public static final int month_grid = 2131362726;
  
  public static final int month_navigation_bar = 2131362727;
  
  public static final int month_navigation_fragment_toggle = 2131362728;
  
  public static final int month_navigation_next = 2131362729;
  
  public static final int month_navigation_previous = 2131362730;
  
  public static final int month_title = 2131362731;
  
  /**
   * The mtrl_calendar_ names occupy 2131362732 to 2131362739 in a single block, ordered by the
   * word after the shared prefix.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131362732;
  
  public static final int mtrl_calendar_days_of_week = 2131362733;
  
  public static final int mtrl_calendar_frame = 2131362734;
  
  public static final int mtrl_calendar_main_pane = 2131362735;
  
  public static final int mtrl_calendar_months = 2131362736;
  
  public static final int mtrl_calendar_selection_frame = 2131362737;
  
  public static final int mtrl_calendar_text_input_frame = 2131362738;
  
  public static final int mtrl_calendar_year_selector_frame = 2131362739;
  
  public static final int mtrl_card_checked_layer_id = 2131362740;
  
  public static final int mtrl_child_content_container = 2131362741;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362742;
  
  public static final int mtrl_picker_fullscreen = 2131362743;
  
  public static final int mtrl_picker_header = 2131362744;
  
  public static final int mtrl_picker_header_selection_text = 2131362745;
  
  public static final int mtrl_picker_header_title_and_selection = 2131362746;
  
  public static final int mtrl_picker_header_toggle = 2131362747;
  
  public static final int mtrl_picker_text_input_date = 2131362748;
  
  public static final int mtrl_picker_text_input_range_end = 2131362749;
  
  public static final int mtrl_picker_text_input_range_start = 2131362750;
  
  public static final int mtrl_picker_title_text = 2131362751;
  
  public static final int multiply = 2131362752;
  
  public static final int navBottom = 2131362753;
  
  public static final int navigation_header_container = 2131362754;
  
  public static final int never = 2131362755;
  
  public static final int noScroll = 2131362756;
  
  public static final int none = 2131362757;
  
  public static final int normal = 2131362758;
  
  public static final int notification_background = 2131362759;
  
  public static final int notification_main_column = 2131362760;
  
  public static final int notification_main_column_container = 2131362761;
  
  public static final int off = 2131362762;
  
  public static final int on = 2131362763;
  
  public static final int os_bgimage_notif_bgimage = 2131362764;
  
  public static final int os_bgimage_notif_bgimage_align_layout = 2131362765;
  
  public static final int os_bgimage_notif_bgimage_right_aligned = 2131362766;
  
  public static final int os_bgimage_notif_body = 2131362767;
  
  public static final int os_bgimage_notif_title = 2131362768;
  
  public static final int outline = 2131362769;
  
  public static final int packed = 2131362770;
  
  public static final int parallax = 2131362771;
  
  public static final int parent = 2131362772;
  
  public static final int parentPanel = 2131362773;
  
  public static final int parent_matrix = 2131362774;
  
  public static final int password_toggle = 2131362775;
  
  public static final int pdf417 = 2131362776;
  
  public static final int peekHeight = 2131362777;
  
  public static final int percent = 2131362778;
  
  public static final int pin = 2131362779;
  
  public static final int preview = 2131362780;
  
  public static final int progressBarBiller = 2131362781;
  
  public static final int progressBarBillerField = 2131362782;
  
  public static final int progressBarBillerPhone = 2131362783;
  
  public static final int progressBarCreatePIN = 2131362784;
  
  public static final int progressBarFavourite = 2131362785;
  
  public static final int progressBarHistory = 2131362786;
  
  public static final int progressBarHome = 2131362787;
  
  public static final int progressBarLoadContact = 2131362788;
  
  public static final int progressBarPayment = 2131362789;
  
  public static final int progressBarQr = 2131362790;
  
  public static final int progressBarRegister = 2131362791;
  
  public static final int progressBarSecretQuestion = 2131362792;
  
  public static final int progressBarSetting = 2131362793;
  
  public static final int progressBarTimelineRegister = 2131362794;
  
  public static final int progressBarUpdateProfile = 2131362795;
  
  public static final int progressBarVerification = 2131362796;
  
  public static final int progressBarWV = 2131362797;
  
  public static final int progressMain = 2131362798;
  
  public static final int progressMenu = 2131362799;
  
  public static final int progressMerchant = 2131362800;
  
  public static final int progressPayWith = 2131362801;
  
  public static final int progressPaymentMethod = 2131362802;
  
  public static final int progressPromo = 2131362803;
  
  public static final int progressSaldo = 2131362804;
  
  public static final int progress_circular = 2131362805;
  
  public static final int progress_horizontal = 2131362806;
  
  public static final int qr_code = 2131362807;
  
  public static final int qrstore_detail_description = 2131362808;
  
  public static final int qrstore_detail_disc_price = 2131362809;
  
  public static final int qrstore_detail_disc_price_block = 2131362810;
  
  public static final int qrstore_detail_discount_amount = 2131362811;
  
  public static final int qrstore_detail_price = 2131362812;
  
  public static final int radio = 2131362813;
  
  /**
   * relBgFormOTP1 to relBgFormOTP6 hold 2131362814 to 2131362819, six consecutive values in suffix
   * order.
   */
  public static final int relBgFormOTP1 = 2131362814;
  
  public static final int relBgFormOTP2 = 2131362815;
  
  public static final int relBgFormOTP3 = 2131362816;
  
  public static final int relBgFormOTP4 = 2131362817;
  
  public static final int relBgFormOTP5 = 2131362818;
  
  public static final int relBgFormOTP6 = 2131362819;
  
  public static final int repeat = 2131362820;
  
  public static final int right = 2131362821;
  
  public static final int right_icon = 2131362822;
  
  public static final int right_side = 2131362823;
  
  public static final int rounded = 2131362824;
  
  public static final int rvBankList = 2131362825;
  
  public static final int rvBerandaMenu = 2131362826;
  
  public static final int rvBestGuesses = 2131362827;
  
  public static final int rvBillerPhone = 2131362828;
  
  public static final int rvBillerProduct = 2131362829;
  
  public static final int rvBillerProductList = 2131362830;
  
  public static final int rvContactCodeName = 2131362831;
  
  public static final int rvContactList = 2131362832;
  
  public static final int rvDenomTopup = 2131362833;
  
  public static final int rvDeviceList = 2131362834;
  
  public static final int rvFavourite = 2131362835;
  
  public static final int rvFilterTransacrtion = 2131362836;
  
  public static final int rvHistory = 2131362837;
  
  public static final int rvHistoryTransaction = 2131362838;
  
  public static final int rvInbox = 2131362839;
  
  public static final int rvList = 2131362840;
  
  public static final int rvListFavourite = 2131362841;
  
  public static final int rvListHistory = 2131362842;
  
  public static final int rvMenuChild = 2131362843;
  
  public static final int rvPaymentMethod = 2131362844;
  
  public static final int rvPaymentMethodList = 2131362845;
  
  public static final int rvPromo = 2131362846;
  
  public static final int rvSecretQuestion = 2131362847;
  
  public static final int rvSecretQuestionOld = 2131362848;
  
  public static final int rvTopUp = 2131362849;
  
  public static final int save_non_transition_alpha = 2131362850;
  
  public static final int save_overlay_view = 2131362851;
  
  public static final int scale = 2131362852;
  
  public static final int screen = 2131362853;
  
  public static final int scroll = 2131362854;
  
  public static final int scrollIndicatorDown = 2131362855;
  
  public static final int scrollIndicatorUp = 2131362856;
  
  public static final int scrollView = 2131362857;
  
  public static final int scrollable = 2131362858;
  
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
  
  public static final int selected = 2131362871;
  
  public static final int shimmerHistoryTransaction = 2131362872;
  
  public static final int shortcut = 2131362873;
  
  public static final int showCustom = 2131362874;
  
  public static final int showHome = 2131362875;
  
  public static final int showTitle = 2131362876;
  
  public static final int simpleNotif = 2131362877;
  
  public static final int skLoadingBalance = 2131362878;
  
  public static final int skipCollapsed = 2131362879;
  
  public static final int slide = 2131362880;
  
  public static final int small = 2131362881;
  
  public static final int smallLabel = 2131362882;
  
  public static final int snackbar_action = 2131362883;
  
  public static final int snackbar_text = 2131362884;
  
  public static final int snap = 2131362885;
  
  public static final int snapMargins = 2131362886;
  
  public static final int spacer = 2131362887;
  
  public static final int split_action_bar = 2131362888;
  
  public static final int spread = 2131362889;
  
  public static final int spread_inside = 2131362890;
  
  public static final int src_atop = 2131362891;
  
  public static final int src_in = 2131362892;
  
  public static final int src_over = 2131362893;
  
  public static final int standard = 2131362894;
  
  public static final int start = 2131362895;
  
  public static final int status_bar_latest_event_content = 2131362896;
  
  public static final int store_empt1 = 2131362897;
  
  public static final int store_name_goods = 2131362898;
  
  public static final int stretch = 2131362899;
  
  public static final int submenuarrow = 2131362900;
  
  public static final int submit_area = 2131362901;
  
  public static final int svBankTransferAmount = 2131362902;
  
  public static final int svConfirmDetail = 2131362903;
  
  public static final int svLogin = 2131362904;
  
  public static final int svOTP = 2131362905;
  
  public static final int svOnBoardingBottom = 2131362906;
  
  public static final int svPurchase = 2131362907;
  
  public static final int svStorePayment = 2131362908;
  
  public static final int svTopUpDenom = 2131362909;
  
  public static final int swipeBeranda = 2131362910;
  
  public static final int swipeHistoryTransaction = 2131362911;
  
  public static final int swipeInbox = 2131362912;
  
  public static final int swipePaymentMethod = 2131362913;
  
  public static final int swiperefresh = 2131362914;
  
  public static final int tabMode = 2131362915;
  
  /**
   * The tag_ names run from 2131362916 to 2131362923. tag_accessibility_ entries come first
   * because 'a' is the lowest following letter.
   */
  public static final int tag_accessibility_actions = 2131362916;
  
  public static final int tag_accessibility_clickable_spans = 2131362917;
  
  public static final int tag_accessibility_heading = 2131362918;
  
  public static final int tag_accessibility_pane_title = 2131362919;
  
  public static final int tag_screen_reader_focusable = 2131362920;
  
  public static final int tag_transition_group = 2131362921;
  
  public static final int tag_unhandled_key_event_manager = 2131362922;
  
  public static final int tag_unhandled_key_listeners = 2131362923;
  
  public static final int test_checkbox_android_button_tint = 2131362924;
  
  public static final int test_checkbox_app_button_tint = 2131362925;
  
  public static final int text = 2131362926;
  
  public static final int text2 = 2131362927;
  
  public static final int textEnd = 2131362928;
  
  public static final int textSpacerNoButtons = 2131362929;
  
  public static final int textSpacerNoTitle = 2131362930;
  
  public static final int textStart = 2131362931;
  
  public static final int text_input_end_icon = 2131362932;
  
  public static final int text_input_start_icon = 2131362933;
  
  public static final int textinput_counter = 2131362934;
  
  public static final int textinput_error = 2131362935;
  
  public static final int textinput_helper_text = 2131362936;
  
  public static final int time = 2131362937;
  
  public static final int title = 2131362938;
  
  public static final int titleDividerNoCustom = 2131362939;
  
  public static final int title_template = 2131362940;
  
  public static final int toolbar = 2131362941;
  
  public static final int toolbarLogin = 2131362942;
  
  public static final int toolbarShopPayment = 2131362943;
  
  public static final int toolbarShopPaymentConfirm = 2131362944;
  
  public static final int toolbarStorePayment = 2131362945;
  
  public static final int top = 2131362946;
  
  public static final int topLayout = 2131362947;
  
  public static final int topPanel = 2131362948;
  
  public static final int touch_outside = 2131362949;
  
  public static final int transition_current_scene = 2131362950;
  
  public static final int transition_layout_save = 2131362951;
  
  public static final int transition_position = 2131362952;
  
  public static final int transition_scene_layoutid_cache = 2131362953;
  
  public static final int transition_transform = 2131362954;
  
  public static final int triangle = 2131362955;
  
  public static final int txtAnswer = 2131362956;
  
  public static final int txtDeviceAddName = 2131362957;
  
  public static final int txtDeviceAddNumber = 2131362958;
  
  public static final int txtFavouriteEditName = 2131362959;
  
  public static final int txtFavouriteEditNomor = 2131362960;
  
  public static final int txtInfoEmail = 2131362961;
  
  public static final int txtInfoNama = 2131362962;
  
  public static final int txtInfoReferral = 2131362963;
  
  public static final int txtInfoTl = 2131362964;
  
  public static final int txtInputAnswer = 2131362965;
  
  public static final int txtInputDenom = 2131362966;
  
  public static final int txtInputMobileNumber = 2131362967;
  
  public static final int txtInputOTP = 2131362968;
  
  public static final int txtInputPrice = 2131362969;
  
  public static final int txtInputQuestion = 2131362970;
  
  public static final int txtNoRekBank = 2131362971;
  
  /**
   * txtOTP1 to txtOTP6 hold 2131362972 to 2131362977. Each is exactly 158 above the relBgFormOTP
   * constant with the same suffix, for example 2131362972 - 2131362814 = 158.
   */
  public static final int txtOTP1 = 2131362972;
  
  public static final int txtOTP2 = 2131362973;
  
  public static final int txtOTP3 = 2131362974;
  
  public static final int txtOTP4 = 2131362975;
  
  public static final int txtOTP5 = 2131362976;
  
  public static final int txtOTP6 = 2131362977;
  
  public static final int txtProfileAddress = 2131362978;
  
  public static final int txtProfileBornDate = 2131362979;
  
  public static final int txtProfileBornPlace = 2131362980;
  
  public static final int txtProfileEmail = 2131362981;
  
  public static final int txtProfileIncome = 2131362982;
  
  public static final int txtProfileMotherName = 2131362983;
  
  public static final int txtProfileNama = 2131362984;
  
  public static final int txtProfileNoKTP = 2131362985;
  
  public static final int txtQuestion = 2131362986;
  
  public static final int txtSearchContact = 2131362987;
  
  public static final int txtSearchProduct = 2131362988;
  
  public static final int txtTransferAmount = 2131362989;
  
  public static final int txtTransferMessage = 2131362990;
  
  public static final int txtTransferName = 2131362991;
  
  public static final int txtVerificationOTP = 2131362992;
  
  public static final int txtVerificationPIN = 2131362993;
  
  public static final int unchecked = 2131362994;
  
  public static final int underline = 2131362995;
  
  public static final int uniform = 2131362996;
  
  public static final int unlabeled = 2131362997;
  
  public static final int up = 2131362998;
  
  /**
   * upc_a and upc_e are adjacent at 2131362999 and 2131363000, ordered by their final letter.
   */
  public static final int upc_a = 2131362999;
  
  public static final int upc_e = 2131363000;
  
  public static final int useLogo = 2131363001;
  
  public static final int viewBottomProfile = 2131363002;
  
  public static final int viewRect = 2131363003;
  
  public static final int viewShimmer1 = 2131363004;
  
  public static final int viewShimmer2 = 2131363005;
  
  public static final int viewShimmer3 = 2131363006;
  
  public static final int view_offset_helper = 2131363007;
  
  public static final int visible = 2131363008;
  
  /**
   * Each vp name is directly followed by its Indicator form, because a name sorts before any
   * longer name it prefixes. vpBerandaPromo is 2131363009 and vpBerandaPromoIndicator is
   * 2131363010.
   */
  public static final int vpBerandaPromo = 2131363009;
  
  public static final int vpBerandaPromoIndicator = 2131363010;
  
  public static final int vpMerchantPayment = 2131363011;
  
  public static final int vpMerchantPaymentIndicator = 2131363012;
  
  public static final int vpOnboarding = 2131363013;
  
  public static final int vpOnboardingIndicator = 2131363014;
  
  public static final int wide = 2131363015;
  
  public static final int withText = 2131363016;
  
  public static final int wrap = 2131363017;
  
  public static final int wrap_content = 2131363018;
  
  /**
   * This is the highest value, at offset 1227 from ALT, so the table holds 1228 constants. It sits
   * 16120628 below Integer.MAX_VALUE (2147483647), so every value here is positive and fits in an
   * int.
   */
  public static final int wvSimple = 2131363019;
}
