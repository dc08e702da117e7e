/*
 * Holds named int constants for drawables, one per name, for code to refer to. Every value is a
 * literal at its declaration except icon_normal_empty, which the static block sets. The names are
 * in alphabetical order and the values rise strictly with them, so sorting by name and sorting by
 * value give the same sequence and no two names share a value.
 */
package app.ui.res;

/**
 * The literal-initialized fields are constant variables. Code that reads them compiles the number
 * into itself, so changing a value here needs those callers rebuilt as well.
 */
public final class DrawableIds {
    /**
     * The 79 abc_ entries take the consecutive values 2131165190 through 2131165268, one apart, in
     * the same order as their names.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

    public static final int abc_action_bar_item_background_material = 2131165191;

    public static final int abc_btn_borderless_material = 2131165192;

    public static final int abc_btn_check_material = 2131165193;

    public static final int abc_btn_check_material_anim = 2131165194;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

    public static final int abc_btn_colored_material = 2131165197;

    public static final int abc_btn_default_mtrl_shape = 2131165198;

    public static final int abc_btn_radio_material = 2131165199;

    public static final int abc_btn_radio_material_anim = 2131165200;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

    public static final int abc_cab_background_internal_bg = 2131165205;

    public static final int abc_cab_background_top_material = 2131165206;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

    public static final int abc_control_background_material = 2131165208;

    public static final int abc_dialog_material_background = 2131165209;

    public static final int abc_edit_text_material = 2131165210;

    public static final int abc_ic_ab_back_material = 2131165211;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

    public static final int abc_ic_clear_material = 2131165213;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

    public static final int abc_ic_go_search_api_material = 2131165215;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

    public static final int abc_ic_menu_overflow_material = 2131165218;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

    public static final int abc_ic_search_api_material = 2131165222;

    public static final int abc_ic_voice_search_api_material = 2131165223;

    public static final int abc_item_background_holo_dark = 2131165224;

    public static final int abc_item_background_holo_light = 2131165225;

    public static final int abc_list_divider_material = 2131165226;

    public static final int abc_list_divider_mtrl_alpha = 2131165227;

    public static final int abc_list_focused_holo = 2131165228;

    public static final int abc_list_longpressed_holo = 2131165229;

    public static final int abc_list_pressed_holo_dark = 2131165230;

    public static final int abc_list_pressed_holo_light = 2131165231;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;

    public static final int abc_list_selector_background_transition_holo_light = 2131165233;

    public static final int abc_list_selector_disabled_holo_dark = 2131165234;

    public static final int abc_list_selector_disabled_holo_light = 2131165235;

    public static final int abc_list_selector_holo_dark = 2131165236;

    public static final int abc_list_selector_holo_light = 2131165237;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;

    public static final int abc_popup_background_mtrl_mult = 2131165239;

    public static final int abc_ratingbar_indicator_material = 2131165240;

    public static final int abc_ratingbar_material = 2131165241;

    public static final int abc_ratingbar_small_material = 2131165242;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;

    public static final int abc_seekbar_thumb_material = 2131165248;

    public static final int abc_seekbar_tick_mark_material = 2131165249;

    public static final int abc_seekbar_track_material = 2131165250;

    public static final int abc_spinner_mtrl_am_alpha = 2131165251;

    public static final int abc_spinner_textfield_background_material = 2131165252;

    public static final int abc_star_black_48dp = 2131165253;

    public static final int abc_star_half_black_48dp = 2131165254;

    public static final int abc_switch_thumb_material = 2131165255;

    public static final int abc_switch_track_mtrl_alpha = 2131165256;

    public static final int abc_tab_indicator_material = 2131165257;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;

    public static final int abc_text_cursor_material = 2131165259;

    public static final int abc_text_select_handle_left_mtrl = 2131165260;

    public static final int abc_text_select_handle_middle_mtrl = 2131165261;

    public static final int abc_text_select_handle_right_mtrl = 2131165262;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;

    public static final int abc_textfield_default_mtrl_alpha = 2131165264;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;

    public static final int abc_textfield_search_material = 2131165267;

    public static final int abc_vector_test = 2131165268;

    /**
     * Values jump here from 2131165268 to 2131165642, a step of 374. From this point the table
     * keeps rising order but not consecutive values.
     */
    public static final int avd_hide_password = 2131165642;

    public static final int avd_show_password = 2131165643;

    public static final int bg_alert_white_shape8 = 2131165644;

    /**
     * bg_button_blue_shape20 takes 2131165648, four past bg_alert_white_shape8 at 2131165644, so
     * the values in between are not used in this table.
     */
    public static final int bg_button_blue_shape20 = 2131165648;

    public static final int bg_button_blueline_shape20 = 2131165649;

    public static final int bg_title_back = 2131165650;

    /**
     * The four btn_checkbox_ values run 2131165663 to 2131165666 and the four btn_radio_ values
     * run 2131165668 to 2131165671, leaving 2131165667 unused between them.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165663;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165664;

    public static final int btn_checkbox_unchecked_mtrl = 2131165665;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165666;

    public static final int btn_radio_off_mtrl = 2131165668;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131165669;

    public static final int btn_radio_on_mtrl = 2131165670;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131165671;

    /**
     * com_shadow_ sorts before common_refresh because the underscore ranks below the letter m.
     * Their values, 2131165705 to 2131165707 and then 2131165731, follow the same order.
     */
    public static final int com_shadow_bottom = 2131165705;

