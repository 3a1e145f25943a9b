/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.meldelix.scramble;

class ReservedPlaceholder {

}
