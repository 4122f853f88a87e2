/*
 * Maps each animation resource name to the int id that Android's Resources and
 * AnimationUtils.loadAnimation take, so callers name an animation by field instead of looking it
 * up by string. Every value shares the prefix 0x7f01. In the standard Android id layout, 0x7f
 * marks the app's own package, 0x01 is the type byte carried by all anim ids here, and the low 16
 * bits select the entry. The class holds no state and is never instantiated.
 */
package com.ralsatec.global.bazaar;

public final class R$anim {
  /**
   * Entry 0x0000, the first anim id. The abc_ run climbs by exactly one per field up to
   * abc_tooltip_exit at 0x000b, which makes twelve entries.
   */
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
   * Numbering resumes at 0x001d rather than 0x000c, so ids in this class are not contiguous and no
   * code may step from one id to another by arithmetic.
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
   * From here on, ids leave ascending order: slide_in is 0x0050 yet slide_out just below is
   * 0x0042.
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
   * Private constructor, so the holder cannot be instantiated and is only read through its static
   * fields.
   */
  private R$anim() {
  }
}
