package com.meldelix.scramble.ui.gamelist;

/**
 * Checked exception, so callers must handle it. It may wrap the underlying cause.
 */
public class GameListAdapter$MismatchedViewTypeException extends Exception {

    public GameListAdapter$MismatchedViewTypeException() {}

    public GameListAdapter$MismatchedViewTypeException(Exception cause)
    {
      super(cause);
    }
  }
