/*
 * Base class for creative adapters that serve ads through a Fuse service taken from a shared map
 * of ad services. The constructor looks up the "fuse" entry; if it is absent, mFuseService stays
 * null and subclasses must check it before use. Ads are reported as direct and as neither reusable
 * nor rotatable. Validation adds an error when the content's ad unit id is empty.
 */
package com.meldelix.fuseintegration;

import android.text.TextUtils;

import com.meldelix.sdk.mobileads.AdReportService;
import com.meldelix.sdk.mobileads.AdService;
import com.meldelix.sdk.mobileads.AdValidation;
import com.meldelix.sdk.mobileads.BaseCreativeAdapter;
import com.meldelix.sdk.mobileads.CreativeAdapterDelegate;
import com.meldelix.sdk.mobileads.model.LineItem;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.HashMap;

public abstract class BaseFuseCreativeAdapter extends BaseCreativeAdapter
{
  private static final String FUSE_SERVICE = "fuse";
  private static final String LOG_TAG = BaseFuseCreativeAdapter.class.getSimpleName();
  /**
   * Null when no "fuse" service was supplied, and cleared again by destroyAd.
   */
  protected FuseService mFuseService;
  
  protected BaseFuseCreativeAdapter(LineItem lineItem, CreativeAdapterDelegate delegate, AdReportService reportService, HashMap<String, AdService> adServices)
  {
    super(lineItem, delegate, reportService);
    setupFuseService(adServices);
  }
  
  private void setupFuseService(HashMap<String, AdService> adServices)
  {
    mFuseService = null;
    // A value under "fuse" that is not a FuseService makes this cast throw ClassCastException.
    if ((adServices != null) && (adServices.containsKey("fuse"))) {
      mFuseService = ((FuseService)adServices.get("fuse"));
    }
  }
  
  @Override
  public void destroyAd()
  {
    // The reference is dropped before base teardown, so subclass code running afterwards sees null
    // and skips service calls.
    mFuseService = null;
    super.destroyAd();
  }
  
  @Override
  public void doExplicitClick()
  {
    AdLog.i(LOG_TAG, "Explicit click not supported by Fuse creative adapters");
  }
  
  @Override
  public boolean isDirect()
  {
    return true;
  }
  
  @Override
  public boolean isSafeToReuse()
  {
    return false;
  }
  
  @Override
  public boolean isSafeToRotate()
  {
    return false;
  }
  
  @Override
  public void onAdHidden() {}
  
  @Override
  public void onAdVisible() {}
  
  @Override
  public AdValidation validateAd()
  {
    AdValidation validation = super.validateAd();
    // The message is set only when base validation passed, so it never overwrites an earlier base
    // error.
    if ((validation.isValid()) && (TextUtils.isEmpty(mContent.getVic()))) {
      validation.errorMessage = "ERROR: Fuse Ad Unit ID is missing!";
    }
    return validation;
  }
}
