/*
 * Abstract base for stream readers: subclasses report sizes and position, read into a ByteBuffer,
 * skip and close.
 */
package com.meldelix.scramble;

import java.nio.ByteBuffer;

public abstract class StreamReader
{
  public abstract void close();

  public abstract int length();

  public abstract int offset();

  public abstract int position();

  public abstract void read(ByteBuffer buffer, int length);

  public abstract int available();

  public abstract int skip(int millis);
}
