package com.meldelix.scramble.appmodel.economy;

import com.google.gson.JsonObject;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

/**
 * Carries the snapshot of tokens sent, so only that amount is subtracted on success.
 */
class TokenManager$DeductTokensServerCallback extends RemoteCallback<JsonObject>
{
    final TokenManager tokenManager;
    private int mTokensToDeduct;
    
    public TokenManager$DeductTokensServerCallback(final TokenManager tokenManager, final int mTokensToDeduct) {
        this.tokenManager = tokenManager;
        this.mTokensToDeduct = mTokensToDeduct;
    }
    
    @Override
    public void onComplete(final int n, final JsonObject jsonObject) {
        // The deduction is applied before the flag clears, so a new send sees the reduced total.
        this.tokenManager.onTokenDeduction(this.mTokensToDeduct);
        this.tokenManager.mIsSyncingWithServer.set(false);
    }
    
    @Override
    public void onError(final int n, final WFRemoteServiceErrorCode wfRemoteServiceErrorCode, final String s) {
        // On error nothing is subtracted, and the tokens stay queued for the next send.
        this.tokenManager.mIsSyncingWithServer.set(false);
    }
    
    @Override
    public void onPostExecute(final int n, final int n2, final int n3, final boolean b, final boolean b2, final JsonObject jsonObject) {
    }
}
