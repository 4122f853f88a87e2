/*
 * Holds the int ids, all prefixed 0x7f05, that Resources.getBoolean takes to read three boolean
 * resources.
 */
package com.ralsatec.global.bazaar;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f050008;

  private R$bool() {
  }
}
