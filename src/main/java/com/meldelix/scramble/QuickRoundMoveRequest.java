/*
 * Command that carries one quick-round move, made up of the round id, the points scored and the
 * tickets used, for QuickRoundMoveParams to send.
 */
package com.meldelix.scramble;

import android.content.Context;

public class QuickRoundMoveRequest extends BaseRemoteServiceCommand<Void> {
  long quickRoundId;
  int points;
  int ticketsUsed;
  public QuickRoundMoveRequest(Context context, long quickRoundId, int points, int ticketsUsed, RemoteCallback<Void> callback) {
    super(context, callback);
    this.quickRoundId = quickRoundId;
    this.points = points;
    this.ticketsUsed = ticketsUsed;
  }
  @Override
  protected RemoteServiceRequest getParameters() {
    return new QuickRoundMoveParams(this);
  }
}
