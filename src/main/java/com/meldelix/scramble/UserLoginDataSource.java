package com.meldelix.scramble;

/**
 * What the framework's login view reads from its owner; nothing yet.
 */
public interface UserLoginDataSource {
}
