package com.meldelix.scramble;

/** Host of an account merge: told when the merge task starts and ends, and when its screen is done. */
public interface MergeListener {
    void onTaskStarted();
    void onTaskCompleted();
    void onDone();
    void onFinish();
}
