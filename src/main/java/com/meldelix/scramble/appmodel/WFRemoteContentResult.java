/*
 * Immutable holder for a content id with its remote path and local path; all three values are
 * fixed by the constructor.
 */
package com.meldelix.scramble.appmodel;

public class WFRemoteContentResult {
  private final String mId;
  private final String mRemotePath;
  private final String mLocalPath;
  
  public WFRemoteContentResult(String id, String remotePath, String localPath) {
    mId = id;
    mRemotePath = remotePath;
    mLocalPath = localPath;
  }
  
  public String getId() {
    return mId;
  }
  
  public String getRemotePath() {
    return mRemotePath;
  }
  
  public String getLocalPath() {
    return mLocalPath;
  }
  
}
