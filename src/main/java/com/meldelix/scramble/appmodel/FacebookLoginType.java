/*
 * Enumerates three Facebook login kinds: Refresh, Attach and Login.
 */
package com.meldelix.scramble.appmodel;

enum FacebookLoginType {
  Refresh, Attach, Login;
}
