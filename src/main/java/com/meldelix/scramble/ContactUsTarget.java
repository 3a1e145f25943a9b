/*
 * Contact-us entry exposing a flow id and title, launched on demand.
 */
package com.meldelix.scramble;

public interface ContactUsTarget {

    int getFlowId();

    String getTitle();

    void launch();

}
