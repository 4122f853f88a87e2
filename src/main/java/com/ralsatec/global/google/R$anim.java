/*
 * Holds the int ID of each animation resource as a static final constant, for other code to pass
 * to Android calls that load an animation by ID. Every value starts with 0x7f01, so in Android's
 * package-type-entry ID layout they share package and type and differ only in the low 16-bit
 * entry. javac copies each constant into the classes that read it, so a renumbered ID reaches them
 * only after they are recompiled.
 */
package com.ralsatec.global.google;

public final class R$anim {
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * The btn_ entries run without gaps from 0x7f01001d to 0x7f010028 in name order, while
     * 0x7f01000c to 0x7f01001c belong to no field here.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001d;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001e;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001f;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010020;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010021;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010022;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010023;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010024;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010025;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010026;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010027;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010028;
    /**
     * From here values ignore name order: design_bottom_sheet_slide_in is 0x7f010050 but its
     * slide_out partner is 0x7f010042, so a partner ID cannot be found by offset.
     */
    public static final int design_bottom_sheet_slide_in = 0x7f010050;
    public static final int design_bottom_sheet_slide_out = 0x7f010042;
    public static final int design_snackbar_in = 0x7f01004a;
    public static final int design_snackbar_out = 0x7f01004b;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010029;
    public static final int hg_sdk_scale_fade_in = 0x7f010044;
    public static final int hg_sdk_scale_fade_out = 0x7f010047;
    public static final int hg_sdk_slide_in_right = 0x7f01004e;
    public static final int hg_sdk_slide_in_up = 0x7f01003d;
    public static final int hg_sdk_slide_out_down = 0x7f010053;
    public static final int hg_sdk_slide_out_left = 0x7f010051;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01004f;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010043;
    public static final int mtrl_card_lowers_interpolator = 0x7f010048;

    /**
     * The private constructor blocks instantiation, leaving only static field access.
     */
    private R$anim() {}
}
