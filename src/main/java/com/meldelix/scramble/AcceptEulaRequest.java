/*
 * Command that accepts the EULA; it holds no fields of its own and leaves the call description to
 * AcceptEulaParams.
 */
package com.meldelix.scramble;

import android.content.Context;

public class AcceptEulaRequest extends BaseRemoteServiceCommand<Void> {

  public AcceptEulaRequest(Context context, RemoteCallback<Void> callback) {
    super(context, callback);
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new AcceptEulaParams(this);
  }
}
