/*
 * Gives every name a distinct int drawn from three ascending runs: 2131165184 through 2131165277
 * with no holes, 2131165436 through 2131165447, and 2131165473 through 2131165474. Within each
 * run, a value's position matches its name's alphabetical place. Fields given their value in the
 * declaration are compile-time constants, copied into calling classes when those are compiled. The
 * 46 blank finals get their values from the static initializer, so callers read them from this
 * class at run time and the first such read initializes it. Any changed or added value must keep
 * every number unique.
 */
package app.resources;

/**
 * Final, with only static int fields and no methods.
 */
public final class Drawables {
    /**
     * Declared and static-block values interleave in the first run: 2131165184
     * (abc_ab_share_pack_mtrl_alpha) comes before this one and 2131165186 through 2131165188 after
     * it, so both kinds together form one gap-free sequence.
     */
    public static final int abc_action_bar_item_background_material = 2131165185;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165189;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165190;
    /**
     * The four numbers just below this, 2131165191 to 2131165194, go to the colored, default shape
     * and radio material entries set in the static block.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165197;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165198;
    /**
     * 2131165199 through 2131165205 sit between the switch pair and this entry. All come from the
     * static block except 2131165202, which abc_control_background_material declares directly
     * further down.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165206;
    public static final int abc_ic_clear_material = 2131165207;

    public static final int abc_ic_go_search_api_material = 2131165209;
    /**
     * The menu entries around this one (2131165210, 2131165211 and 2131165213 to 2131165215) are
     * assigned in the static block, so declared and assigned values alternate here.
     */
    public static final int abc_ic_menu_overflow_material = 2131165212;
    public static final int abc_ic_search_api_material = 2131165216;
    public static final int abc_ic_star_black_16dp = 2131165217;
    public static final int abc_ic_star_black_36dp = 2131165218;
    public static final int abc_ic_star_black_48dp = 2131165219;
    public static final int abc_ic_star_half_black_16dp = 2131165220;
    public static final int abc_ic_star_half_black_36dp = 2131165221;
    public static final int abc_ic_star_half_black_48dp = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;

    /**
     * 2131165227 goes to abc_list_divider_mtrl_alpha, assigned later, whose name sorts between
     * abc_list_divider_material and this entry.
     */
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

    /**
     * The static-block values 2131165238 to 2131165242 come right before this run, and 2131165248
     * to 2131165255 right after it.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;

    /**
     * Sorting right after abc_tab_indicator_material (2131165255), this one takes the next number;
     * 2131165257 through 2131165268 then go to static-block entries.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 2131165256;

    /**
     * 2131165269 to 2131165277 close the first run; from 2131165184 up to here, each number
     * belongs to exactly one field.
     */
    public static final int abc_vector_test = 2131165269;
    public static final int btn_checkbox_checked_mtrl = 2131165270;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165271;
    public static final int btn_checkbox_unchecked_mtrl = 2131165272;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165273;
    public static final int btn_radio_off_mtrl = 2131165274;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165275;
    public static final int btn_radio_on_mtrl = 2131165276;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165277;
    /**
     * Numbering jumps from 2131165277 to 2131165436; no field in this class uses the 158 values in
     * between.
     */
    public static final int notification_action_background = 2131165436;
    public static final int notification_bg = 2131165437;
    public static final int notification_bg_low = 2131165438;
    public static final int notification_bg_low_normal = 2131165439;
    public static final int notification_bg_low_pressed = 2131165440;
    public static final int notification_bg_normal = 2131165441;
    public static final int notification_bg_normal_pressed = 2131165442;
    public static final int notification_icon_background = 2131165443;
    public static final int notification_template_icon_bg = 2131165444;
    public static final int notification_template_icon_low_bg = 2131165445;
    public static final int notification_tile_bg = 2131165446;
    public static final int notify_panel_notification_icon_bg = 2131165447;
    /**
     * Another jump from 2131165447 leaves 25 values unused before the two tooltip frames.
     */
    public static final int tooltip_frame_dark = 2131165473;
    public static final int tooltip_frame_light = 2131165474;
    /**
     * Blank finals start here. Each must get exactly one assignment in the static block below or
     * compilation fails. None can be a switch case label, since they are not constant expressions.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;


    public static final int abc_btn_check_material_anim;

    /**
     * Unlike its neighbors, this field carries its value in the declaration, so it is a
     * compile-time constant. Assigning it again in the static block would not compile, as that
     * would be a second assignment to a final field.
     */
    public static final int abc_control_background_material = 2131165202;

