/*
 * Describes a POST to games/<id>/nudge that sends no body and expects none back.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class NudgeGameParameters
    extends RemoteServiceRequest
{
    final NudgeGameCommand command;
    
    NudgeGameParameters(final NudgeGameCommand command) {
        super(command);
        this.command = command;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }
    
    @Override
    public String getUrl() {
        // The id is concatenated into the path, so gameId 42 gives games/42/nudge. No URL
        // parameters are added.
        return this.command.buildUrl(Services.getSessionManager().getSetting("ServerUrl", "http://localhost"), "games/" + this.command.gameId + "/nudge", null);
    }
    
    @Override
    public BodyType getResponseBodyType() {
        return BodyType.None;
    }
    
    @Override
    public BodyType getRequestBodyType() {
        return BodyType.None;
    }
    
    @Override
    public String getRequestBody() {
        return null;
    }
}
