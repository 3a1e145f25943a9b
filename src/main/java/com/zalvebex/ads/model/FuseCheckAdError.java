package com.zalvebex.ads.model;

/**
 * Why a zone's waterfall gave no ad.
 */
public enum FuseCheckAdError {
    CHECKAD_NO_FILL,
    CHECKAD_WATERFALL_EMPTY,
    CHECKAD_WATERFALL_TIMEOUT,
    CHECKAD_WATERFALL_DISABLED
}
