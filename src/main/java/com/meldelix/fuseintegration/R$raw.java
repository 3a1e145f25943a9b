package com.meldelix.fuseintegration;

/**
 * Raw resource ids. They must match the compiled resources.
 */
public final class R$raw
{
  public static final int default_settings = 2131230725;
  public static final int format = 2131230726;
  public static final int w2e_congrats = 2131230815;
  public static final int w2e_congrats_default = 2131230816;
}
