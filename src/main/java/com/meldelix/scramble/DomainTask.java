package com.meldelix.scramble;

/**
 * A step of the support conversation's domain logic, handed to the Domain executor to run in
 * parallel, serially or on the UI thread.
 */
public abstract class DomainTask implements Runnable {

    @Override
    public abstract void run();
}
