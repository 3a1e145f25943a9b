// Stand-in for a piece of the percent layout support library (not served), written from PercentLayoutHelper's calls.
package com.meldelix.scramble;

/**
 * Layout params of a percent-based layout hand their percent sizes to PercentLayoutHelper.
 */
public interface PercentLayoutParams {
    PercentLayoutInfo getPercentLayoutInfo();
}
