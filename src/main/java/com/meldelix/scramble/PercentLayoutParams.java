package com.meldelix.scramble;

/**
 * Layout params of a percent-based layout hand their percent sizes to PercentLayoutHelper.
 */
public interface PercentLayoutParams {
    PercentLayoutInfo getPercentLayoutInfo();
}
