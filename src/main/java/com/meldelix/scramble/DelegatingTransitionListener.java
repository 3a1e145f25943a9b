package com.meldelix.scramble;

/**
 * A TransitionListener fixed to DelegatingTransition that adds no members of its own.
 */
public interface DelegatingTransitionListener extends TransitionListener<DelegatingTransition>
{
}
