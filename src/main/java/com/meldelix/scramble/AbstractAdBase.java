/*
 * Empty, package-private abstract base class that declares no members.
 */
package com.meldelix.scramble;

abstract class AbstractAdBase {
}
