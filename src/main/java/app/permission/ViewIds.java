/*
 * Integer constants used as view IDs; PermissionManager passes alertContainer, tvAlertTitle and
 * tvAlertMessage to findViewById on its alert layout. Names run in ASCII order and the values rise
 * with them. Each value is distinct, so a lookup by one name cannot find a view marked with
 * another.
 */
package app.permission;

public final class ViewIds {

    /**
     * From action_bar to alertTitle, the 22 values run one by one from 2131230774 to 2131230795.
     * After that the sequence has gaps, for example from 2131230795 to 2131230835, so no ID can be
     * computed from another by adding an offset.
     */
    public static final int action_bar = 2131230774;
    public static final int action_bar_activity_content = 2131230775;
    public static final int action_bar_container = 2131230776;
    public static final int action_bar_root = 2131230777;
    public static final int action_bar_spinner = 2131230778;
    public static final int action_bar_subtitle = 2131230779;
    public static final int action_bar_title = 2131230780;
    public static final int action_container = 2131230781;
    public static final int action_context_bar = 2131230782;
    public static final int action_divider = 2131230783;
    public static final int action_image = 2131230784;
    public static final int action_menu_divider = 2131230785;
    public static final int action_menu_presenter = 2131230786;
    public static final int action_mode_bar = 2131230787;
    public static final int action_mode_bar_stub = 2131230788;
    public static final int action_mode_close_button = 2131230789;
    public static final int action_text = 2131230790;
    public static final int actions = 2131230791;
    public static final int activity_chooser_view_content = 2131230792;
    public static final int add = 2131230793;
    /**
     * showRationaleAndRequest finds this view in the alert layout and casts it to ViewGroup.
     */
    public static final int alertContainer = 2131230794;
    public static final int alertTitle = 2131230795;
    public static final int async = 2131230835;
    public static final int blocking = 2131230848;
    public static final int bottom = 2131230849;
    public static final int btnCancel = 2131230857;
    public static final int btnConfirm = 2131230859;
    public static final int buttonPanel = 2131230867;
    public static final int checkbox = 2131230881;
    public static final int chronometer = 2131230889;
    public static final int content = 2131230901;
    public static final int contentPanel = 2131230902;
    public static final int custom = 2131230911;
    public static final int customPanel = 2131230912;
    public static final int decor_content_parent = 2131230920;
    public static final int default_activity_button = 2131230921;
    public static final int edit_query = 2131230949;
    public static final int end = 2131230951;
    public static final int expand_activities_button = 2131230976;
    public static final int expanded_menu = 2131230978;
    public static final int forever = 2131230995;
    public static final int group_divider = 2131231010;
    public static final int home = 2131231017;
    public static final int icon = 2131231022;
    public static final int icon_group = 2131231023;
    public static final int image = 2131231027;
    public static final int info = 2131231033;
    public static final int italic = 2131231038;
    public static final int left = 2131231087;
    public static final int line1 = 2131231089;
    public static final int line3 = 2131231090;
    public static final int listMode = 2131231093;
    public static final int list_item = 2131231094;
    public static final int message = 2131231155;
    public static final int multiply = 2131231190;
    /**
     * The values jump from 2131231190 at multiply to 2131231452 at none, the widest gap in the
     * table.
     */
    public static final int none = 2131231452;
    public static final int normal = 2131231453;
    public static final int notification_background = 2131231454;
    public static final int notification_main_column = 2131231455;
    public static final int notification_main_column_container = 2131231456;
    public static final int parentPanel = 2131231474;
    public static final int progress_circular = 2131231486;
    public static final int progress_horizontal = 2131231487;
    public static final int radio = 2131231488;
    public static final int right = 2131231499;
    public static final int right_icon = 2131231501;
    public static final int right_side = 2131231502;
    public static final int screen = 2131231529;
    public static final int scrollIndicatorDown = 2131231531;
    public static final int scrollIndicatorUp = 2131231532;
    public static final int scrollView = 2131231533;
    public static final int search_badge = 2131231535;
    public static final int search_bar = 2131231536;
    public static final int search_button = 2131231537;
    public static final int search_close_btn = 2131231538;
    public static final int search_edit_frame = 2131231539;
    public static final int search_go_btn = 2131231540;
    public static final int search_mag_icon = 2131231541;
    public static final int search_plate = 2131231542;
    public static final int search_src_text = 2131231543;
    public static final int search_voice_btn = 2131231544;
    public static final int select_dialog_listview = 2131231546;
    public static final int shortcut = 2131231569;
    public static final int spacer = 2131231583;
    public static final int split_action_bar = 2131231586;
    public static final int src_atop = 2131231590;
    public static final int src_in = 2131231591;
    public static final int src_over = 2131231592;
    public static final int start = 2131231594;
    public static final int submenuarrow = 2131231619;
    public static final int submit_area = 2131231620;
    public static final int tabMode = 2131231625;
    public static final int tag_transition_group = 2131231635;
    public static final int tag_unhandled_key_event_manager = 2131231636;
    public static final int tag_unhandled_key_listeners = 2131231637;
    public static final int text = 2131231643;
    public static final int text2 = 2131231644;
    public static final int textSpacerNoButtons = 2131231648;
    public static final int textSpacerNoTitle = 2131231649;
    public static final int time = 2131231665;
    public static final int title = 2131231668;
    public static final int titleDividerNoCustom = 2131231669;
    public static final int title_template = 2131231670;
    public static final int top = 2131231676;
    public static final int topPanel = 2131231677;
    /**
     * tvAlertMessage and tvAlertTitle receive the alert's message and title. The views found must
     * be TextViews, since the caller casts them.
     */
    public static final int tvAlertMessage = 2131231699;
    public static final int tvAlertTitle = 2131231700;
    /**
     * The last three values, 2131231775, 2131231777 and 2131231813, close the table. A name sorted
     * after wrap_content needs a value above 2131231813 to keep the order.
     */
    public static final int uniform = 2131231775;
    public static final int up = 2131231777;
    public static final int wrap_content = 2131231813;
}
