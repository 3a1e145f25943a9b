/*
 * Describes the HTTP request for a FileDownloadCommand: a GET to the command's _url with no
 * request body, expecting a binary response.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class FileDownloadParameters extends RemoteServiceRequest
{
    final FileDownloadCommand command;

    FileDownloadParameters( FileDownloadCommand command )
    {
        super( command );
        this.command = command;
    }


    @Override
    public BodyType getRequestBodyType()
    {
        return BodyType.None;
    }

    @Override
    public String getMethod()
    {
        return "GET";
    }

    @Override
    public String getRequestBody()
    {
        return null;
    }

    @Override
    public BodyType getResponseBodyType()
    {
        return BodyType.Binary;
    }

    @Override
    public String getUrl()
    {
        // Read from the command on each call rather than copied at construction.
        return command._url;
    }
}
