package online.talberex.lib;

/**
 * Style resource ids. Each value must match the packaged resource table.
 */
public final class R$style {
  public static final int LoginTheme = 2131951853;

  private R$style() {}
}
