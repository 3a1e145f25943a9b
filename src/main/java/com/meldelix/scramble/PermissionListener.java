package com.meldelix.scramble;

/**
 * The outcome of a permission prompt; SessionListener fetches friends on allow.
 */
public interface PermissionListener
{

    public abstract void onAllowed();

    public abstract void onDenied();
}
