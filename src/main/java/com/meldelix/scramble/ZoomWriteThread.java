/*
 * Sends queued commands from ZoomChatClient one line at a time while the client stays connected.
 * It checks the flag and the writer again after each wait, because closeAll may run in the
 * meantime.
 */
package com.meldelix.scramble;

import java.io.PrintWriter;

class ZoomWriteThread extends Thread
{

    public ZoomWriteThread(ZoomChatClient owner)
    {
        super("ZoomWrite");
        this.owner = owner;
    }

    @Override
    public void run()
    {
        while(owner.connected)
        {
            String command = owner.takeCommand();
            if(command != null && owner.connected)
            {
                PrintWriter out = owner.writer;
                if(out != null)
                    out.println(command);
            }
        }
    }

    final ZoomChatClient owner;
}
