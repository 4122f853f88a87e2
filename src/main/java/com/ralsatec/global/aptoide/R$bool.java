/*
 * Integer constants sharing the upper half 0x7f05, which are inlined into callers at compile time.
 * The class has no instances.
 */
package com.ralsatec.global.aptoide;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;
  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
  public static final int isTablet = 0x7f050006;
  public static final int mtrl_btn_textappearance_all_caps = 0x7f050008;
  private R$bool() {}
}
