/*
 * A final class with no members that holds no state and has no behavior.
 */
package com.meldelix.scramble;

public final class NoOpHolder
{
}
