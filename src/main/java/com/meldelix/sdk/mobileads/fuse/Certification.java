/*
 * Exposes a single constant text label for this ad integration package.
 */
package com.meldelix.sdk.mobileads.fuse;

public class Certification
{
    public static final String certification = "<certification> (fuseintegration.jar) Fuse: 2.6.4, ZADE: 4.9.1";
}
