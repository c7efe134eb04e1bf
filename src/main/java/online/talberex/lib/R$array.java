package online.talberex.lib;

/**
 * Array resource ids. Values must match the packaged resource table.
 */
public final class R$array {
  public static final int av_wave_colors = 2130903041;

  private R$array() {}
}
