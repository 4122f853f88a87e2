/*
 * Defines one public int constant per named entry, and every value shares the 0x7f08 prefix of an
 * Android resource ID, so code elsewhere can refer to an entry by field name instead of by number.
 * The class has no methods, state or instances. Each field is a compile-time constant, so Java
 * copies its value into every class that reads it, and the field can also serve as a switch case
 * label. A changed value therefore reaches only callers compiled against the new class. Apart from
 * a few runs of consecutive entries, value order differs from name order.
 */
package com.ralsatec.global.play.game;

public final class R$drawable {
    /**
     * The abc_ fields run without gaps from 0x7f080000 to 0x7f08004e. Since 0x4e is 78, the 79
     * fields from here through abc_vector_test take entries 0 to 78, in the same order as their
     * names.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080000;
    public static final int abc_action_bar_item_background_material = 0x7f080001;
    public static final int abc_btn_borderless_material = 0x7f080002;
    public static final int abc_btn_check_material = 0x7f080003;
    public static final int abc_btn_check_material_anim = 0x7f080004;
    /**
     * The trailing digits in names such as _000 and _015 are part of the name, not an entry
     * number. These two fields hold 0x7f080005 and 0x7f080006, just one apart.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;
    public static final int abc_btn_colored_material = 0x7f080007;
    public static final int abc_btn_default_mtrl_shape = 0x7f080008;
    public static final int abc_btn_radio_material = 0x7f080009;
    public static final int abc_btn_radio_material_anim = 0x7f08000a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;
    /**
     * The _00001 and _00012 suffixes likewise do not match the values. The two fields are
     * 0x7f08000d and 0x7f08000e, adjacent slots in the abc_ run.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;
    public static final int abc_cab_background_internal_bg = 0x7f08000f;
    public static final int abc_cab_background_top_material = 0x7f080010;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080011;
    public static final int abc_control_background_material = 0x7f080012;
    public static final int abc_dialog_material_background = 0x7f080013;
    public static final int abc_edit_text_material = 0x7f080014;
    public static final int abc_ic_ab_back_material = 0x7f080015;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;
    public static final int abc_ic_clear_material = 0x7f080017;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;
    public static final int abc_ic_go_search_api_material = 0x7f080019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;
    public static final int abc_ic_menu_overflow_material = 0x7f08001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_search_api_material = 0x7f080020;
    public static final int abc_ic_voice_search_api_material = 0x7f080021;
    public static final int abc_item_background_holo_dark = 0x7f080022;
    public static final int abc_item_background_holo_light = 0x7f080023;
    public static final int abc_list_divider_material = 0x7f080024;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080025;
    public static final int abc_list_focused_holo = 0x7f080026;
    public static final int abc_list_longpressed_holo = 0x7f080027;
    public static final int abc_list_pressed_holo_dark = 0x7f080028;
    public static final int abc_list_pressed_holo_light = 0x7f080029;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08002a;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08002b;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08002c;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08002d;
    public static final int abc_list_selector_holo_dark = 0x7f08002e;
    public static final int abc_list_selector_holo_light = 0x7f08002f;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080030;
    public static final int abc_popup_background_mtrl_mult = 0x7f080031;
    public static final int abc_ratingbar_indicator_material = 0x7f080032;
    public static final int abc_ratingbar_material = 0x7f080033;
    public static final int abc_ratingbar_small_material = 0x7f080034;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080035;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080036;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080037;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080038;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080039;
    public static final int abc_seekbar_thumb_material = 0x7f08003a;
    public static final int abc_seekbar_tick_mark_material = 0x7f08003b;
    public static final int abc_seekbar_track_material = 0x7f08003c;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08003d;
    public static final int abc_spinner_textfield_background_material = 0x7f08003e;
    public static final int abc_star_black_48dp = 0x7f08003f;
    public static final int abc_star_half_black_48dp = 0x7f080040;
    public static final int abc_switch_thumb_material = 0x7f080041;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080042;
    public static final int abc_tab_indicator_material = 0x7f080043;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080044;
    public static final int abc_text_cursor_material = 0x7f080045;
    public static final int abc_text_select_handle_left_mtrl = 0x7f080046;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080047;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080048;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080049;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08004a;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08004b;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08004c;
    public static final int abc_textfield_search_material = 0x7f08004d;
    public static final int abc_vector_test = 0x7f08004e;
    /**
     * After the abc_ run the numbering stops being dense. avd_hide_password is 0x7f0801b3 and
     * avd_show_password is 0x7f0801c3, so 0x10 entries lie between these two related names.
     */
    public static final int avd_hide_password = 0x7f0801b3;
    public static final int avd_show_password = 0x7f0801c3;
    /**
     * The eight btn_ fields form a second consecutive run from 0x7f0800a9 to 0x7f0800b0. The four
     * checkbox entries come first and the four radio entries follow, in name order.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800a9;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800aa;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800ab;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800ac;
    public static final int btn_radio_off_mtrl = 0x7f0800ad;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800ae;
    public static final int btn_radio_on_mtrl = 0x7f0800af;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800b0;
    /**
     * The common_ fields from here to the end of the group take 0x7f0800c9 through 0x7f0800db.
     * That difference is 0x12, which is 18, so there are 19 consecutive entries, each one more
     * than the line above.
     */
    public static final int common_full_open_on_phone = 0x7f0800c9;
    public static final int common_google_signin_btn_icon_dark = 0x7f0800ca;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800cb;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800cc;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800cd;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800ce;
    public static final int common_google_signin_btn_icon_light = 0x7f0800cf;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800d0;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800d1;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800d2;
    public static final int common_google_signin_btn_text_dark = 0x7f0800d3;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800d4;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800d5;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800d6;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800d7;
    public static final int common_google_signin_btn_text_light = 0x7f0800d8;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800d9;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800da;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800db;
    /**
     * The design_ fields are scattered and out of name order. design_ic_visibility is 0x7f08028e,
     * yet design_ic_visibility_off, sorted right after it, is the lower 0x7f08026f.
     */
    public static final int design_fab_background = 0x7f080198;
    public static final int design_ic_visibility = 0x7f08028e;
    public static final int design_ic_visibility_off = 0x7f08026f;
    public static final int design_password_eye = 0x7f080306;
    public static final int design_snackbar_background = 0x7f0801a6;
    /**
     * The two googleg_ values, 0x7f0800dd and 0x7f0800de, sit just above the end of the common_
     * run at 0x7f0800db.
     */
    public static final int googleg_disabled_color_18 = 0x7f0800dd;
    public static final int googleg_standard_color_18 = 0x7f0800de;
    /**
     * From here the hg_ fields are listed alphabetically, but their values jump around the range
     * above 0x7f080180. Nothing about a field's position in this list predicts its number.
     */
    public static final int hg_dl_del_default = 0x7f0801a1;
    public static final int hg_sdk_account_center_dm_account = 0x7f0802c4;
    public static final int hg_sdk_account_find_item_bg = 0x7f0802e1;
    public static final int hg_sdk_account_find_small_title_bg = 0x7f0802e7;
    public static final int hg_sdk_account_history_item = 0x7f080315;
    public static final int hg_sdk_age_confirm_date_bg = 0x7f08019c;
    public static final int hg_sdk_auth_item_bg = 0x7f080326;
    public static final int hg_sdk_auth_item_cb = 0x7f080325;
    public static final int hg_sdk_bg_account_center_switch_account = 0x7f080286;
    public static final int hg_sdk_bottom_bg = 0x7f080258;
    public static final int hg_sdk_check_box_style = 0x7f080199;
    public static final int hg_sdk_dialog_date_img_close = 0x7f08020a;
    public static final int hg_sdk_dialog_img_close = 0x7f08028d;
    public static final int hg_sdk_help_item_style = 0x7f0802bf;
    public static final int hg_sdk_history_pop_common_bg = 0x7f0802de;
    public static final int hg_sdk_horizontal_scroll_bar = 0x7f08031b;
    public static final int hg_sdk_horizontal_scroll_bar_bg = 0x7f080223;
    /**
     * Related names need not be near in value. hg_sdk_ic_back_new is 0x7f08033e while
     * hg_sdk_ic_back_new_write is 0x7f080271, so each variant must be referenced through its own
     * field.
     */
    public static final int hg_sdk_ic_back_new = 0x7f08033e;
    public static final int hg_sdk_ic_back_new_write = 0x7f080271;
    public static final int hg_sdk_ic_close_new = 0x7f080231;
    public static final int hg_sdk_ic_close_new_write = 0x7f08024b;
    public static final int hg_sdk_ic_history_new_add = 0x7f0802a7;
    public static final int hg_sdk_ic_loading_new = 0x7f0802a8;
    public static final int hg_sdk_icon_ac_auth = 0x7f08031a;
    public static final int hg_sdk_icon_ac_bind = 0x7f0802d3;
    public static final int hg_sdk_icon_ac_dm = 0x7f0802ed;
    public static final int hg_sdk_icon_ac_kf = 0x7f0802e6;
    public static final int hg_sdk_icon_ac_logo_qq = 0x7f08022d;
    public static final int hg_sdk_icon_ac_logout = 0x7f0802cb;
    public static final int hg_sdk_icon_ac_pwd = 0x7f0801e9;
    public static final int hg_sdk_icon_ac_rc = 0x7f0802e3;
    public static final int hg_sdk_icon_acc_next = 0x7f080200;
    /**
     * hg_sdk_icon_account is 0x7f0802eb, but hg_sdk_icon_account_big on the next line is the far
     * lower 0x7f0801a8. Variants with the same stem are spread apart like this throughout the
     * group.
     */
    public static final int hg_sdk_icon_account = 0x7f0802eb;
    public static final int hg_sdk_icon_account_big = 0x7f0801a8;
    public static final int hg_sdk_icon_add_account = 0x7f080247;
    public static final int hg_sdk_icon_allow_down = 0x7f08021c;
    public static final int hg_sdk_icon_back = 0x7f080332;
    public static final int hg_sdk_icon_check = 0x7f0802a1;
    public static final int hg_sdk_icon_common_use_bg = 0x7f080288;
    public static final int hg_sdk_icon_copy = 0x7f0801ff;
    public static final int hg_sdk_icon_current = 0x7f080333;
    public static final int hg_sdk_icon_discord = 0x7f080274;
    public static final int hg_sdk_icon_email = 0x7f08018d;
    public static final int hg_sdk_icon_email_login = 0x7f080230;
    public static final int hg_sdk_icon_empty_circle = 0x7f080260;
    public static final int hg_sdk_icon_eye_close = 0x7f0802fe;
    public static final int hg_sdk_icon_eye_open = 0x7f08021e;
    public static final int hg_sdk_icon_facebook = 0x7f080219;
    public static final int hg_sdk_icon_facebook_big = 0x7f08031d;
    public static final int hg_sdk_icon_facebook_mid = 0x7f08022a;
    public static final int hg_sdk_icon_facebook_suid = 0x7f0801bd;
    public static final int hg_sdk_icon_gamecenter_mid = 0x7f080317;
    public static final int hg_sdk_icon_gamewith = 0x7f08021b;
    public static final int hg_sdk_icon_google = 0x7f080334;
    public static final int hg_sdk_icon_google_big = 0x7f0801a5;
    public static final int hg_sdk_icon_google_mid = 0x7f0802ca;
    public static final int hg_sdk_icon_google_rectangle = 0x7f0801ed;
    public static final int hg_sdk_icon_google_suid = 0x7f080241;
    public static final int hg_sdk_icon_green_ok_circle = 0x7f080225;
    public static final int hg_sdk_icon_help = 0x7f0802c3;
    public static final int hg_sdk_icon_help_call = 0x7f0801ea;
    public static final int hg_sdk_icon_help_facebook = 0x7f0801c1;
    public static final int hg_sdk_icon_history_delete = 0x7f0802e2;
    public static final int hg_sdk_icon_ic_rm = 0x7f08032f;
    public static final int hg_sdk_icon_line = 0x7f0801fd;
    public static final int hg_sdk_icon_line_big = 0x7f08023b;
    public static final int hg_sdk_icon_line_mid = 0x7f0801ef;
    public static final int hg_sdk_icon_line_suid = 0x7f08031f;
    public static final int hg_sdk_icon_login_hms = 0x7f080246;
    public static final int hg_sdk_icon_login_hms_big = 0x7f08019b;
    public static final int hg_sdk_icon_login_hms_mid = 0x7f0802d0;
    public static final int hg_sdk_icon_login_oppo = 0x7f08022c;
    public static final int hg_sdk_icon_login_oppo_big = 0x7f08029d;
    public static final int hg_sdk_icon_login_oppo_mid = 0x7f080207;
    public static final int hg_sdk_icon_login_oppo_rectangle = 0x7f080301;
    public static final int hg_sdk_icon_login_time = 0x7f0802a3;
    public static final int hg_sdk_icon_logo_phone = 0x7f0802d1;
    public static final int hg_sdk_icon_mail = 0x7f08033d;
    /**
     * The hg_sdk_icon_pay_ entries running to hg_sdk_icon_pay_vivo likewise carry unrelated
     * values. For example, hg_sdk_icon_pay_check is 0x7f0801f5 and hg_sdk_icon_pay_uncheck is
     * 0x7f080221.
     */
    public static final int hg_sdk_icon_pay_bazaar = 0x7f0802d8;
    public static final int hg_sdk_icon_pay_check = 0x7f0801f5;
    public static final int hg_sdk_icon_pay_close = 0x7f080212;
    public static final int hg_sdk_icon_pay_google = 0x7f08019e;
    public static final int hg_sdk_icon_pay_hms = 0x7f0802db;
    public static final int hg_sdk_icon_pay_more = 0x7f08025f;
    public static final int hg_sdk_icon_pay_mts = 0x7f080335;
    public static final int hg_sdk_icon_pay_mycard = 0x7f0802ba;
    public static final int hg_sdk_icon_pay_onestore = 0x7f0802a5;
    public static final int hg_sdk_icon_pay_oppo = 0x7f0802bc;
    public static final int hg_sdk_icon_pay_refresh = 0x7f08020b;
    public static final int hg_sdk_icon_pay_rustore = 0x7f080240;
    public static final int hg_sdk_icon_pay_taptap = 0x7f0801b7;
    public static final int hg_sdk_icon_pay_uncheck = 0x7f080221;
    public static final int hg_sdk_icon_pay_vivo = 0x7f080275;
    public static final int hg_sdk_icon_play_game = 0x7f080261;
    public static final int hg_sdk_icon_play_game_big = 0x7f0801bb;
    public static final int hg_sdk_icon_red_del_circle = 0x7f080303;
    public static final int hg_sdk_icon_suid = 0x7f08030e;
    public static final int hg_sdk_icon_switch_account = 0x7f0802c8;
    public static final int hg_sdk_icon_switch_dialog_check = 0x7f0801bf;
    public static final int hg_sdk_icon_tiktok = 0x7f0801a7;
    /**
     * hg_sdk_icon_tourist, hg_sdk_icon_tourist_big and hg_sdk_icon_tourist_rectangle hold
     * 0x7f080237, 0x7f0802c5 and 0x7f0802e5. This is one more case where a shared stem gives no
     * shared range.
     */
    public static final int hg_sdk_icon_tourist = 0x7f080237;
    public static final int hg_sdk_icon_tourist_big = 0x7f0802c5;
    public static final int hg_sdk_icon_tourist_rectangle = 0x7f0802e5;
    public static final int hg_sdk_icon_twitter = 0x7f0802cc;
    public static final int hg_sdk_icon_twitter_big = 0x7f0802ce;
    public static final int hg_sdk_icon_twitter_mid = 0x7f080302;
    public static final int hg_sdk_icon_twitter_suid = 0x7f08029b;
    public static final int hg_sdk_icon_uncheck = 0x7f080295;
    public static final int hg_sdk_icon_vkid = 0x7f08033f;
    public static final int hg_sdk_icon_white_close = 0x7f080340;
    public static final int hg_sdk_img_logo = 0x7f0802ac;
    public static final int hg_sdk_input_disable_style = 0x7f0802da;
    public static final int hg_sdk_input_edittext_new_bg = 0x7f08020f;
    public static final int hg_sdk_input_pwd_edittext_new_bg = 0x7f080250;
    public static final int hg_sdk_input_style = 0x7f080330;
    public static final int hg_sdk_loading_checked = 0x7f0801ba;
    public static final int hg_sdk_loading_unchecked = 0x7f0802e4;
    public static final int hg_sdk_login_loading = 0x7f080328;
    public static final int hg_sdk_login_round = 0x7f08022e;
    public static final int hg_sdk_login_wifi = 0x7f080299;
    public static final int hg_sdk_new_img_logo_one = 0x7f08028b;
    public static final int hg_sdk_new_img_logo_two = 0x7f08030a;
    public static final int hg_sdk_new_login_item_bg = 0x7f080248;
    /**
     * Each _blue field here is a separate entry with its own value, not a fixed offset from its
     * partner. hg_sdk_pay_cancel_tip_cancel_bg is 0x7f08019a and its _blue form is 0x7f08025d.
     */
    public static final int hg_sdk_pay_cancel_tip_cancel_bg = 0x7f08019a;
    public static final int hg_sdk_pay_cancel_tip_cancel_bg_blue = 0x7f08025d;
    public static final int hg_sdk_pay_cancel_tip_sure_bg = 0x7f0802ab;
    public static final int hg_sdk_pay_cancel_tip_sure_bg_blue = 0x7f0802b4;
    public static final int hg_sdk_pay_failed_content_bg = 0x7f0802df;
    public static final int hg_sdk_pay_failed_dot_shape = 0x7f080259;
    public static final int hg_sdk_pay_failed_network_bg = 0x7f0801be;
    public static final int hg_sdk_pay_list_web_bg = 0x7f080202;
    public static final int hg_sdk_progress_style = 0x7f0801a2;
    public static final int hg_sdk_protocols_accept_bg = 0x7f080292;
    public static final int hg_sdk_protocols_refuse_bg = 0x7f0802a0;
    public static final int hg_sdk_psd_edt_shape = 0x7f08032b;
    public static final int hg_sdk_psd_setted_shape = 0x7f0802c9;
    public static final int hg_sdk_relate_text_bg = 0x7f0801b9;
    public static final int hg_sdk_round_red = 0x7f0801f2;
    public static final int hg_sdk_round_white = 0x7f080211;
    public static final int hg_sdk_scroll_bar_style = 0x7f0801b8;
    public static final int hg_sdk_stroke_corner_style = 0x7f080278;
    /**
     * At 0x7f080349, checked against every other field, this is the highest value in the class.
     * Its low 16 bits are 0x0349, which is entry 841.
     */
    public static final int hg_sdk_ultra_img_logo = 0x7f080349;
    /**
     * hgsdk_ (without the underscore after hg) is a separate prefix, kept as written.
     * Alphabetically it sorts after every hg_sdk_ name, and its value 0x7f08029f falls inside the
     * same scattered range.
     */
    public static final int hgsdk_webview_progress_style = 0x7f08029f;
    /**
     * hu_sdk_auth_ic_close, at 0x7f0800f1, lies in the low region between the common_ run and the
     * notification_ run, well below the hg_ values.
     */
    public static final int hu_sdk_auth_ic_close = 0x7f0800f1;
    /**
     * The ic_ fields again show no tie between name and value. For example,
     * ic_mtrl_chip_checked_circle is 0x7f080331 while ic_m3_chip_checked_circle is 0x7f080245.
     */
    public static final int ic_clock_black_24dp = 0x7f080276;
    public static final int ic_keyboard_black_24dp = 0x7f080279;
    public static final int ic_m3_chip_check = 0x7f08021f;
    public static final int ic_m3_chip_checked_circle = 0x7f080245;
    public static final int ic_m3_chip_close = 0x7f0802b2;
    public static final int ic_mtrl_checked_circle = 0x7f08026e;
    public static final int ic_mtrl_chip_checked_black = 0x7f080252;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080331;
    public static final int ic_mtrl_chip_close_circle = 0x7f080309;
    /**
     * The m3_ fields are spread from 0x7f08019d to 0x7f080321. m3_tabs_background and
     * m3_tabs_line_indicator, adjacent by name, are 0x7f0802aa and 0x7f0802e0.
     */
    public static final int m3_appbar_background = 0x7f080321;
    public static final int m3_popupmenu_background_overlay = 0x7f0802c7;
    public static final int m3_radiobutton_ripple = 0x7f0802b7;
    public static final int m3_selection_control_ripple = 0x7f08019d;
    public static final int m3_tabs_background = 0x7f0802aa;
    public static final int m3_tabs_line_indicator = 0x7f0802e0;
    public static final int m3_tabs_rounded_line_indicator = 0x7f08025a;
    public static final int m3_tabs_transparent_background = 0x7f080229;
    /**
     * The material_ keyboard-arrow fields are far apart.
     * material_ic_keyboard_arrow_left_black_24dp is 0x7f0801c8 and the _previous_ variant is
     * 0x7f080342, so the numbers say nothing about the arrows' order.
     */
    public static final int material_cursor_drawable = 0x7f0801fb;
    public static final int material_ic_calendar_black_24dp = 0x7f08021d;
    public static final int material_ic_clear_black_24dp = 0x7f0802f3;
    public static final int material_ic_edit_black_24dp = 0x7f0801c0;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801c8;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0802f0;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080342;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08027c;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0802d6;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08027b;
    /**
     * The mtrl_ fields are also scattered. mtrl_popupmenu_background is 0x7f0802f2 and its
     * _overlay form is 0x7f0802a4, lower than the base name.
     */
    public static final int mtrl_dialog_background = 0x7f0801f6;
    public static final int mtrl_dropdown_arrow = 0x7f08033a;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0802cd;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0802fa;
    public static final int mtrl_ic_cancel = 0x7f080214;
    public static final int mtrl_ic_error = 0x7f080320;
    public static final int mtrl_navigation_bar_item_background = 0x7f0801c6;
    public static final int mtrl_popupmenu_background = 0x7f0802f2;
    public static final int mtrl_popupmenu_background_overlay = 0x7f0802a4;
    public static final int mtrl_tabs_default_indicator = 0x7f0802dc;
    public static final int navigation_empty_icon = 0x7f08027a;
    /**
     * The notification_ and notify_ fields nearly form a run from 0x7f080114 to 0x7f080120. The
     * first eight are consecutive, then 0x7f08011c is skipped before
     * notification_template_icon_bg, so 12 fields cover 13 slots.
     */
    public static final int notification_action_background = 0x7f080114;
    public static final int notification_bg = 0x7f080115;
    public static final int notification_bg_low = 0x7f080116;
    public static final int notification_bg_low_normal = 0x7f080117;
    public static final int notification_bg_low_pressed = 0x7f080118;
    public static final int notification_bg_normal = 0x7f080119;
    public static final int notification_bg_normal_pressed = 0x7f08011a;
    public static final int notification_icon_background = 0x7f08011b;
    public static final int notification_template_icon_bg = 0x7f08011d;
    public static final int notification_template_icon_low_bg = 0x7f08011e;
    public static final int notification_tile_bg = 0x7f08011f;
    public static final int notify_panel_notification_icon_bg = 0x7f080120;
    /**
     * test_custom_background, at 0x7f0801f7, is far from test_level_drawable at 0x7f080174.
     * test_level_drawable and the two tooltip_frame_ fields after it form a short run, 0x7f080174
     * to 0x7f080176.
     */
    public static final int test_custom_background = 0x7f0801f7;
    public static final int test_level_drawable = 0x7f080174;
    public static final int tooltip_frame_dark = 0x7f080175;
    public static final int tooltip_frame_light = 0x7f080176;

    /**
     * With the constructor private, no instance can be created from outside, so the class serves
     * only as a holder for its static constants.
     */
    private R$drawable() {}
}
