/*
 * Submits one move. The constructor stores the coordinates and move metadata and adds
 * platform=android to the query parameters. SubmitMoveParameters turns these into a POST to
 * "moves". The "move" object of the reply is parsed into a WFMove, and a 412 status is reported as
 * InvalidMove.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SubmitMoveCommand extends BaseRemoteServiceCommand {
    private static final String TAG = SubmitMoveCommand.class.getSimpleName();

    final int fromX;
    final int toX;
    final int fromY;
    final int toY;
    final int promoted;
    final String text;
    final long gameId;
    final int primaryKey;
    final int moveIndex;
    final int boardChecksum;
    /**
     * Not final because a null argument is replaced. This same map becomes the query string, and
     * buildUrl also writes device_token into it.
     */
    Map<String, String> extraParams;

    @Override
    protected Object parseJson(final JsonObject json) {
        return parseResponse(json);
    }

    /**
     * The coordinates come x pair first, then y pair: fromX, toX, fromY, toY. All are int, so
     * swapped arguments compile without error.
     */
    public SubmitMoveCommand(Context context, int fromX, int toX, int fromY, int toY, int promoted,
                             String text, long gameId, int primaryKey, int moveIndex, int boardChecksum,
                             Map<String, String> extraParams,
                             RemoteCallback<WFMove> callback) {
        super(context, callback);

        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.promoted = promoted;
        this.text = text;
        this.gameId = gameId;
        this.primaryKey = primaryKey;
        this.moveIndex = moveIndex;
        this.boardChecksum = boardChecksum;
        this.extraParams = extraParams;

        // A null map is replaced by a new one so that "platform" can be added. A map passed in by
        // the caller is changed in place.
        if (this.extraParams == null) {
            this.extraParams = new HashMap<String, String>();
        }

        this.extraParams.put( "platform", "android");
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new SubmitMoveParameters(this);
    }

    /**
     * Only the "move" sub-object of the reply is handed to WFMove.parseMove;
     * JsonUtils.getJsonObject fetches it by key.
     */
    protected WFMove parseResponse(final JsonObject json) {
        WFMove move = WFMove.parseMove(JsonUtils.getJsonObject(json, "move"));
        return move;
    }

    @Override
    protected WFRemoteServiceErrorCode mapErrorCode(int httpStatusCode) {
        // HTTP_PRECON_FAILED (412) means the server rejected the move as InvalidMove. Every other
        // status uses the shared mapping.
        switch (httpStatusCode) {
            case HttpURLConnection.HTTP_PRECON_FAILED:
                return WFRemoteServiceErrorCode.InvalidMove;
            default:
                return super.mapErrorCode(httpStatusCode);
        }
    }
}
