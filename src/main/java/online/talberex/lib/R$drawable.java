package online.talberex.lib;

/**
 * Drawable resource ids. Each value packs package, type and entry: 2131230808 is 0x7F080058, so
 * package 0x7F, type 0x08, entry 0x58. Changing one by hand points lookups at a different drawable
 * or at none.
 */
public final class R$drawable {
  public static final int bg_edit = 2131230808;

  public static final int bg_loading = 2131230809;

  public static final int bg_login = 2131230810;

  public static final int bg_login_button = 2131230811;

  public static final int bg_progress_bar_horizontal = 2131230812;

  public static final int bg_search_et = 2131230813;

  public static final int bg_toast = 2131230814;

  public static final int ic_checked = 2131230835;

  public static final int ic_pause = 2131230847;

  public static final int ic_play = 2131230848;

  public static final int ic_rec = 2131230849;

  public static final int ic_restart = 2131230850;

  public static final int ic_stop = 2131230851;

  public static final int ic_un_check = 2131230852;

  public static final int icon_back = 2131230853;

  public static final int icon_checkbox = 2131230854;

  public static final int icon_close = 2131230855;

  public static final int icon_forward = 2131230856;

  public static final int icon_like = 2131230857;

  public static final int icon_loading = 2131230858;

  public static final int icon_no_data = 2131230859;

  public static final int icon_qq = 2131230860;

  public static final int icon_title_bar_back = 2131230861;

  public static final int icon_unlike = 2131230862;

  public static final int icon_voice = 2131230863;

  /**
   * This class only holds constants and is never instantiated.
   */
  private R$drawable() {}
}
