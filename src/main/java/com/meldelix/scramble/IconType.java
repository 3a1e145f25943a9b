package com.meldelix.scramble;

/** The icons that IconRegistry hands out by kind rather than by resource name. */
public enum IconType {
    ObserverEyeball,
    ObserverPupil
}