    public static final int com_shadow_left = 2131165706;

    public static final int com_shadow_right = 2131165707;

    public static final int common_refresh = 2131165731;

    /**
     * The five design_ entries are consecutive, 2131165919 to 2131165923, and dialog_confirm_bg
     * follows at 2131165926.
     */
    public static final int design_fab_background = 2131165919;

    public static final int design_ic_visibility = 2131165920;

    public static final int design_ic_visibility_off = 2131165921;

    public static final int design_password_eye = 2131165922;

    public static final int design_snackbar_background = 2131165923;

    public static final int dialog_confirm_bg = 2131165926;

    /**
     * The ic_ values are not contiguous: 2131165991, then 2131165994, then 2131166004 to
     * 2131166007 for the four ic_mtrl_ names.
     */
    public static final int ic_clock_black_24dp = 2131165991;

    public static final int ic_keyboard_black_24dp = 2131165994;

    public static final int ic_mtrl_checked_circle = 2131166004;

    public static final int ic_mtrl_chip_checked_black = 2131166005;

    public static final int ic_mtrl_chip_checked_circle = 2131166006;

    public static final int ic_mtrl_chip_close_circle = 2131166007;

    public static final int icon_more_white = 2131166033;

    /**
     * Declared blank final, so unlike the fields around it this is not a constant variable.
     * Readers load it at run time, which first initializes this class, and it cannot serve as a
     * switch case label.
     */
    public static final int icon_normal_empty;

    public static final int icon_normal_error = 2131166035;

    public static final int icon_normal_loading = 2131166036;

    /**
     * The material_ entries (2131166261 to 2131166270) and the mtrl_ entries (2131166271 to
     * 2131166280) together form one unbroken run of 20 values.
     */
    public static final int material_cursor_drawable = 2131166261;

    public static final int material_ic_calendar_black_24dp = 2131166262;

    public static final int material_ic_clear_black_24dp = 2131166263;

    public static final int material_ic_edit_black_24dp = 2131166264;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131166265;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131166266;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131166267;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131166268;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131166269;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131166270;

    public static final int mtrl_dialog_background = 2131166271;

    public static final int mtrl_dropdown_arrow = 2131166272;

    public static final int mtrl_ic_arrow_drop_down = 2131166273;

    public static final int mtrl_ic_arrow_drop_up = 2131166274;

    public static final int mtrl_ic_cancel = 2131166275;

    public static final int mtrl_ic_error = 2131166276;

    public static final int mtrl_navigation_bar_item_background = 2131166277;

    public static final int mtrl_popupmenu_background = 2131166278;

    public static final int mtrl_popupmenu_background_dark = 2131166279;

    public static final int mtrl_tabs_default_indicator = 2131166280;

    public static final int nav_gray = 2131166302;

    public static final int nav_white = 2131166303;

    /**
     * navigation_empty_icon sits at 2131166405, 102 past nav_white. It sorts after nav_ because
     * the underscore ranks below i.
     */
    public static final int navigation_empty_icon = 2131166405;

    /**
     * The eleven notification_ entries run 2131166411 to 2131166421, and
     * notify_panel_notification_icon_bg continues the run at 2131166422. notification_ sorts first
     * since i ranks below y.
     */
    public static final int notification_action_background = 2131166411;

    public static final int notification_bg = 2131166412;

    public static final int notification_bg_low = 2131166413;

    public static final int notification_bg_low_normal = 2131166414;

    public static final int notification_bg_low_pressed = 2131166415;

    public static final int notification_bg_normal = 2131166416;

    public static final int notification_bg_normal_pressed = 2131166417;

    public static final int notification_icon_background = 2131166418;

    public static final int notification_template_icon_bg = 2131166419;

    public static final int notification_template_icon_low_bg = 2131166420;

    public static final int notification_tile_bg = 2131166421;

    public static final int notify_panel_notification_icon_bg = 2131166422;

    /**
     * selector_rectangle_round_4_button at 2131166506 and shape_f3f5fa at 2131166528 are isolated
     * values with gaps on both sides.
     */
    public static final int selector_rectangle_round_4_button = 2131166506;

    public static final int shape_f3f5fa = 2131166528;

    /**
     * The two success_toast entries are adjacent, 2131166567 and 2131166568, matching the name
     * that is a prefix of the other.
     */
    public static final int success_toast = 2131166567;

    public static final int success_toast_bg = 2131166568;

    public static final int test_custom_background = 2131166574;

    /**
     * The two tooltip_frame_ entries hold the largest values in the table, 2131166579 and
     * 2131166580.
     */
    public static final int tooltip_frame_dark = 2131166579;

    public static final int tooltip_frame_light = 2131166580;

    static {
        // 2131166034 falls between icon_more_white (2131166033) and icon_normal_error
        // (2131166035), so this field keeps the rising order. The blank final must be assigned
        // exactly once, here, or the class does not compile.
        icon_normal_empty = 2131166034;
    }
}
