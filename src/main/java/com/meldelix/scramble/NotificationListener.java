package com.meldelix.scramble;

/**
 * A TransitionListener fixed to Notification2 that adds no members of its own.
 */
public interface NotificationListener extends TransitionListener<Notification2>
{
}
