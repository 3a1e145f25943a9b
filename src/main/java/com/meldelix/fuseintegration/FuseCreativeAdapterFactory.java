/*
 * Builds Fuse creative adapters from a parameter map. Only the interstitial type produces an
 * adapter; every other type returns null.
 */
package com.meldelix.fuseintegration;

import com.meldelix.sdk.mobileads.AdReportService;
import com.meldelix.sdk.mobileads.CreativeAdapter;
import com.meldelix.sdk.mobileads.CreativeAdapterDelegate;
import com.meldelix.sdk.mobileads.CreativeAdapterFactory;
import com.meldelix.sdk.mobileads.CreativeAdapterType;
import com.meldelix.sdk.mobileads.model.LineItem;

import java.util.HashMap;
import java.util.Map;

public class FuseCreativeAdapterFactory
  extends CreativeAdapterFactory
{
  public static CreativeAdapter instantiate(CreativeAdapterType type, Map<String, Object> params)
  {
    Object adapter = null;
    // Entries are read under these fixed keys. A missing key yields null, and a value of the wrong
    // type throws ClassCastException.
    LineItem lineItem = (LineItem)params.get("CreativeAdapterFactoryAd");
    CreativeAdapterDelegate delegate = (CreativeAdapterDelegate)params.get("CreativeAdapterFactoryDelegate");
    AdReportService reportService = (AdReportService)params.get("CreativeAdapterFactoryReportService");
    HashMap adServices = (HashMap)params.get("CreativeAdapterFactoryAdServiceMap");
    switch (type)
    {
    case CreativeInterstitialAdapter:
      adapter = new FuseInterstitialCreativeAdapter(lineItem, delegate, reportService, adServices);
      break;
    // Other adapter types leave adapter null, so callers must handle a null result.
    default:
      break;
    }
    return (CreativeAdapter)adapter;
  }
}
