/*
 * Command that loads user data, optionally with tournament data. It stores the flag in tournament
 * for UserDataParams and overrides only getParameters.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUserData;

public class UserDataRequest extends BaseUserDataRequest {
  final boolean tournament;

  public UserDataRequest(Context context, boolean getTournamentData, RemoteCallback<WFUserData> callback) {
    super(context, callback);
    tournament = getTournamentData;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new UserDataParams(this);
  }
}
