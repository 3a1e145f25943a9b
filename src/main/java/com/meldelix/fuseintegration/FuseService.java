/*
 * Extends AdService with Fuse-specific calls: preload or show an ad by zone id, and set the
 * delegate that receives the results.
 */
package com.meldelix.fuseintegration;

import android.app.Activity;

import com.meldelix.sdk.mobileads.AdService;

public abstract interface FuseService
  extends AdService
{
  public abstract void loadFuseAd(Activity activity, String zoneId);
  
  public abstract void setFuseAdDelegate(FuseAdDelegate fuseAdDelegate);
  
  public abstract void showFuseAd(String zoneId);
}
