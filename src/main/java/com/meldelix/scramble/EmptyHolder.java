/*
 * Package-private class with no members, so it holds no state.
 */
package com.meldelix.scramble;

class EmptyHolder {
}
