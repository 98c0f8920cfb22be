package solravio.net.zhangzhongbao;

/**
 * Holds one int constant per string resource name. Each is a compile-time constant, so classes
 * that read a field copy its value into their own bytecode. Changing a value here without
 * recompiling those classes leaves them using the old number.
 */
public final class R$string {
    /**
     * Values go up by exactly one per field in the order listed, from 2131755008 here to
     * 2131755187 on xwalk_retry. That gives 2131755187 - 2131755008 + 1 = 180 entries, which
     * matches the field count. Adding or removing a name shifts every later value, so none of
     * these numbers should be stored outside the build, for example in saved preferences or sent
     * to a server.
     */
    public static final int abc_action_bar_home_description = 2131755008;
    public static final int abc_action_bar_up_description = 2131755009;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    public static final int abc_activity_chooser_view_see_all = 2131755012;
    public static final int abc_activitychooserview_choose_application = 2131755013;
    public static final int abc_capital_off = 2131755014;
    public static final int abc_capital_on = 2131755015;
    public static final int abc_font_family_body_1_material = 2131755016;
    public static final int abc_font_family_body_2_material = 2131755017;
    public static final int abc_font_family_button_material = 2131755018;
    public static final int abc_font_family_caption_material = 2131755019;
    public static final int abc_font_family_display_1_material = 2131755020;
    public static final int abc_font_family_display_2_material = 2131755021;
    public static final int abc_font_family_display_3_material = 2131755022;
    public static final int abc_font_family_display_4_material = 2131755023;
    public static final int abc_font_family_headline_material = 2131755024;
    public static final int abc_font_family_menu_material = 2131755025;
    public static final int abc_font_family_subhead_material = 2131755026;
    public static final int abc_font_family_title_material = 2131755027;
    public static final int abc_menu_alt_shortcut_label = 2131755028;
    public static final int abc_menu_ctrl_shortcut_label = 2131755029;
    public static final int abc_menu_delete_shortcut_label = 2131755030;
    public static final int abc_menu_enter_shortcut_label = 2131755031;
    public static final int abc_menu_function_shortcut_label = 2131755032;
    public static final int abc_menu_meta_shortcut_label = 2131755033;
    public static final int abc_menu_shift_shortcut_label = 2131755034;
    public static final int abc_menu_space_shortcut_label = 2131755035;
    public static final int abc_menu_sym_shortcut_label = 2131755036;
    public static final int abc_prepend_shortcut_label = 2131755037;
    public static final int abc_search_hint = 2131755038;
    public static final int abc_searchview_description_clear = 2131755039;
    public static final int abc_searchview_description_query = 2131755040;
    public static final int abc_searchview_description_search = 2131755041;
    public static final int abc_searchview_description_submit = 2131755042;
    public static final int abc_searchview_description_voice = 2131755043;
    public static final int abc_shareactionprovider_share_with = 2131755044;
    public static final int abc_shareactionprovider_share_with_application = 2131755045;
    public static final int abc_toolbar_collapse_description = 2131755046;
    public static final int accessibility_date_picker_month = 2131755047;
    public static final int accessibility_date_picker_week = 2131755048;
    public static final int accessibility_date_picker_year = 2131755049;
    public static final int accessibility_datetime_picker_date = 2131755050;
    public static final int accessibility_datetime_picker_time = 2131755051;
    public static final int accessibility_time_picker_ampm = 2131755052;
    public static final int accessibility_time_picker_hour = 2131755053;
    public static final int accessibility_time_picker_milli = 2131755054;
    public static final int accessibility_time_picker_minute = 2131755055;
    public static final int accessibility_time_picker_second = 2131755056;
    public static final int action_settings = 2131755057;
    public static final int actionbar_share = 2131755058;
    public static final int actionbar_textselection_title = 2131755059;
    public static final int actionbar_web_search = 2131755060;
    public static final int app_name = 2131755061;
    public static final int appbar_scrolling_view_behavior = 2131755062;
    public static final int autofill_keyboard_accessory_content_description = 2131755063;
    public static final int autofill_popup_content_description = 2131755064;
    public static final int back = 2131755065;
    public static final int bottom_sheet_behavior = 2131755066;
    public static final int button_allow = 2131755067;
    public static final int button_deny = 2131755068;
    public static final int character_counter_content_description = 2131755069;
    public static final int character_counter_pattern = 2131755070;
    public static final int color_picker_button_black = 2131755071;
    public static final int color_picker_button_blue = 2131755072;
    public static final int color_picker_button_cancel = 2131755073;
    public static final int color_picker_button_cyan = 2131755074;
    public static final int color_picker_button_green = 2131755075;
    public static final int color_picker_button_magenta = 2131755076;
    public static final int color_picker_button_more = 2131755077;
    public static final int color_picker_button_red = 2131755078;
    public static final int color_picker_button_set = 2131755079;
    public static final int color_picker_button_white = 2131755080;
    public static final int color_picker_button_yellow = 2131755081;
    public static final int color_picker_dialog_title = 2131755082;
    public static final int color_picker_hue = 2131755083;
    public static final int color_picker_saturation = 2131755084;
    public static final int color_picker_value = 2131755085;
    public static final int copy_to_clipboard_failure_message = 2131755086;
    public static final int crosswalk_install_title = 2131755087;
    public static final int date_picker_dialog_clear = 2131755088;
    public static final int date_picker_dialog_other_button_label = 2131755089;
    public static final int date_picker_dialog_set = 2131755090;
    public static final int date_picker_dialog_title = 2131755091;
    public static final int date_time_picker_dialog_title = 2131755092;
    public static final int decompression_progress_message = 2131755093;
    public static final int download_already_exists_toast = 2131755094;
    public static final int download_failed_device_not_found = 2131755095;
    public static final int download_failed_insufficient_space = 2131755096;
    public static final int download_failed_message = 2131755097;
    public static final int download_failed_time_out = 2131755098;
    public static final int download_failed_toast = 2131755099;
    public static final int download_finished_toast = 2131755100;
    public static final int download_no_permission_toast = 2131755101;
    public static final int download_progress_message = 2131755102;
    public static final int download_start_toast = 2131755103;
    public static final int fab_transformation_scrim_behavior = 2131755104;
    public static final int fab_transformation_sheet_behavior = 2131755105;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755106;
    public static final int http_auth_log_in = 2131755107;
    public static final int http_auth_password = 2131755108;
    public static final int http_auth_title = 2131755109;
    public static final int http_auth_user_name = 2131755110;
    public static final int jg_channel_name_p_default = 2131755111;
    public static final int jg_channel_name_p_high = 2131755112;
    public static final int jg_channel_name_p_low = 2131755113;
    public static final int jg_channel_name_p_min = 2131755114;
    public static final int js_alert_title = 2131755115;
    public static final int js_confirm_title = 2131755116;
    public static final int js_prompt_title = 2131755117;
    public static final int kuaishua_fristuse_warn = 2131755118;
    public static final int lbl_camera_unavailable = 2131755119;
    public static final int lbl_cancel = 2131755120;
    public static final int lbl_close = 2131755121;
    public static final int lbl_crop = 2131755122;
    public static final int lbl_delete = 2131755123;
    public static final int lbl_focus_mode = 2131755124;
    public static final int lbl_hdr = 2131755125;
    public static final int lbl_left = 2131755126;
    public static final int lbl_open_photo_preview = 2131755127;
    public static final int lbl_photo_crop = 2131755128;
    public static final int lbl_photo_preview = 2131755129;
    public static final int lbl_quality = 2131755130;
    public static final int lbl_ratio = 2131755131;
    public static final int lbl_right = 2131755132;
    public static final int lbl_settings = 2131755133;
    public static final int lbl_string_apply = 2131755134;
    public static final int lbl_take_another = 2131755135;
    public static final int lbl_zoom_ratio_value = 2131755136;
    public static final int low_memory_error = 2131755137;
    public static final int market_open_failed_message = 2131755138;
    public static final int media_player_error_button = 2131755139;
    public static final int media_player_error_text_invalid_progressive_playback = 2131755140;
    public static final int media_player_error_text_unknown = 2131755141;
    public static final int media_player_error_title = 2131755142;
    public static final int media_player_loading_video = 2131755143;
    public static final int month_picker_dialog_title = 2131755144;
    public static final int mtrl_chip_close_icon_content_description = 2131755145;
    public static final int no_photo = 2131755146;
    public static final int opening_file_error = 2131755147;
    public static final int password_generation_popup_content_description = 2131755148;
    public static final int password_toggle_content_description = 2131755149;
    public static final int path_password_eye = 2131755150;
    public static final int path_password_eye_mask_strike_through = 2131755151;
    public static final int path_password_eye_mask_visible = 2131755152;
    public static final int path_password_strike_through = 2131755153;
    public static final int profiler_error_toast = 2131755154;
    public static final int profiler_no_storage_toast = 2131755155;
    public static final int profiler_started_toast = 2131755156;
    public static final int profiler_stopped_toast = 2131755157;
    public static final int search_menu_title = 2131755158;
    /**
     * selectIng_album keeps its mixed-case spelling. Field names are case-sensitive, so every
     * reference must match it exactly.
     */
    public static final int selectIng_album = 2131755159;
    /**
     * This is an int resource id, not the preference file name itself. The string has to be looked
     * up through the resources before it can be used as a name.
     */
    public static final int sharedpreference_name = 2131755160;
    public static final int ssl_alert_title = 2131755161;
    public static final int startup_architecture_mismatch_message = 2131755162;
    public static final int startup_architecture_mismatch_title = 2131755163;
    public static final int startup_incomplete_library_message = 2131755164;
    public static final int startup_incomplete_library_title = 2131755165;
    public static final int startup_newer_version_message = 2131755166;
    public static final int startup_newer_version_title = 2131755167;
    public static final int startup_not_found_message = 2131755168;
    public static final int startup_not_found_title = 2131755169;
    public static final int startup_older_version_message = 2131755170;
    public static final int startup_older_version_title = 2131755171;
    public static final int startup_signature_check_error_message = 2131755172;
    public static final int startup_signature_check_error_title = 2131755173;
    public static final int status_bar_notification_info_overflow = 2131755174;
    public static final int time_picker_dialog_am = 2131755175;
    public static final int time_picker_dialog_hour_minute_separator = 2131755176;
    public static final int time_picker_dialog_minute_second_separator = 2131755177;
    public static final int time_picker_dialog_pm = 2131755178;
    public static final int time_picker_dialog_second_subsecond_separator = 2131755179;
    public static final int time_picker_dialog_title = 2131755180;
    public static final int txt_use = 2131755181;
    public static final int week_picker_dialog_title = 2131755182;
    public static final int xwalk_cancel = 2131755183;
    public static final int xwalk_close = 2131755184;
    public static final int xwalk_continue = 2131755185;
    public static final int xwalk_get_crosswalk = 2131755186;
    public static final int xwalk_retry = 2131755187;

    /**
     * The private constructor stops the class from being instantiated. It only carries static
     * constants.
     */
    private R$string() {
    }
}
