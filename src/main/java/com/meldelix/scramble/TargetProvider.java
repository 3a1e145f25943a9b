/*
 * Supplies the target object as a Result that may be empty.
 */
package com.meldelix.scramble;

interface TargetProvider<T>{
    Result<T> provideTarget();
}
