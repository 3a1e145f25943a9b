/*
 * Single yes-or-no condition, exposed through isSatisfied.
 */
package com.meldelix.scramble;

interface StateCheck{
    boolean isSatisfied();
}
