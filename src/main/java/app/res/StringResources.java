/*
 * Gives names to a fixed set of int identifiers, so that code can refer to an entry by name rather
 * than by a raw number. The class has no methods and no mutable state. Every member is a public
 * static final int set from a literal, so each one is a compile-time constant. Java copies such
 * constants into every class that reads them when that class is compiled, so a changed value only
 * reaches a caller after the caller is recompiled too. Each value is larger than the one on the
 * line before it, so no two names share a number.
 */
package app.res;

/**
 * Marked final so no subclass can add or hide members. Every field is static, so access goes
 * through the class name, as in StringResources.button_ok, and needs no instance.
 */
public final class StringResources {
    /**
     * This is the lowest value in the class. The next field is exactly one higher (2131886081),
     * and that step of one holds inside each unbroken run. It does not hold across the whole list,
     * as the gaps further down show.
     */
    public static final int abc_action_bar_home_description = 2131886080;
    public static final int abc_action_bar_up_description = 2131886081;
    public static final int abc_action_menu_overflow_description = 2131886082;
    public static final int abc_action_mode_done = 2131886083;
    public static final int abc_activity_chooser_view_see_all = 2131886084;
    public static final int abc_activitychooserview_choose_application = 2131886085;
    public static final int abc_capital_off = 2131886086;
    public static final int abc_capital_on = 2131886087;
    /**
     * The sequence jumps here: abc_capital_on is 2131886087 and this field is 2131886098, a gap of
     * 11. Code must therefore never derive one constant from another by adding an offset; each
     * name has to be read on its own.
     */
    public static final int abc_search_hint = 2131886098;
    public static final int abc_searchview_description_clear = 2131886099;
    public static final int abc_searchview_description_query = 2131886100;
    public static final int abc_searchview_description_search = 2131886101;
    public static final int abc_searchview_description_submit = 2131886102;
    public static final int abc_searchview_description_voice = 2131886103;
    public static final int abc_shareactionprovider_share_with = 2131886104;
    public static final int abc_shareactionprovider_share_with_application = 2131886105;
    public static final int abc_toolbar_collapse_description = 2131886106;
    /**
     * Another gap: abc_toolbar_collapse_description ends at 2131886106 and this group starts at
     * 2131886108, leaving one value unused. Holes between fields occur throughout, so the position
     * of a name in this list says nothing about its exact number.
     */
    public static final int alertdialog_message_permission_denied = 2131886108;
    public static final int alertdialog_message_permission_denied_location = 2131886109;
    public static final int alertdialog_negBtn_retry = 2131886110;
    public static final int alertdialog_posBtn_batal = 2131886111;
    public static final int alertdialog_posBtn_close = 2131886112;
    public static final int alertdialog_posBtn_hapus = 2131886113;
    public static final int alertdialog_posBtn_ok = 2131886114;
    public static final int alertdialog_title_info = 2131886115;
    public static final int appbar_scrolling_view_behavior = 2131886118;
    /**
     * The jump from 2131886118 to 2131886180 skips 62 values. Treating the fields as one dense
     * block, for instance sizing an array as highest minus lowest plus one, gives 2131886779 −
     * 2131886080 + 1 = 700 slots for only 309 names.
     */
    public static final int bottom_sheet_behavior = 2131886180;
    public static final int bt_store_add_more = 2131886181;
    public static final int bt_store_add_to_cart = 2131886182;
    public static final int bt_store_checkout = 2131886183;
    public static final int bt_store_konfirmasi = 2131886184;
    public static final int bt_store_lanjut = 2131886185;
    public static final int bt_store_start_shop = 2131886186;
    /**
     * From here through button_yes the values run without a break, 2131886187 to 2131886205, so
     * there are nineteen names for nineteen numbers. Because no other field falls inside that
     * range, membership in the button_ names can be tested with two comparisons, 2131886187 <= v
     * && v <= 2131886205.
     */
    public static final int button_EULA_accept = 2131886187;
    public static final int button_EULA_decline = 2131886188;
    public static final int button_action_done = 2131886189;
    public static final int button_apply = 2131886190;
    public static final int button_cek_loyalty = 2131886191;
    public static final int button_direction = 2131886192;
    public static final int button_exit = 2131886193;
    public static final int button_filter = 2131886194;
    public static final int button_flash_off = 2131886195;
    public static final int button_flash_on = 2131886196;
    public static final int button_no = 2131886197;
    public static final int button_ok = 2131886198;
    public static final int button_pay = 2131886199;
    public static final int button_reset = 2131886200;
    public static final int button_retry = 2131886201;
    public static final int button_rincian = 2131886202;
    public static final int button_tip = 2131886203;
    public static final int button_tutup = 2131886204;
    public static final int button_yes = 2131886205;
    public static final int cart_name_placeholder = 2131886206;
    /**
     * cart_name_placeholder is 2131886206 and this field is 2131886209, so 2131886207 and
     * 2131886208 belong to no name here.
     */
    public static final int character_counter_pattern = 2131886209;
    /**
     * The common_ names occupy 2131886213 through 2131886230 with no hole, which makes 18 fields.
     * Their relative order matches the alphabetical order of their names, as it does everywhere in
     * this class.
     */
    public static final int common_google_play_services_enable_button = 2131886213;
    public static final int common_google_play_services_enable_text = 2131886214;
    public static final int common_google_play_services_enable_title = 2131886215;
    public static final int common_google_play_services_install_button = 2131886216;
    public static final int common_google_play_services_install_text = 2131886217;
    public static final int common_google_play_services_install_title = 2131886218;
    public static final int common_google_play_services_notification_channel_name = 2131886219;
    public static final int common_google_play_services_notification_ticker = 2131886220;
    public static final int common_google_play_services_unknown_issue = 2131886221;
    public static final int common_google_play_services_unsupported_text = 2131886222;
    public static final int common_google_play_services_update_button = 2131886223;
    public static final int common_google_play_services_update_text = 2131886224;
    public static final int common_google_play_services_update_title = 2131886225;
    public static final int common_google_play_services_updating_text = 2131886226;
    public static final int common_google_play_services_wear_update_text = 2131886227;
    public static final int common_open_on_phone = 2131886228;
    public static final int common_signin_button_text = 2131886229;
    public static final int common_signin_button_text_long = 2131886230;
    public static final int default_pin = 2131886231;
    public static final int define_roundedimageview = 2131886233;
    /**
     * After define_roundedimageview at 2131886233 the next value is 2131886248, 15 higher. Gaps
     * like this mean the number of fields between two names can't be found by subtracting their
     * values.
     */
    public static final int dimo_sdk_version = 2131886248;
    public static final int error_JSON_parser = 2131886249;
    public static final int error_SDK_no_listener = 2131886250;
    public static final int error_authentication = 2131886251;
    public static final int error_connection_detail = 2131886252;
    public static final int error_connection_header = 2131886253;
    public static final int error_connection_message = 2131886254;
    public static final int error_empty_amount = 2131886255;
    /**
     * The error_ names are not contiguous: 2131886256 falls between error_empty_amount
     * (2131886255) and this field (2131886257), and no name uses it.
     */
    public static final int error_invalid_qr_detail_expired = 2131886257;
    public static final int error_invalid_qr_detail_notFound = 2131886258;
    public static final int error_invalid_qr_detail_paid = 2131886259;
    public static final int error_invalid_qr_store_title = 2131886260;
    public static final int error_invalid_qr_title = 2131886261;
    public static final int error_item_not_valid = 2131886262;
    public static final int error_lanjut_validity = 2131886263;
    public static final int error_lanjut_validity_name = 2131886264;
    public static final int error_lanjut_validity_number = 2131886265;
    public static final int error_max_goods_in_cart = 2131886266;
    public static final int error_max_qty = 2131886267;
    public static final int error_max_retry = 2131886268;
    public static final int error_max_stock = 2131886269;
    /**
     * A second hole inside the error_ names: error_max_stock is 2131886269 and this field is
     * 2131886273, so 2131886270 to 2131886272 are unused. A range test over 2131886249..2131886279
     * would also match these three unused values.
     */
    public static final int error_minimum_trx = 2131886273;
    public static final int error_no_connection_title = 2131886274;
    public static final int error_no_selection = 2131886275;
    public static final int error_no_stock = 2131886276;
    public static final int error_transaction_canceled = 2131886277;
    public static final int error_transaction_expired = 2131886278;
    public static final int error_unknown = 2131886279;
    /**
     * The four font_ fields take 2131886295 to 2131886298 in a row. The run starts 16 above
     * error_unknown (2131886279).
     */
    public static final int font_bold = 2131886295;
    public static final int font_light = 2131886296;
    public static final int font_medium = 2131886297;
    public static final int font_regular = 2131886298;
    /**
     * Like every field, this holds only the number 2131886308. Whatever text the name refers to is
     * not stored in this class, and reading the field never yields anything but that int.
     */
    public static final int google_maps_key = 2131886308;
    /**
     * The nine library_roundedimageview_ fields run from 2131886355 to 2131886363 without a hole.
     * They follow a gap of 47 after google_maps_key.
     */
    public static final int library_roundedimageview_author = 2131886355;
    public static final int library_roundedimageview_authorWebsite = 2131886356;
    public static final int library_roundedimageview_isOpenSource = 2131886357;
    public static final int library_roundedimageview_libraryDescription = 2131886358;
    public static final int library_roundedimageview_libraryName = 2131886359;
    public static final int library_roundedimageview_libraryVersion = 2131886360;
    public static final int library_roundedimageview_libraryWebsite = 2131886361;
    public static final int library_roundedimageview_licenseId = 2131886362;
    public static final int library_roundedimageview_repositoryLink = 2131886363;
    /**
     * The step from 2131886363 to 2131886427 skips 64 values, the second widest gap in the file.
     */
    public static final int password_toggle_content_description = 2131886427;
    public static final int path_password_eye = 2131886428;
    public static final int path_password_eye_mask_strike_through = 2131886429;
    public static final int path_password_eye_mask_visible = 2131886430;
    public static final int path_password_strike_through = 2131886431;
    /**
     * pilih_kota and pilih_toko are neighbours (2131886440, 2131886441). The progressdialog_ group
     * then starts at 2131886443, leaving 2131886442 unused.
     */
    public static final int pilih_kota = 2131886440;
    public static final int pilih_toko = 2131886441;
    public static final int progressdialog_message_get_invoice_detail = 2131886443;
    public static final int progressdialog_message_get_store_item_detail = 2131886444;
    public static final int progressdialog_message_join_loyalty_program = 2131886445;
    public static final int progressdialog_message_login_waiting = 2131886446;
    public static final int sdk_name = 2131886487;
    public static final int search_menu_title = 2131886488;
    /**
     * server_dev, server_live and server_uat sit on consecutive values 2131886489 to 2131886491.
     * Nothing in this class chooses between them; they are plain values like every other field.
     */
    public static final int server_dev = 2131886489;
    public static final int server_live = 2131886490;
    public static final int server_uat = 2131886491;
    /**
     * The jump from 2131886491 to 2131886557 is 66 values, the widest gap in the file.
     */
    public static final int status_bar_notification_info_overflow = 2131886557;
    /**
     * From text_EULA_title at 2131886570 to text_voucher_balance at 2131886688 the values rise by
     * exactly one per line. That makes 119 fields on 119 consecutive numbers, the longest unbroken
     * run in the class.
     */
    public static final int text_EULA_title = 2131886570;
    public static final int text_camera = 2131886571;
    public static final int text_camera_storage = 2131886572;
    public static final int text_cart_item_deleted = 2131886573;
    public static final int text_detail_currency = 2131886574;
    public static final int text_detail_info_normal = 2131886575;
    public static final int text_detail_info_tip = 2131886576;
    public static final int text_detail_voucher_anda = 2131886577;
    public static final int text_detail_voucher_gunakan = 2131886578;
    public static final int text_dialog_loading = 2131886579;
    public static final int text_dialog_loyalty_info_desc = 2131886580;
    public static final int text_discount = 2131886581;
    public static final int text_discount_OFF = 2131886582;
    public static final int text_failed_getting_location = 2131886583;
    public static final int text_filter_all_category = 2131886584;
    public static final int text_filter_all_location = 2131886585;
    public static final int text_filter_merchant_by = 2131886586;
    public static final int text_filter_merchant_category = 2131886587;
    public static final int text_filter_merchant_location = 2131886588;
    public static final int text_filter_nearby_location = 2131886589;
    public static final int text_filtered_merchant_empty = 2131886590;
    public static final int text_filtered_merchant_info = 2131886591;
    public static final int text_header_subtitle_checkout = 2131886592;
    public static final int text_header_title_cart = 2131886593;
    public static final int text_header_title_checkout_1 = 2131886594;
    public static final int text_header_title_checkout_2 = 2131886595;
    public static final int text_header_title_checkout_3 = 2131886596;
    public static final int text_header_title_choose_category = 2131886597;
    public static final int text_header_title_choose_location = 2131886598;
    public static final int text_header_title_confirm = 2131886599;
    public static final int text_header_title_goods_detail = 2131886600;
    public static final int text_header_title_input_amount = 2131886601;
    public static final int text_header_title_loyalty = 2131886602;
    public static final int text_header_title_loyalty_detail = 2131886603;
    public static final int text_header_title_merchant_detail = 2131886604;
    public static final int text_header_title_promo = 2131886605;
    public static final int text_header_title_promo_detail = 2131886606;
    public static final int text_header_title_tip = 2131886607;
    public static final int text_info_fidelitiz1 = 2131886608;
    public static final int text_info_fidelitiz2 = 2131886609;
    public static final int text_info_fidelitiz3 = 2131886610;
    public static final int text_info_fidelitiz3_get_voucher = 2131886611;
    public static final int text_info_hemat = 2131886612;
    public static final int text_info_max_redeem_daily = 2131886613;
    public static final int text_info_max_redeem_event = 2131886614;
    public static final int text_info_max_redeem_voucher_daily = 2131886615;
    public static final int text_info_max_redeem_voucher_event = 2131886616;
    public static final int text_info_min_trx_for_disc = 2131886617;
    public static final int text_info_offline_amount_max = 2131886618;
    public static final int text_info_poin_balance = 2131886619;
    public static final int text_info_poin_earned = 2131886620;
    public static final int text_info_tip_max = 2131886621;
    public static final int text_info_voucher_max = 2131886622;
    public static final int text_info_voucher_max_percentage = 2131886623;
    public static final int text_info_voucher_min_trx = 2131886624;
    public static final int text_input_tip = 2131886625;
    public static final int text_invoice_id_payment_failed = 2131886626;
    public static final int text_location = 2131886627;
    public static final int text_location_revoked = 2131886628;
    public static final int text_loyalty_detail_info_detail = 2131886629;
    public static final int text_loyalty_detail_info_empty = 2131886630;
    public static final int text_loyalty_detail_info_empty_location = 2131886631;
    public static final int text_loyalty_detail_info_expired = 2131886632;
    public static final int text_loyalty_detail_info_expired_type_point = 2131886633;
    public static final int text_loyalty_detail_info_max_redeem = 2131886634;
    public static final int text_loyalty_detail_info_maximum = 2131886635;
    public static final int text_loyalty_detail_info_membership = 2131886636;
    public static final int text_loyalty_detail_info_minimum = 2131886637;
    public static final int text_loyalty_detail_point_to_go = 2131886638;
    public static final int text_loyalty_detail_syarat = 2131886639;
    public static final int text_loyalty_detail_total_voucher = 2131886640;
    public static final int text_loyalty_list_desc = 2131886641;
    public static final int text_loyalty_list_discount_desc = 2131886642;
    public static final int text_masa_berlaku = 2131886643;
    public static final int text_max_diskon = 2131886644;
    public static final int text_max_redeem = 2131886645;
    public static final int text_min_pembelian = 2131886646;
    public static final int text_nearby_merchant_count = 2131886647;
    public static final int text_nearby_merchant_empty = 2131886648;
    public static final int text_not_authenticate = 2131886649;
    public static final int text_not_authenticate_splash = 2131886650;
    public static final int text_payment_detail_diskon = 2131886651;
    public static final int text_payment_detail_invoice_id = 2131886652;
    public static final int text_payment_detail_tip = 2131886653;
    public static final int text_payment_detail_total_bayar = 2131886654;
    public static final int text_payment_detail_total_belanja = 2131886655;
    public static final int text_payment_detail_voucher = 2131886656;
    public static final int text_payment_detail_waktu = 2131886657;
    public static final int text_payment_failed = 2131886658;
    public static final int text_payment_success = 2131886659;
    public static final int text_payment_timeout = 2131886660;
    public static final int text_per_day = 2131886661;
    public static final int text_per_event = 2131886662;
    public static final int text_play_service_failed = 2131886663;
    public static final int text_please_install_maps = 2131886664;
    public static final int text_plus_tip = 2131886665;
    public static final int text_poin = 2131886666;
    public static final int text_point_label = 2131886667;
    /**
     * Every value is a compile-time constant and no two are equal, so any of these fields can
     * serve as a case label in a switch over an int. Because each label is inlined at compile
     * time, a case keeps the old number until the switch's class is recompiled.
     */
    public static final int text_price_with_currency = 2131886668;
    public static final int text_price_with_currency_minus = 2131886669;
    public static final int text_price_with_currency_plus = 2131886670;
    public static final int text_promo_list_empty = 2131886671;
    public static final int text_rincian_pembayaran = 2131886672;
    public static final int text_scanqr_tutorial = 2131886673;
    public static final int text_search = 2131886674;
    public static final int text_search_promo_empty = 2131886675;
    public static final int text_storage = 2131886676;
    public static final int text_store_dec = 2131886677;
    public static final int text_store_minus = 2131886678;
    public static final int text_store_normal = 2131886679;
    public static final int text_store_plus = 2131886680;
    public static final int text_tab_title_detail = 2131886681;
    public static final int text_tab_title_merchant = 2131886682;
    public static final int text_tab_title_outlet = 2131886683;
    public static final int text_tab_title_promo = 2131886684;
    public static final int text_tip_total = 2131886685;
    public static final int text_transaction_canceled_by_user = 2131886686;
    public static final int text_voucher = 2131886687;
    public static final int text_voucher_balance = 2131886688;
    /**
     * The six transition_name_ fields take 2131886723 to 2131886728, which is 35 above the last
     * text_ field.
     */
    public static final int transition_name_loyalty_list_desc = 2131886723;
    public static final int transition_name_loyalty_list_image = 2131886724;
    public static final int transition_name_loyalty_list_layout_promo = 2131886725;
    public static final int transition_name_loyalty_list_period = 2131886726;
    public static final int transition_name_loyalty_list_title = 2131886727;
    public static final int transition_name_loyalty_list_title_disc = 2131886728;
    /**
     * From here through tx_store_total_ship the values run from 2131886729 to 2131886770 without a
     * break, 42 fields in all.
     */
    public static final int tx_qr_delete = 2131886729;
    public static final int tx_qr_store_bt = 2131886730;
    public static final int tx_store_action_done = 2131886731;
    public static final int tx_store_action_edit = 2131886732;
    public static final int tx_store_action_reset = 2131886733;
    /**
     * Because the names are alphabetical and the step is one, the _empty, _error and _hint fields
     * for one tx_store_checout_ prefix sit on consecutive values, for example 2131886734,
     * 2131886735 and 2131886736 for alamat. Not every prefix has all three: kota and toko have
     * only _error, and shipping_fee only _hint.
     */
    public static final int tx_store_checout_alamat_empty = 2131886734;
    public static final int tx_store_checout_alamat_error = 2131886735;
    public static final int tx_store_checout_alamat_hint = 2131886736;
    public static final int tx_store_checout_email_empty = 2131886737;
    public static final int tx_store_checout_email_error = 2131886738;
    public static final int tx_store_checout_email_hint = 2131886739;
    public static final int tx_store_checout_kota_error = 2131886740;
    public static final int tx_store_checout_name_empty = 2131886741;
    public static final int tx_store_checout_name_error = 2131886742;
    public static final int tx_store_checout_name_hint = 2131886743;
    public static final int tx_store_checout_shipping_fee_hint = 2131886744;
    public static final int tx_store_checout_telepon_empty = 2131886745;
    public static final int tx_store_checout_telepon_error = 2131886746;
    public static final int tx_store_checout_telepon_hint = 2131886747;
    public static final int tx_store_checout_toko_error = 2131886748;
    public static final int tx_store_confirm_pickup_method = 2131886749;
    public static final int tx_store_empty_1 = 2131886750;
    public static final int tx_store_header = 2131886751;
    public static final int tx_store_item_detail_description = 2131886752;
    public static final int tx_store_item_per_merchant = 2131886753;
    public static final int tx_store_keranjang_bel = 2131886754;
    public static final int tx_store_merchant = 2131886755;
    public static final int tx_store_per_item = 2131886756;
    public static final int tx_store_pick_address = 2131886757;
    public static final int tx_store_pick_city = 2131886758;
    public static final int tx_store_pick_store = 2131886759;
    public static final int tx_store_pre_total = 2131886760;
    public static final int tx_store_pre_totalprice = 2131886761;
    public static final int tx_store_total_address = 2131886762;
    public static final int tx_store_total_bayar = 2131886763;
    public static final int tx_store_total_bel = 2131886764;
    public static final int tx_store_total_email = 2131886765;
    public static final int tx_store_total_harga_barang = 2131886766;
    public static final int tx_store_total_nama = 2131886767;
    public static final int tx_store_total_phone = 2131886768;
    public static final int tx_store_total_pickup = 2131886769;
    public static final int tx_store_total_ship = 2131886770;
    /**
     * The nine url_path_ fields close the class on consecutive values 2131886771 to 2131886779,
     * directly after tx_store_total_ship at 2131886770.
     */
    public static final int url_path_getCategoryFilter = 2131886771;
    public static final int url_path_getCityFilter = 2131886772;
    public static final int url_path_getLoyaltyList = 2131886773;
    public static final int url_path_getMerchantFilter = 2131886774;
    public static final int url_path_getMerchantNearby = 2131886775;
    public static final int url_path_invoiceDetail = 2131886776;
    public static final int url_path_invoiceStatus = 2131886777;
    public static final int url_path_joinLoyaltyProgram = 2131886778;
    /**
     * This is the highest value, 2131886779. It is 15596868 below Integer.MAX_VALUE (2147483647),
     * so adding a larger int offset to it wraps to a negative number instead of failing.
     */
    public static final int url_path_login = 2131886779;

}
