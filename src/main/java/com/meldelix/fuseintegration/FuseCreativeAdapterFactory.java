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
  /**
   * Only the interstitial type is built. Any other type returns null.
   */
  public static CreativeAdapter instantiate(CreativeAdapterType paramCreativeAdapterType, Map<String, Object> paramMap)
  {
    Object localObject = null;
    // The map must be non-null, and each entry must have the expected type, or a cast fails.
    // Missing entries arrive as null.
    LineItem localLineItem = (LineItem)paramMap.get("CreativeAdapterFactoryAd");
    CreativeAdapterDelegate localCreativeAdapterDelegate = (CreativeAdapterDelegate)paramMap.get("CreativeAdapterFactoryDelegate");
    AdReportService localAdReportService = (AdReportService)paramMap.get("CreativeAdapterFactoryReportService");
    HashMap localHashMap = (HashMap)paramMap.get("CreativeAdapterFactoryAdServiceMap");
    switch (paramCreativeAdapterType)
    {
    case CreativeInterstitialAdapter:
      localObject = new FuseInterstitialCreativeAdapter(localLineItem, localCreativeAdapterDelegate, localAdReportService, localHashMap);
      break;
    default:
      break;
    }
    return (CreativeAdapter)localObject;
  }
}
