/*
 * Ignores config and returns a new DefaultFuseService on every call, so separate calls never share
 * state.
 */
package com.meldelix.fuseintegration;

import com.meldelix.sdk.mobileads.AdService;
import com.meldelix.sdk.mobileads.AdServiceFactory;

public class FuseServiceFactory
  implements AdServiceFactory
{
  @Override
  public AdService instantiate(Object config)
  {
    return new DefaultFuseService();
  }
}
