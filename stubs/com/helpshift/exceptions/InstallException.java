// Stand-in for the Helpshift support SDK's install failure (service; not rebuilt).
package com.helpshift.exceptions;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
