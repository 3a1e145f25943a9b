/*
 * Fetches the store packages for the command's game type as a JSON array and parses them with
 * StorePackage.parseAll. The list is handed to the profile manager before the base class finishes
 * the call.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;

import java.util.List;

public class GetPackagesRemoteServiceCommand extends BaseRemoteServiceCommand
{
    @SuppressWarnings("unused")
    private static final String TAG = GetPackagesRemoteServiceCommand.class.getSimpleName();

    @Override
    protected Object parseJsonArray(JsonArray json)
    {
        return parsePackages(json);
    }

    public GetPackagesRemoteServiceCommand(Context appContext, RemoteCallback callback)
    {
        super(appContext, callback);
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new PackagesParameters(this);
    }

    protected List<StorePackage> parsePackages(JsonArray json)
    {
        return StorePackage.parseAll(json);
    }

    @Override
    public void postExecuteOnCurrentThread()
    {
        // Any exception from casting mResult or from storing the list is caught here, so the base
        // class's post-execute step still runs.
        try
        {
            List<StorePackage> results = (List<StorePackage>)mResult;
            ManagerRegistry.getProfileManager().setProductList(results);
        }
        catch (Exception ex)
        { }

        super.postExecuteOnCurrentThread();
    }
}
