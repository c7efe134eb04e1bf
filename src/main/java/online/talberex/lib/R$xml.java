package online.talberex.lib;

/**
 * XML resource ids. Values must match the packaged resource table.
 */
public final class R$xml {
  public static final int network_security_config = 2132082688;

  private R$xml() {}
}
