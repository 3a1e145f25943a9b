/*
 * Subclass of AndEngineRuntimeException that adds no behavior, only a fixed serialVersionUID, so
 * it can be thrown and caught as its own unchecked type.
 */
package org.andengine.wfframework.audio.sound.exception;

import org.andengine.wfframework.util.exception.AndEngineRuntimeException;

public class SoundException extends AndEngineRuntimeException {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final long serialVersionUID = 2647561236520151571L;
}
