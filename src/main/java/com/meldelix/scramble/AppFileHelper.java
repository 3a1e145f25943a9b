/*
 * Manages the app's private files directory for haptic data. Streams are copied into private
 * files, and haptic file names are an MD5 of the source path tagged with the creating thread's id.
 * Files carrying that tag can be deleted together. Close failures are printed and swallowed.
 */
package com.meldelix.scramble;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

// helper class for dealing with app files. Handles creation of haptic files with the additional path info
public class AppFileHelper
{
    /**
     * Taken once from the constructing thread and appended to every hashed name, so
     * deleteHapticFiles removes only names made with this id.
     */
    private int threadId = 0;

    Context context;

    public AppFileHelper(Context context)
    {
        this.context = context;
        threadId = android.os.Process.myTid();
    }

    public BufferedOutputStream openOutput(String filename)
    {
        try
        {
            return new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        // A failed open is only printed, so callers must handle a null result.
        return null;
    }

    public BufferedOutputStream copyStream(String filename, BufferedInputStream inputStream)
    {
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream outputStream = null;
        byte[] buffer = new byte[1024];

        try
        {
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);

            // Copies until read reports the end of the input, writing exactly what each read returned.
            // The input is closed here; the caller owns the returned output stream.
            int chunk = inputStream.read(buffer);
            while (chunk != -1)
            {
                outputStream.write(buffer, 0, chunk);
                chunk = inputStream.read(buffer);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            closeQuietly(outputStream);
            // On any failure the partial output is closed and the method returns null.
            outputStream = null;
        }
        finally
        {
            closeQuietly(inputStream);
        }

        if (outputStream != null)
            bufferedOutputStream = new BufferedOutputStream(outputStream);

        return bufferedOutputStream;
    }

    public File getHapticFile(String path)
    {
        // e.g. a 32-digit hex digest and thread id 1234 give a name ending in _1234dat.hapt inside
        // the files directory.
        return new File(context.getFilesDir().getPath(), md5Key(path) + "dat.hapt");
    }

    public String getFilesDirPath()
    {
        return context.getFilesDir().getAbsolutePath();
    }

    public String md5Key(String md5)
    {
        String ret = null;
        try

        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // Hashes the whole default-charset encoding of the string.
            // Any failure, including a null argument, returns null.
            md.update(md5.getBytes());
            // %032x restores leading zeros that BigInteger drops, and signum 1 keeps the digest
            // positive so no minus sign appears.
            ret =  String.format("%032x_%d", new BigInteger(1, md.digest()), threadId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public void deleteHapticFiles()
    {
        File locationDir = new File(getFilesDirPath());
        File filesList[] = locationDir.listFiles();

        // listFiles returns null when the directory cannot be listed, so nothing is deleted then.
        if (filesList != null)
        {
            for (File f : filesList)
            {
                // Matches the thread-id suffix written by md5Key followed by getHapticFile's fixed
                // ending.
                if (f.getName().endsWith("_" + threadId + "dat.hapt"))
                    f.delete();
            }
        }
    }

    public void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
