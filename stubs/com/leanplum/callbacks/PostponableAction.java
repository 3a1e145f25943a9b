// Stand-in for the Leanplum SDK's PostponableAction (messaging service; not rebuilt).
package com.leanplum.callbacks;

public abstract class PostponableAction implements Runnable {
}
