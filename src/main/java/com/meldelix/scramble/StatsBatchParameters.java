/*
 * Describes the stats upload request: a POST of the command's JSON body to baseUrl plus
 * "/stats/batch", with no query string, expecting a JSON response.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class StatsBatchParameters extends RemoteServiceRequest
{
    final StatsBatchCommand command;

    StatsBatchParameters( StatsBatchCommand command )
    {
        super( command );
        this.command = command;
    }


    @Override
    public BodyType getRequestBodyType()
    {
        return BodyType.JSON;
    }

    @Override
    public String getMethod( )
    {
        return "POST";
    }

    @Override
    public String getRequestBody( )
    {
        // Serialized on each call, so changes made to the body before sending are included.
        return command.body.toString( );
    }

    @Override
    public BodyType getResponseBodyType( )
    {
        return BodyType.JSON;
    }

    @Override
    public String getUrl()
    {
        return StatsBatchCommand.buildUrl(command.baseUrl, "stats/batch", null);
    }

}