    public static final int abc_dialog_material_background;

    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_btn_colored_material;

    /**
     * Declaration order in this section follows neither value nor name order. Since every
     * static-block assignment is a plain literal, the order of assignment has no effect on the
     * results either.
     */
    public static final int abc_cab_background_top_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;



    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material;

    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;


    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    public static final int abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl_dark;

    public static final int abc_text_select_handle_left_mtrl_light;

    public static final int abc_text_select_handle_middle_mtrl_dark;

    /**
     * Declared before the middle_light, right_dark and right_light handles but assigned the
     * largest static-block value, 2131165268.
     */
    public static final int abc_textfield_search_material;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;

    static {
        // Runs once during class initialization and sets all 46 blank finals in ascending value
        // order. Each value fills a hole left in the first run: for example, 2131165184 here comes
        // just before abc_action_bar_item_background_material at 2131165185.
        abc_ab_share_pack_mtrl_alpha = 2131165184;
        abc_btn_borderless_material = 2131165186;
        abc_btn_check_material = 2131165187;
        abc_btn_check_material_anim = 2131165188;
        abc_btn_colored_material = 2131165191;
        abc_btn_default_mtrl_shape = 2131165192;
        abc_btn_radio_material = 2131165193;
        abc_btn_radio_material_anim = 2131165194;
        abc_cab_background_internal_bg = 2131165199;
        abc_cab_background_top_material = 2131165200;
        abc_cab_background_top_mtrl_alpha = 2131165201;
        abc_dialog_material_background = 2131165203;
        abc_edit_text_material = 2131165204;
        abc_ic_ab_back_material = 2131165205;
        abc_ic_commit_search_api_mtrl_alpha = 2131165208;
        abc_ic_menu_copy_mtrl_am_alpha = 2131165210;
        abc_ic_menu_cut_mtrl_alpha = 2131165211;
        abc_ic_menu_paste_mtrl_am_alpha = 2131165213;
        abc_ic_menu_selectall_mtrl_alpha = 2131165214;
        abc_ic_menu_share_mtrl_alpha = 2131165215;
        // 2131165227 sits between abc_list_divider_material (2131165226) and abc_list_focused_holo
        // (2131165228).
        abc_list_divider_mtrl_alpha = 2131165227;
        abc_menu_hardkey_panel_mtrl_mult = 2131165238;
        abc_popup_background_mtrl_mult = 2131165239;
        abc_ratingbar_indicator_material = 2131165240;
        abc_ratingbar_material = 2131165241;
        abc_ratingbar_small_material = 2131165242;
        // 2131165248 through 2131165255 bridge abc_scrubber_track_mtrl_alpha (2131165247) and
        // abc_tab_indicator_mtrl_alpha (2131165256) without a break.
        abc_seekbar_thumb_material = 2131165248;
        abc_seekbar_tick_mark_material = 2131165249;
        abc_seekbar_track_material = 2131165250;
        abc_spinner_mtrl_am_alpha = 2131165251;
        abc_spinner_textfield_background_material = 2131165252;
        abc_switch_thumb_material = 2131165253;
        abc_switch_track_mtrl_alpha = 2131165254;
        abc_tab_indicator_material = 2131165255;
        // 2131165257 through 2131165268 are the longest unbroken stretch set in this block, twelve
        // values between abc_tab_indicator_mtrl_alpha (2131165256) and abc_vector_test
        // (2131165269).
        abc_text_cursor_material = 2131165257;
        abc_text_select_handle_left_mtrl_dark = 2131165258;
        abc_text_select_handle_left_mtrl_light = 2131165259;
        abc_text_select_handle_middle_mtrl_dark = 2131165260;
        abc_text_select_handle_middle_mtrl_light = 2131165261;
        abc_text_select_handle_right_mtrl_dark = 2131165262;
        abc_text_select_handle_right_mtrl_light = 2131165263;
        abc_textfield_activated_mtrl_alpha = 2131165264;
        abc_textfield_default_mtrl_alpha = 2131165265;
        abc_textfield_search_activated_mtrl_alpha = 2131165266;
        abc_textfield_search_default_mtrl_alpha = 2131165267;
        // This is the largest value assigned here, and abc_vector_test at 2131165269 follows it
        // directly.
        abc_textfield_search_material = 2131165268;
    }
}
