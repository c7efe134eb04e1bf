package online.talberex.lib;

/**
 * Animation resource ids. Each value must match the packaged resource table.
 */
public final class R$anim {
  public static final int anim_bottom_in = 2130771980;

  public static final int anim_bottom_out = 2130771981;

  public static final int anim_no = 2130771982;

  private R$anim() {}
}
