/*
 * Holds int constants for string names, using the same inline-plus-static-initializer pattern as
 * DrawableIds and LayoutIds. The values climb one at a time from 2131755008 to 2131755034, then
 * jump to 2131755165 and 2131755170.
 */
package app.resources;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131755008;
    
    /**
     * Blank final given 2131755009 below. Unlike its inline neighbours, it is not a compile-time
     * constant and cannot appear in a switch case label.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off = 2131755014;
    public static final int abc_capital_on = 2131755015;
    
    /**
     * Ten blank finals in a row, 2131755016 through 2131755025, all set in the static block.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131755026;
    public static final int abc_searchview_description_clear = 2131755027;
    public static final int abc_searchview_description_query = 2131755028;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131755030;
    public static final int abc_searchview_description_voice = 2131755031;
    public static final int abc_shareactionprovider_share_with = 2131755032;
    public static final int abc_shareactionprovider_share_with_application = 2131755033;
    public static final int abc_toolbar_collapse_description = 2131755034;
    /**
     * The values skip from 2131755034 to 2131755165 here, and then to 2131755170 on the next line.
     */
    public static final int search_menu_title = 2131755165;
    public static final int status_bar_notification_info_overflow = 2131755170;

    static {
        // Fourteen assignments, one per blank final. abc_searchview_description_search takes
        // 2131755029, between the inline query value 2131755028 and the submit value 2131755030.
        abc_action_bar_up_description = 2131755009;
        abc_activity_chooser_view_see_all = 2131755012;
        abc_activitychooserview_choose_application = 2131755013;
        abc_menu_alt_shortcut_label = 2131755016;
        abc_menu_ctrl_shortcut_label = 2131755017;
        abc_menu_delete_shortcut_label = 2131755018;
        abc_menu_enter_shortcut_label = 2131755019;
        abc_menu_function_shortcut_label = 2131755020;
        abc_menu_meta_shortcut_label = 2131755021;
        abc_menu_shift_shortcut_label = 2131755022;
        abc_menu_space_shortcut_label = 2131755023;
        abc_menu_sym_shortcut_label = 2131755024;
        abc_prepend_shortcut_label = 2131755025;
        abc_searchview_description_search = 2131755029;
    }
}
