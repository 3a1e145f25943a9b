/*
 * Shared defaults: the app SKU from ScrambleSettings, plus fixed default and retry limits.
 */
package com.meldelix.scramble;

public class ScrambleConstants {

  public static final ScrambleApplication.AppSku DEFAULT_SKU = ScrambleSettings.appSku;

  public static final Integer DEFAULT_LIMIT = 1000;
  public static final Integer RETRY_LIMIT = 10;
}
