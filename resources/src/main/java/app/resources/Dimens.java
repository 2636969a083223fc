/*
 * Gives each name a distinct fixed int, with the values climbing in the same order as the names
 * sort alphabetically. Most fields carry their value in the declaration, which makes them
 * compile-time constants: javac copies the value into any class that reads them when that class is
 * compiled. The twelve blank finals near the end are filled in by the static initializer instead,
 * so readers fetch them from this class at run time, and the first such read initializes the
 * class. The two kinds interleave, with each static-initializer value filling a hole in the run of
 * declared values, so together they form unbroken stretches.
 */
package app.resources;

/**
 * Final and holding only static int fields with no methods, so nothing can subclass it to add
 * entries.
 */
public final class Dimens {
    /**
     * Declared values start at 2131099654 and rise by one per name through 2131099731, with the
     * static initializer supplying the few numbers skipped in this stretch; a new entry must take
     * a number no other field here uses.
     */
    public static final int abc_action_bar_content_inset_material = 2131099654;
    public static final int abc_action_bar_content_inset_with_nav = 2131099655;
    public static final int abc_action_bar_default_height_material = 2131099656;
    public static final int abc_action_bar_default_padding_end_material = 2131099657;
    public static final int abc_action_bar_default_padding_start_material = 2131099658;
    public static final int abc_action_bar_elevation_material = 2131099659;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131099660;
    public static final int abc_action_bar_overflow_padding_end_material = 2131099661;
    public static final int abc_action_bar_overflow_padding_start_material = 2131099662;
    /**
     * The jump from 2131099662 to 2131099665 is not a real gap: 2131099663 and 2131099664 go to
     * the two stacked entries assigned in the static block, which sort alphabetically between the
     * overflow and subtitle names.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099665;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131099666;
    public static final int abc_action_button_min_height_material = 2131099667;
    public static final int abc_action_button_min_width_material = 2131099668;
    public static final int abc_action_button_min_width_overflow_material = 2131099669;
    public static final int abc_alert_dialog_button_bar_height = 2131099670;
    public static final int abc_alert_dialog_button_dimen = 2131099671;
    public static final int abc_button_inset_horizontal_material = 2131099672;
    public static final int abc_button_inset_vertical_material = 2131099673;
    public static final int abc_button_padding_horizontal_material = 2131099674;
    public static final int abc_button_padding_vertical_material = 2131099675;

    /**
     * 2131099676 and 2131099677 are skipped here because the static initializer assigns them,
     * keeping the run from 2131099654 unbroken.
     */
    public static final int abc_control_corner_material = 2131099678;
    public static final int abc_control_inset_material = 2131099679;
    public static final int abc_control_padding_material = 2131099680;
    public static final int abc_dialog_corner_radius_material = 2131099681;
    public static final int abc_dialog_fixed_height_major = 2131099682;
    public static final int abc_dialog_fixed_height_minor = 2131099683;
    public static final int abc_dialog_fixed_width_major = 2131099684;
    public static final int abc_dialog_fixed_width_minor = 2131099685;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131099686;
    public static final int abc_dialog_list_padding_top_no_title = 2131099687;
    public static final int abc_dialog_min_width_major = 2131099688;
    public static final int abc_dialog_min_width_minor = 2131099689;
    public static final int abc_dialog_padding_material = 2131099690;
    public static final int abc_dialog_padding_top_material = 2131099691;
    public static final int abc_dialog_title_divider_material = 2131099692;
    public static final int abc_disabled_alpha_material_dark = 2131099693;
    public static final int abc_disabled_alpha_material_light = 2131099694;

    /**
     * 2131099695 and 2131099696 belong to the other two dropdownitem entries set in the static
     * block; with this one they stay in the alphabetical order of their names.
     */
    public static final int abc_dropdownitem_text_padding_right = 2131099697;
    public static final int abc_edit_text_inset_bottom_material = 2131099698;
    public static final int abc_edit_text_inset_horizontal_material = 2131099699;
    public static final int abc_edit_text_inset_top_material = 2131099700;
    public static final int abc_floating_window_z = 2131099701;
    public static final int abc_list_item_height_large_material = 2131099702;
    public static final int abc_list_item_height_material = 2131099703;
    public static final int abc_list_item_height_small_material = 2131099704;
    public static final int abc_list_item_padding_horizontal_material = 2131099705;
    public static final int abc_panel_menu_list_width = 2131099706;
    public static final int abc_progress_bar_height_material = 2131099707;

    /**
     * The two search_view entries set in the static block take 2131099708 and 2131099709, which is
     * why numbering resumes at 2131099710.
     */
    public static final int abc_seekbar_track_background_height_material = 2131099710;
    public static final int abc_seekbar_track_progress_height_material = 2131099711;
    public static final int abc_select_dialog_padding_start_material = 2131099712;
    public static final int abc_switch_padding = 2131099713;
    public static final int abc_text_size_body_1_material = 2131099714;
    public static final int abc_text_size_body_2_material = 2131099715;
    public static final int abc_text_size_button_material = 2131099716;
    public static final int abc_text_size_caption_material = 2131099717;
    public static final int abc_text_size_display_1_material = 2131099718;
    public static final int abc_text_size_display_2_material = 2131099719;
    public static final int abc_text_size_display_3_material = 2131099720;
    public static final int abc_text_size_display_4_material = 2131099721;
    public static final int abc_text_size_headline_material = 2131099722;
    public static final int abc_text_size_large_material = 2131099723;
    public static final int abc_text_size_medium_material = 2131099724;
    public static final int abc_text_size_menu_header_material = 2131099725;
    public static final int abc_text_size_menu_material = 2131099726;
    public static final int abc_text_size_small_material = 2131099727;
    public static final int abc_text_size_subhead_material = 2131099728;
    public static final int abc_text_size_subtitle_material_toolbar = 2131099729;
    public static final int abc_text_size_title_material = 2131099730;
    public static final int abc_text_size_title_material_toolbar = 2131099731;

