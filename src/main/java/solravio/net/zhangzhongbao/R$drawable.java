package solravio.net.zhangzhongbao;

/**
 * Each constant is an Android resource ID laid out as 0xPPTTEEEE: a package byte, a type byte,
 * then a 16-bit entry index. Every field here shares package 0x7f and type 0x08, so only the low
 * 16 bits tell them apart. The fields are static final ints set from literals, so javac copies
 * their values into every class that reads them. Changing a value here without recompiling those
 * classes leaves them holding the old number. Because they are constant expressions, they may also
 * serve as case labels in a switch.
 */
public final class R$drawable {
  /**
   * Worked example: 0x7f080006 splits into package 0x7f, type 0x08 and entry 0x0006. Entries rise
   * by exactly one per field in name order. Inserting or removing a name therefore shifts the ID
   * of every later field and leaves earlier ones unchanged.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;
  public static final int abc_action_bar_item_background_material = 0x7f080007;
  public static final int abc_btn_borderless_material = 0x7f080008;
  public static final int abc_btn_check_material = 0x7f080009;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;
  public static final int abc_btn_colored_material = 0x7f08000c;
  public static final int abc_btn_default_mtrl_shape = 0x7f08000d;
  public static final int abc_btn_radio_material = 0x7f08000e;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;
  public static final int abc_cab_background_internal_bg = 0x7f080013;
  public static final int abc_cab_background_top_material = 0x7f080014;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;
  public static final int abc_control_background_material = 0x7f080016;
  public static final int abc_dialog_material_background = 0x7f080017;
  public static final int abc_edit_text_material = 0x7f080018;
  public static final int abc_ic_ab_back_material = 0x7f080019;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;
  public static final int abc_ic_clear_material = 0x7f08001b;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;
  public static final int abc_ic_go_search_api_material = 0x7f08001d;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;
  public static final int abc_ic_menu_overflow_material = 0x7f080020;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;
  public static final int abc_ic_search_api_material = 0x7f080024;
  public static final int abc_ic_star_black_16dp = 0x7f080025;
  public static final int abc_ic_star_black_36dp = 0x7f080026;
  public static final int abc_ic_star_black_48dp = 0x7f080027;
  public static final int abc_ic_star_half_black_16dp = 0x7f080028;
  public static final int abc_ic_star_half_black_36dp = 0x7f080029;
  public static final int abc_ic_star_half_black_48dp = 0x7f08002a;
  public static final int abc_ic_voice_search_api_material = 0x7f08002b;
  public static final int abc_item_background_holo_dark = 0x7f08002c;
  public static final int abc_item_background_holo_light = 0x7f08002d;
  public static final int abc_list_divider_material = 0x7f08002e;
  public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
  public static final int abc_list_focused_holo = 0x7f080030;
  public static final int abc_list_longpressed_holo = 0x7f080031;
  public static final int abc_list_pressed_holo_dark = 0x7f080032;
  public static final int abc_list_pressed_holo_light = 0x7f080033;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
  public static final int abc_list_selector_holo_dark = 0x7f080038;
  public static final int abc_list_selector_holo_light = 0x7f080039;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
  public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
  public static final int abc_ratingbar_indicator_material = 0x7f08003c;
  public static final int abc_ratingbar_material = 0x7f08003d;
  public static final int abc_ratingbar_small_material = 0x7f08003e;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
  public static final int abc_seekbar_thumb_material = 0x7f080044;
  public static final int abc_seekbar_tick_mark_material = 0x7f080045;
  public static final int abc_seekbar_track_material = 0x7f080046;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
  public static final int abc_spinner_textfield_background_material = 0x7f080048;
  public static final int abc_switch_thumb_material = 0x7f080049;
  public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
  public static final int abc_tab_indicator_material = 0x7f08004b;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
  public static final int abc_text_cursor_material = 0x7f08004d;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;
  /**
   * The order is plain character order, where '_' (0x5F) sorts before any lowercase letter. That
   * is why every abc_text_select_handle_ name precedes abc_textfield_ here.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
  public static final int abc_textfield_search_material = 0x7f080058;
  public static final int abc_vector_test = 0x7f080059;
  /**
   * The abc_ names come first only through that same ordering ('b' before 'n'). The IDs carry no
   * grouping by prefix.
   */
  public static final int android_left_arrow = 0x7f08005a;
  public static final int autofill_chip_inset = 0x7f08005b;
  public static final int avd_hide_password = 0x7f08005c;
  public static final int avd_show_password = 0x7f08005d;
  /**
   * The IDs stay fixed only while the set of names stays the same. A new drawable whose name sorts
   * before this one moves this ID up by one.
   */
  public static final int bg = 0x7f08005e;
  public static final int bg_transparent_clickable = 0x7f08005f;
  public static final int bt_nobgd = 0x7f080060;
  public static final int btn_popup_select = 0x7f080061;
  public static final int btn_popup_unselect = 0x7f080062;
  public static final int bubble = 0x7f080063;
  public static final int bubble_arrow_up = 0x7f080064;
  public static final int button_bg = 0x7f080065;
  public static final int button_borderless_compat = 0x7f080066;
  public static final int button_compat = 0x7f080067;
  public static final int button_compat_shape = 0x7f080068;
  public static final int button_red = 0x7f080069;
  public static final int button_red_select = 0x7f08006a;
  public static final int button_state = 0x7f08006b;
  public static final int cam_flash_auto_icn = 0x7f08006c;
  public static final int cam_flash_fill_flash_icn = 0x7f08006d;
  public static final int cam_flash_off_icn = 0x7f08006e;
  public static final int camera_capture = 0x7f08006f;
  public static final int cart_btn_pay_now_select = 0x7f080070;
  public static final int cart_btn_pay_now_unselect = 0x7f080071;
  public static final int color_button_background = 0x7f080072;
  public static final int color_picker_advanced_select_handle = 0x7f080073;
  public static final int color_picker_border = 0x7f080074;
  public static final int design_bottom_navigation_item_background = 0x7f080075;
  public static final int design_fab_background = 0x7f080076;
  public static final int design_ic_visibility = 0x7f080077;
  public static final int design_ic_visibility_off = 0x7f080078;
  public static final int design_password_eye = 0x7f080079;
  public static final int design_snackbar_background = 0x7f08007a;
  public static final int dropdown_label_color = 0x7f08007b;
  public static final int dropdown_popup_background = 0x7f08007c;
  public static final int dropdown_popup_background_down = 0x7f08007d;
  public static final int dropdown_popup_background_up = 0x7f08007e;
  public static final int ic_camera_capture = 0x7f08007f;
  public static final int ic_camera_capture_pressed = 0x7f080080;
  public static final int ic_launcher = 0x7f080081;
  public static final int ic_menu_share_holo_light = 0x7f080082;
  public static final int ic_mtrl_chip_checked_black = 0x7f080083;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080084;
  public static final int ic_mtrl_chip_close_circle = 0x7f080085;
  public static final int ic_search = 0x7f080086;
  public static final int ic_warning = 0x7f080087;
  public static final int input = 0x7f080088;
  public static final int jpush_ic_richpush_actionbar_back = 0x7f080089;
  public static final int jpush_ic_richpush_actionbar_divider = 0x7f08008a;
  public static final int jpush_richpush_btn_selector = 0x7f08008b;
  public static final int jpush_richpush_progressbar = 0x7f08008c;
  public static final int mtrl_snackbar_background = 0x7f08008d;
  public static final int mtrl_tabs_default_indicator = 0x7f08008e;
  public static final int navigation_empty_icon = 0x7f08008f;
  public static final int new_top_button_bg = 0x7f080090;
  public static final int no_image = 0x7f080091;
  public static final int notification_action_background = 0x7f080092;
  public static final int notification_bg = 0x7f080093;
  public static final int notification_bg_low = 0x7f080094;
  public static final int notification_bg_low_normal = 0x7f080095;
  public static final int notification_bg_low_pressed = 0x7f080096;
  public static final int notification_bg_normal = 0x7f080097;
  public static final int notification_bg_normal_pressed = 0x7f080098;
  public static final int notification_icon = 0x7f080099;
  public static final int notification_icon_background = 0x7f08009a;
  public static final int notification_template_icon_bg = 0x7f08009b;
  public static final int notification_template_icon_low_bg = 0x7f08009c;
  public static final int notification_tile_bg = 0x7f08009d;
  public static final int notify_panel_notification_icon_bg = 0x7f08009e;
  public static final int ondemand_overlay = 0x7f08009f;
  public static final int open_camer = 0x7f0800a0;
  public static final int pic_induct_1 = 0x7f0800a1;
  public static final int pic_induct_2 = 0x7f0800a2;
  /**
   * Names are used exactly as they stand, and spelling decides their place in the order. plubin_
   * sorts before plugin_, so this entry precedes the three plugin_camera_ entries that follow.
   */
  public static final int plubin_camera_del_focused = 0x7f0800a3;
  public static final int plugin_camera_choose_back = 0x7f0800a4;
  public static final int plugin_camera_del_state = 0x7f0800a5;
  public static final int plugin_camera_del_unfocused = 0x7f0800a6;
  public static final int plugin_camera_no_pictures = 0x7f0800a7;
  public static final int plugin_camera_pic_choose_selector = 0x7f0800a8;
  public static final int popup_btn_background = 0x7f0800a9;
  public static final int sheet_shadow = 0x7f0800aa;
  public static final int tooltip_frame_dark = 0x7f0800ab;
  public static final int tooltip_frame_light = 0x7f0800ac;
  public static final int verify_checkmark = 0x7f0800ad;
  /**
   * Last entry: 0xae is 174. There are 169 fields starting at entry 6, and 6 + 169 - 1 = 174, so
   * the run has no gaps.
   */
  public static final int welcome = 0x7f0800ae;

  /**
   * The class only holds constants, so the private constructor keeps it from being instantiated.
   */
  private R$drawable() {}
}
