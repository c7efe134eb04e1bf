package online.talberex.lib;

/**
 * Color resource ids. Values must match the packaged resource table.
 */
public final class R$color {
  public static final int av_bg_color = 2131099677;

  public static final int common_text_color = 2131099704;

  public static final int divider_color = 2131099747;

  public static final int main_color = 2131099754;

  private R$color() {}
}