    /**
     * The sequence jumps from 2131099731 to 2131099755; no field in this class uses any of the 23
     * values in between, so one run ends and another begins here.
     */
    public static final int compat_button_inset_horizontal_material = 2131099755;
    public static final int compat_button_inset_vertical_material = 2131099756;
    public static final int compat_button_padding_horizontal_material = 2131099757;
    public static final int compat_button_padding_vertical_material = 2131099758;
    public static final int compat_control_corner_material = 2131099759;
    public static final int compat_notification_large_icon_max_height = 2131099760;
    public static final int compat_notification_large_icon_max_width = 2131099761;

    public static final int disabled_alpha_material_dark = 2131099762;
    public static final int disabled_alpha_material_light = 2131099763;

    /**
     * No field takes 2131099764 through 2131099768, so this run starts after a gap of five.
     */
    public static final int highlight_alpha_material_colored = 2131099769;
    public static final int highlight_alpha_material_dark = 2131099770;
    public static final int highlight_alpha_material_light = 2131099771;
    public static final int hint_alpha_material_dark = 2131099772;
    public static final int hint_alpha_material_light = 2131099773;
    public static final int hint_pressed_alpha_material_dark = 2131099774;
    public static final int hint_pressed_alpha_material_light = 2131099775;
    /**
     * Values skip from 2131099775 to 2131099797; nothing here takes the 21 numbers between them.
     */
    public static final int notification_action_icon_size = 2131099797;
    public static final int notification_action_text_size = 2131099798;
    public static final int notification_big_circle_margin = 2131099799;
    public static final int notification_content_margin_start = 2131099800;
    public static final int notification_large_icon_height = 2131099801;
    public static final int notification_large_icon_width = 2131099802;
    public static final int notification_main_column_padding_top = 2131099803;
    public static final int notification_media_narrow_margin = 2131099804;
    public static final int notification_right_icon_size = 2131099805;
    public static final int notification_right_side_padding_top = 2131099806;
    public static final int notification_small_icon_background_padding = 2131099807;
    public static final int notification_small_icon_size_as_large = 2131099808;
    public static final int notification_subtext_size = 2131099809;
    public static final int notification_top_pad = 2131099810;
    public static final int notification_top_pad_large_text = 2131099811;

    /**
     * After another gap, 2131099821 through 2131099828 are all used once the four tooltip values
     * from the static initializer are counted.
     */
    public static final int tooltip_corner_radius = 2131099821;
    public static final int tooltip_horizontal_padding = 2131099822;
    public static final int tooltip_margin = 2131099823;
    public static final int tooltip_vertical_padding = 2131099826;

    /**
     * From here each field is a blank final. The compiler demands that the static block assign it
     * exactly once, and since it is not a constant variable it cannot be a switch case label. Its
     * value is read from this class at run time rather than copied into callers.
     */
    public static final int abc_dropdownitem_icon_width;

    public static final int abc_dropdownitem_text_padding_left;

    public static final int abc_action_bar_stacked_max_height;

    public static final int abc_action_bar_stacked_tab_max_width;

    public static final int abc_search_view_preferred_height;

    public static final int abc_search_view_preferred_width;

    /**
     * Declaration order here differs from assignment order in the static block; the compiler only
     * checks that each field is assigned once.
     */
    public static final int abc_cascading_menus_min_smallest_width;

    public static final int abc_config_prefDialogWidth;

    public static final int tooltip_precise_anchor_extra_offset;

    public static final int tooltip_precise_anchor_threshold;

    public static final int tooltip_y_offset_non_touch;

    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is initialized, and assigns in ascending value order. Each
        // value plugs a hole in the declared sequence above: for example, 2131099663 lands between
        // abc_action_bar_overflow_padding_start_material (2131099662) and
        // abc_action_bar_subtitle_bottom_margin_material (2131099665).
        abc_action_bar_stacked_max_height = 2131099663;
        abc_action_bar_stacked_tab_max_width = 2131099664;
        abc_cascading_menus_min_smallest_width = 2131099676;
        abc_config_prefDialogWidth = 2131099677;
        abc_dropdownitem_icon_width = 2131099695;
        abc_dropdownitem_text_padding_left = 2131099696;
        abc_search_view_preferred_height = 2131099708;
        abc_search_view_preferred_width = 2131099709;
        // 2131099824 and 2131099825 fall between tooltip_margin (2131099823) and
        // tooltip_vertical_padding (2131099826), matching where these names sort alphabetically.
        tooltip_precise_anchor_extra_offset = 2131099824;
        tooltip_precise_anchor_threshold = 2131099825;
        // These last two, 2131099827 and 2131099828, continue the sequence past
        // tooltip_vertical_padding and are the largest values in this class.
        tooltip_y_offset_non_touch = 2131099827;
        tooltip_y_offset_touch = 2131099828;
    }
}
