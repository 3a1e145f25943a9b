/*
 * Reading side of ZoomChatClient. It opens the socket, fills in the owner's socket, writer, reader
 * and connected flag, and starts the write thread. It then reads lines until the stream ends, the
 * server sends BYE or the client disconnects. handleLine routes each line by its prefix to the
 * listener, using extractMessageText for JSON conversation messages and extractParam for key:value
 * fields.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;

class ZoomReadThread extends Thread
{

    public ZoomReadThread(ZoomChatClient owner, String host, int port)
    {
        super("ZoomRead");
        this.owner = owner;
        this.host = host;
        this.port = port;
    }

    private void handleLine(String line)
    {
        // Conversation messages carry JSON after the prefix; a line whose text cannot be found is
        // dropped.
        if(line.startsWith("idarwin from:conversation msg:"))
        {
            String text = extractMessageText(line.substring("idarwin from:conversation msg:".length()));
            if(text != null)
                owner.listener.onGroupMessage(text);
        } else
        if(line.startsWith("igrp "))
        {
            // onGroupMessage receives null when the line has no msg: field or that field cannot be
            // decoded.
            if(line.contains(" f:msg"))
            {
                String message = extractParam(line, " msg:");
                owner.listener.onGroupMessage(message);
            } else
            if(line.contains(" f:join"))
            {
                String group = extractParam(line, " g:");
                String joined = extractParam(line, " join:");
                if(group != null && joined != null)
                    owner.listener.onGroupJoined(group, joined);
            } else
            if(line.contains(" f:create"))
            {
                String group = extractParam(line, " g:");
                if(group != null)
                    owner.listener.onGroupCreated(group);
            }
        } else
        if(line.startsWith("isys "))
        {
            String error = extractParam(line, " error:");
            owner.listener.onError(error);
        }
    }

    // The payload is JSON whose "msg" field holds another JSON object with the "text"
    private String extractMessageText(String json)
    {
        String text = null;
        if(json != null)
        {
            try
            {
                JsonObject object = JsonUtils.parseJsonObject(json);
                String message;
                if(object == null)
                    message = null;
                else
                    message = JsonUtils.getStringOrEmpty(object, "msg");
                if(message != null)
                {
                    JsonObject messageObject = JsonUtils.parseJsonObject(message);
                    if(messageObject != null)
                        text = JsonUtils.getStringOr(messageObject, "text", null);
                }
            }
            catch(Exception e) { }
        }
        return text;
    }

    // Returns the URL-decoded value following the key, up to the next space
    private String extractParam(String line, String key)
    {
        String value = null;
        int keyLength = key.length();
        int start = line.indexOf(key);
        if(start >= 0)
        {
            int end = line.indexOf(" ", start + keyLength);
            try
            {
                // With no space after the key, the value runs to the end of the line. A malformed
                // percent escape makes the decoder throw, and the result stays null.
                if(end < 0)
                    value = URLDecoder.decode(line.substring(keyLength + start), "UTF-8");
                else
                if(end > start)
                    value = URLDecoder.decode(line.substring(keyLength + start, end), "UTF-8");
            }
            catch(UnsupportedEncodingException e) { }
            catch(IllegalArgumentException e) { }
        }
        return value;
    }

    @Override
    public void run()
    {
        try
        {
            // If the connection cannot be opened, socket stays null, and the code after the catch
            // still reports onDisconnected.
            owner.socket = new Socket(host, port);
            owner.writer = new PrintWriter(owner.socket.getOutputStream(), true);
            owner.reader = new BufferedReader(new InputStreamReader(owner.socket.getInputStream()));
            // connected is set before the write thread starts because that thread loops only while
            // the flag is true.
            owner.connected = true;
            (new ZoomWriteThread(owner)).start();
            owner.listener.onConnected();
            while(owner.connected)
            {
                String line = owner.reader.readLine();
                // A null line means the server closed the stream; BYE is matched after trimming
                // whitespace.
                if(line == null || line.trim().equals("BYE"))
                    break;
                handleLine(line);
            }
        }
        catch(IOException e) { }
        // onDisconnected fires when the connection failed to open or ended while still marked
        // connected. A local disconnect has already cleared the flag, so it gets no callback.
        if(owner.connected || owner.socket == null)
            owner.listener.onDisconnected();
        owner.closeAll();
    }

    final ZoomChatClient owner;
    private String host;
    private int port;
}
