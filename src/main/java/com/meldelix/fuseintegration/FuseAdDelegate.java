/*
 * Callbacks through which the Fuse service reports load, display, dismissal and reward events to
 * the adapter currently registered.
 */
package com.meldelix.fuseintegration;

public abstract interface FuseAdDelegate
{
  public abstract void onDismissedAd();
  
  public abstract void onDisplayedAd();
  
  public abstract void onFailedToDisplayAd();
  
  public abstract void onFailedToLoadAd();
  
  public abstract void onLoadedAd();
  
  public abstract void onRewardedAdCompleted();
}
