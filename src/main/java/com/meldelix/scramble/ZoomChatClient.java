/*
 * Client for a line-based group chat connection that runs on two threads. The constructor starts a
 * ZoomReadThread, which opens the socket and then starts a ZoomWriteThread. Callers queue text
 * commands under this object's lock, and the write thread takes them one at a time through
 * takeCommand. The read thread fills in the shared socket, reader, writer and connected flag.
 */
package com.meldelix.scramble;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

public class ZoomChatClient
{

    public ZoomChatClient(String host, int port, GroupChatListener listener)
    {
        connected = false;
        this.listener = listener;
        // Commands queued before the connection opens stay in this list and are sent once the
        // write thread starts.
        pendingCommands = new ArrayList<String>(2);
        (new ZoomReadThread(this, host, port)).start();
    }

    /**
     * Closing the socket makes the read thread's blocking readLine fail. Because connected is
     * already false, that thread then cleans up without calling onDisconnected.
     */
    public synchronized void disconnect()
    {
        connected = false;
        if(socket == null)
            return;
        try
        {
            socket.close();
            return;
        }
        catch(IOException e) { }
    }

    final synchronized void closeAll()
    {
        connected = false;
        // Wakes a write thread that is waiting in takeCommand, so it sees connected is false and
        // stops.
        notify();
        if(socket != null)
            try
            {
                socket.close();
                socket = null;
            }
            catch(IOException e) { }
        if(reader != null)
            try
            {
                reader.close();
                reader = null;
            }
            catch(IOException e) { }
        if(writer != null)
        {
            writer.close();
            writer = null;
        }
    }

    public synchronized boolean isConnected()
    {
        return connected;
    }

    public void sendJoinGroup(String group)
    {
        synchronized(this)
        {
            pendingCommands.add((new StringBuilder()).append("4 ogrp g:").append(group).append(" join").toString());
            notify();
        }
    }

    public void sendSession(String uid, int gid)
    {
        synchronized(this)
        {
            StringBuilder builder = new StringBuilder("4 session uid:");
            builder.append(uid);
            // Only a positive gid is sent. For example, uid abc with gid 7 gives 4 session uid:abc
            // gid:7, while gid 0 gives 4 session uid:abc.
            if(gid > 0)
            {
                builder.append(" gid:");
                builder.append(gid);
            }
            pendingCommands.add(builder.toString());
            notify();
        }
    }

    // Blocks until a command is queued or the connection is closed; returns null once closed
    final synchronized String takeCommand()
    {
        while(connected && pendingCommands.size() == 0)
        {
            try
            {
                // An interrupt is swallowed, and the loop checks its condition again.
                wait();
            }
            catch(InterruptedException e) { }
        }
        String command;
        if(connected && pendingCommands.size() > 0)
        {
            command = pendingCommands.get(0);
            pendingCommands.remove(0);
        } else
        {
            command = null;
        }
        return command;
    }

    private static final String TAG = ZoomChatClient.class.getSimpleName();
    BufferedReader reader;
    boolean connected;
    GroupChatListener listener;
    private ArrayList<String> pendingCommands;
    Socket socket;
    PrintWriter writer;

}
