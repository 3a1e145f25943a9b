/*
 * Callback with two outcomes: one method for accept, one for reject.
 */
package com.meldelix.scramble;

public interface AcceptRejectCallback {
    void onAccept();
    void onReject();
}
