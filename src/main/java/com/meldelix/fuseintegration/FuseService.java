package com.meldelix.fuseintegration;

import android.app.Activity;

import com.meldelix.sdk.mobileads.AdService;

/**
 * Fuse-specific operations added to the generic ad service. Ads are addressed by zone id string.
 */
public abstract interface FuseService
  extends AdService
{
  public abstract void loadFuseAd(Activity paramActivity, String paramString);
  
  public abstract void setFuseAdDelegate(FuseAdDelegate paramFuseAdDelegate);
  
  public abstract void showFuseAd(String paramString);
}
