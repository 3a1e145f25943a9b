package org.andengine.wfframework.util.exception;

/**
 * Base class for all <i>AndEngine</i> (runtime) exceptions.
 */
public class AndEngineRuntimeException extends RuntimeException {
    // ===========================================================
    // Constants
    // ===========================================================

    public static final long serialVersionUID = -4325207483842883006L;
}
