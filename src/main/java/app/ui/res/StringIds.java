/*
 * Maps string resource names to the int ids used to look them up, with one public static final
 * field per name and no methods. The ids rise strictly in declaration order, so no two names share
 * a value. Most fields are compile-time constants, but four get their values in the static block
 * at the end.
 */
package app.ui.res;

public final class StringIds {

    /**
     * A field with its value written in the declaration is a constant variable, so javac copies
     * that value into every class that reads it. Changing such a value means recompiling those
     * readers as well.
     */
    public static final int abc_action_bar_home_description = 2131755009;

    public static final int abc_action_bar_up_description = 2131755010;

    public static final int abc_action_menu_overflow_description = 2131755011;

    public static final int abc_action_mode_done = 2131755012;

    public static final int abc_activity_chooser_view_see_all = 2131755013;

    public static final int abc_activitychooserview_choose_application = 2131755014;

    /**
     * The run starting above is contiguous: 27 names take 2131755009 through 2131755035 with no
     * gap.
     */
    public static final int abc_capital_off = 2131755015;

    public static final int abc_capital_on = 2131755016;

    public static final int abc_menu_alt_shortcut_label = 2131755017;

    public static final int abc_menu_ctrl_shortcut_label = 2131755018;

    public static final int abc_menu_delete_shortcut_label = 2131755019;

    public static final int abc_menu_enter_shortcut_label = 2131755020;

    public static final int abc_menu_function_shortcut_label = 2131755021;

    public static final int abc_menu_meta_shortcut_label = 2131755022;

    public static final int abc_menu_shift_shortcut_label = 2131755023;

    public static final int abc_menu_space_shortcut_label = 2131755024;

    public static final int abc_menu_sym_shortcut_label = 2131755025;

    public static final int abc_prepend_shortcut_label = 2131755026;

    public static final int abc_search_hint = 2131755027;

    public static final int abc_searchview_description_clear = 2131755028;

    public static final int abc_searchview_description_query = 2131755029;

    public static final int abc_searchview_description_search = 2131755030;

    public static final int abc_searchview_description_submit = 2131755031;

    public static final int abc_searchview_description_voice = 2131755032;

    public static final int abc_shareactionprovider_share_with = 2131755033;

    public static final int abc_shareactionprovider_share_with_application = 2131755034;

    public static final int abc_toolbar_collapse_description = 2131755035;

    /**
     * The values jump here from 2131755035 to 2131755057. Ids are not contiguous across the class,
     * so no code may reach the next name by adding one to an id.
     */
    public static final int app_name = 2131755057;

    public static final int appbar_scrolling_view_behavior = 2131755070;

    public static final int bottom_sheet_behavior = 2131755073;

    public static final int bottomsheet_action_expand_halfway = 2131755074;

    public static final int character_counter_content_description = 2131755076;

    public static final int character_counter_overflowed_content_description = 2131755077;

    public static final int character_counter_pattern = 2131755078;

    public static final int chip_text = 2131755079;

    public static final int clear_text_end_icon_content_description = 2131755080;

    /**
     * This run of names covers 2131755081 through 2131755089 without a gap.
     */
    public static final int com_loading_error_txt = 2131755081;

    public static final int com_loading_text = 2131755082;

    public static final int com_nodata = 2131755083;

    public static final int com_permission_desc_text = 2131755084;

    public static final int com_permission_title_text = 2131755085;

    public static final int com_prompt_loading = 2131755086;

    public static final int com_reload = 2131755087;

    public static final int com_retry = 2131755088;

    public static final int com_settings = 2131755089;

    /**
     * After 2131755089 the next value is 2131755092. Numbers skipped between neighbours belong to
     * no field in this class.
     */
    public static final int common_cancel = 2131755092;

    public static final int common_confirm_tip_title = 2131755094;

    /**
     * This is a blank final whose value comes from the static block. That value, 2131755095, falls
     * between common_confirm_tip_title at 2131755094 and common_empty_tip at 2131755096, so the
     * ascending order still holds.
     */
    public static final int common_empty;

    public static final int common_empty_tip = 2131755096;

    public static final int common_ok = 2131755104;

    public static final int common_refresh = 2131755105;

    /**
     * These three are also blank finals. The static block sets them to 2131755106, 2131755107 and
     * 2131755108, which fill the gap between common_refresh at 2131755105 and
     * common_request_server_connect_error at 2131755109.
     */
    public static final int common_request_failure;

    public static final int common_request_no_network;

    public static final int common_request_parse_error;

    public static final int common_request_server_connect_error = 2131755109;

    public static final int common_request_timeout = 2131755110;

    /**
     * The values jump from 2131755110 to 2131755120 here, and later from 2131755124 to 2131755180.
     */
    public static final int error_icon_content_description = 2131755120;

    public static final int exposed_dropdown_menu_content_description = 2131755121;

    public static final int fab_transformation_scrim_behavior = 2131755122;

    public static final int fab_transformation_sheet_behavior = 2131755123;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755124;

    public static final int icon_content_description = 2131755180;

    public static final int item_view_role_description = 2131755183;

    /**
     * From here through path_password_strike_through, the values run without a gap from 2131755198
     * to 2131755257.
     */
    public static final int material_clock_display_divider = 2131755198;

    public static final int material_clock_toggle_content_description = 2131755199;

    public static final int material_hour_selection = 2131755200;

    public static final int material_hour_suffix = 2131755201;

    public static final int material_minute_selection = 2131755202;

