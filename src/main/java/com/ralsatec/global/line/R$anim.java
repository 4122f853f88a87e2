/*
 * Gathers animation resource identifiers as static final int constants in a holder class that
 * cannot be instantiated. Each field is a compile-time constant, so the Java compiler copies its
 * value into every class that reads it. Changing a number here takes effect in those classes only
 * after they are recompiled too. No two fields share a value, so each one names a single
 * animation.
 */
package com.ralsatec.global.line;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated, and callers reach the fields statically.
 */
public final class R$anim {
	
    public final static int abc_fade_in = 2130771968;

    public final static int abc_fade_out = 2130771969;

    public final static int abc_grow_fade_in_from_bottom = 2130771970;

    public final static int abc_popup_enter = 2130771971;

    public final static int abc_popup_exit = 2130771972;

    public final static int abc_shrink_fade_out_from_bottom = 2130771973;

    public final static int abc_slide_in_bottom = 2130771974;

    public final static int abc_slide_in_top = 2130771975;

    public final static int abc_slide_out_bottom = 2130771976;

    public final static int abc_slide_out_top = 2130771977;

    public final static int abc_tooltip_enter = 2130771978;

    public final static int abc_tooltip_exit = 2130771979;

    /**
     * The numbering jumps here from the group above, so no field's value can be found by adding an
     * offset to another's; read each one by name.
     */
    public final static int btn_checkbox_to_checked_box_inner_merged_animation = 2130771997;

    public final static int btn_checkbox_to_checked_box_outer_merged_animation = 2130771998;

    public final static int btn_checkbox_to_checked_icon_null_animation = 2130771999;

    public final static int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772000;

    public final static int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772001;

    public final static int btn_checkbox_to_unchecked_icon_null_animation = 2130772002;

    public final static int btn_radio_to_off_mtrl_dot_group_animation = 2130772003;

    public final static int btn_radio_to_off_mtrl_ring_outer_animation = 2130772004;

    public final static int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772005;

    public final static int btn_radio_to_on_mtrl_dot_group_animation = 2130772006;

    public final static int btn_radio_to_on_mtrl_ring_outer_animation = 2130772007;

    public final static int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772008;

    /**
     * From here on the values stop following declaration order: this slide-in constant is larger
     * than the slide-out one below it. Sorting or ranging over them gives no meaningful sequence.
     */
    public final static int design_bottom_sheet_slide_in = 2130772048;

    public final static int design_bottom_sheet_slide_out = 2130772034;

    public final static int design_snackbar_in = 2130772042;

    public final static int design_snackbar_out = 2130772043;

    public final static int fragment_fast_out_extra_slow_in = 2130772009;

    public final static int hg_sdk_scale_fade_in = 2130772036;

    public final static int hg_sdk_scale_fade_out = 2130772039;

    public final static int hg_sdk_slide_in_right = 2130772046;

    public final static int hg_sdk_slide_in_up = 2130772029;

    public final static int hg_sdk_slide_out_down = 2130772051;

    public final static int hg_sdk_slide_out_left = 2130772049;

    public final static int mtrl_bottom_sheet_slide_in = 2130772047;

    public final static int mtrl_bottom_sheet_slide_out = 2130772035;

    public final static int mtrl_card_lowers_interpolator = 2130772040;

    private R$anim() {
    }
	
}
