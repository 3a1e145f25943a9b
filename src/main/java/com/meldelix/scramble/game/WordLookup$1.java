package com.meldelix.scramble.game;

/**
 * Declares no fields or methods.
 */
class WordLookup$1 {}
