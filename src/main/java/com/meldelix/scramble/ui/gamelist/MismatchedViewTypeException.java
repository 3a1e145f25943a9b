/*
 * Checked exception for a mismatched view type, optionally wrapping the exception that caused it.
 */
package com.meldelix.scramble.ui.gamelist;

public class MismatchedViewTypeException extends Exception {

    public MismatchedViewTypeException() {}

    public MismatchedViewTypeException(Exception cause)
    {
      super(cause);
    }
  }