    public static final int material_minute_suffix = 2131755203;

    public static final int material_motion_easing_accelerated = 2131755204;

    public static final int material_motion_easing_decelerated = 2131755205;

    public static final int material_motion_easing_emphasized = 2131755206;

    public static final int material_motion_easing_linear = 2131755207;

    public static final int material_motion_easing_standard = 2131755208;

    public static final int material_slider_range_end = 2131755209;

    public static final int material_slider_range_start = 2131755210;

    public static final int material_timepicker_am = 2131755211;

    public static final int material_timepicker_clock_mode_description = 2131755212;

    public static final int material_timepicker_hour = 2131755213;

    public static final int material_timepicker_minute = 2131755214;

    public static final int material_timepicker_pm = 2131755215;

    public static final int material_timepicker_select_time = 2131755216;

    public static final int material_timepicker_text_input_mode_description = 2131755217;

    /**
     * This continues the run above directly, with 2131755218 following
     * material_timepicker_text_input_mode_description at 2131755217.
     */
    public static final int mtrl_badge_numberless_content_description = 2131755218;

    public static final int mtrl_chip_close_icon_content_description = 2131755219;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131755220;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131755221;

    public static final int mtrl_picker_a11y_next_month = 2131755222;

    public static final int mtrl_picker_a11y_prev_month = 2131755223;

    public static final int mtrl_picker_announce_current_selection = 2131755224;

    public static final int mtrl_picker_cancel = 2131755225;

    public static final int mtrl_picker_confirm = 2131755226;

    public static final int mtrl_picker_date_header_selected = 2131755227;

    public static final int mtrl_picker_date_header_title = 2131755228;

    public static final int mtrl_picker_date_header_unselected = 2131755229;

    public static final int mtrl_picker_day_of_week_column_header = 2131755230;

    public static final int mtrl_picker_invalid_format = 2131755231;

    public static final int mtrl_picker_invalid_format_example = 2131755232;

    public static final int mtrl_picker_invalid_format_use = 2131755233;

    public static final int mtrl_picker_invalid_range = 2131755234;

    public static final int mtrl_picker_navigate_to_year_description = 2131755235;

    public static final int mtrl_picker_out_of_range = 2131755236;

    public static final int mtrl_picker_range_header_only_end_selected = 2131755237;

    public static final int mtrl_picker_range_header_only_start_selected = 2131755238;

    public static final int mtrl_picker_range_header_selected = 2131755239;

    public static final int mtrl_picker_range_header_title = 2131755240;

    public static final int mtrl_picker_range_header_unselected = 2131755241;

    public static final int mtrl_picker_save = 2131755242;

    public static final int mtrl_picker_text_input_date_hint = 2131755243;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755244;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755245;

    public static final int mtrl_picker_text_input_day_abbr = 2131755246;

    public static final int mtrl_picker_text_input_month_abbr = 2131755247;

    public static final int mtrl_picker_text_input_year_abbr = 2131755248;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755249;

    public static final int mtrl_picker_toggle_to_day_selection = 2131755250;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755251;

    public static final int mtrl_picker_toggle_to_year_selection = 2131755252;

    /**
     * These five continue the same unbroken run, from 2131755253 to 2131755257.
     */
    public static final int password_toggle_content_description = 2131755253;

    public static final int path_password_eye = 2131755254;

    public static final int path_password_eye_mask_strike_through = 2131755255;

    public static final int path_password_eye_mask_visible = 2131755256;

    public static final int path_password_strike_through = 2131755257;

    /**
     * The values jump from 2131755257 to 2131755277 here.
     */
    public static final int rationale_ask = 2131755277;

    public static final int rationale_ask_again = 2131755278;

    public static final int search_menu_title = 2131755282;

    public static final int setting_alert_button_cancel = 2131755283;

    public static final int setting_alert_button_confirm = 2131755284;

    public static final int setting_alert_message = 2131755285;

    public static final int setting_alert_title = 2131755286;

    /**
     * From here through status_bar_notification_info_overflow, the values run without a gap from
     * 2131755310 to 2131755327.
     */
    public static final int srl_component_falsify = 2131755310;

    public static final int srl_content_empty = 2131755311;

    public static final int srl_footer_failed = 2131755312;

    public static final int srl_footer_finish = 2131755313;

    public static final int srl_footer_loading = 2131755314;

    public static final int srl_footer_nothing = 2131755315;

    public static final int srl_footer_pulling = 2131755316;

    public static final int srl_footer_refreshing = 2131755317;

    public static final int srl_footer_release = 2131755318;

    public static final int srl_header_failed = 2131755319;

    public static final int srl_header_finish = 2131755320;

    public static final int srl_header_loading = 2131755321;

    public static final int srl_header_pulling = 2131755322;

    public static final int srl_header_refreshing = 2131755323;

    public static final int srl_header_release = 2131755324;

    public static final int srl_header_secondary = 2131755325;

    public static final int srl_header_update = 2131755326;

    public static final int status_bar_notification_info_overflow = 2131755327;

    /**
     * This is the last and highest value, 2131755345.
     */
    public static final int title_settings_dialog = 2131755345;

    static {
        // The block runs once, when the class is initialized. The four fields it sets are not
        // constant variables, so each read fetches the value from this class at run time, which
        // initializes the class first. For the same reason, these four cannot be used as switch
        // case labels.
        common_empty = 2131755095;
        common_request_failure = 2131755106;
        common_request_no_network = 2131755107;
        common_request_parse_error = 2131755108;
    }
}
