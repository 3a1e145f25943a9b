/*
 * Downloads a URL with a GET request and keeps the raw response bytes as the result. When a save
 * file name is set and no error occurred, it writes those bytes to local storage on the executing
 * thread. The listener then learns the outcome on the callback thread. The status is Error
 * whenever an error code is set, including after a failed write.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.toybox.assets.DownloadStatus;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.io.IOException;

/**
 * RemoteServiceCommand for downloading files via http or https
 */
public class FileDownloadCommand extends RemoteServiceCommand<byte[]>
{
    public String _id;
    public String _url;
    public String _saveFilename;

    protected DownloadListener _listener;

    /**
     * Initialize a download command
     * @param context Context of the command
     */
    public FileDownloadCommand( Context context, String id, String url, String saveFilename, DownloadListener listener )
    {
        super( context );
        _id = id;
        _url = url;
        _saveFilename = saveFilename;
        _listener = listener;
    }

    @Override
    public void postExecuteOnCurrentThread()
    {
        // A failed write sets error 600, so the listener gets Error status while mResult still
        // holds the downloaded bytes.
        if ( mErrorCode == 0 && null != _saveFilename )
        {
            try {
                if ( !AndroidUtils.writeFile(mContext, _saveFilename, mResult) )
                    setError( 600, "Could not write to local storage" );
            } catch ( IOException ioe ) {
                setError( 600, "Could not write to local storage" );
            }
        }
    }

    @Override
    public void postExecuteOnCallbackThread()
    {
        _listener.onDownloaded( _id, mResult, (mErrorCode == 0)
                                              ? DownloadStatus.Downloaded : DownloadStatus.Error );
    }

    @Override
    protected byte[] parseBinary(byte[] result)
    {
        return result;
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new FileDownloadParameters(this);
    }

}
