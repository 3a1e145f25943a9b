/*
 * Receives a page's result as an integer code plus string data.
 */
package com.meldelix.scramble;

public interface PageResultListener {
    void onPageResult(int resultCode, String resultData);
}
